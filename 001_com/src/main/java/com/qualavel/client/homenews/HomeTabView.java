/*
 * Bottom-tab widget with an icon and a label but no badge, inflated from the same layout resource
 * as the home.tab version. Its icon is either a local drawable or a pair of remote URLs loaded
 * with Glide. setSelected reloads the matching URL only in remote mode. The label colour can be
 * set from a colour resource.
 */
package com.qualavel.client.homenews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualavel.client.R;

public class HomeTabView extends RelativeLayout {

    private static final int ICON_MODE_LOCAL = 0;
    private static final int ICON_MODE_REMOTE = 1;

    private ImageView ivIcon;
    private TextView tvTabText;

    /**
     * Switched by the setTabIcon overloads. setSelected checks it before reloading.
     */
    private int iconMode = ICON_MODE_LOCAL;
    private RemoteDrawableSelector remoteDrawableSelector;


    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_tab, this, true);
        this.ivIcon = (ImageView) findViewById(R.id.iv_tab_icon);
        this.tvTabText = (TextView) findViewById(R.id.tv_tab_text);
        // Only attribute positions 2 (icon resource) and 3 (text) are read. A value of -1 means no
        // icon was given.
        if (attrs != null) {
            Resources resources = getResources();
            TypedArray tabLayout = resources.obtainAttributes(attrs, R.styleable.HomeTabView);
            int iconResId = tabLayout.getResourceId(2, -1);
            String textString = tabLayout.getString(3);
            if (iconResId != -1) {
                this.ivIcon.setImageResource(iconResId);
            }
            if (!TextUtils.isEmpty(textString)) {
                this.tvTabText.setText(textString);
            }
            tabLayout.recycle();
        }
    }

    public void setTabText(CharSequence text) {
        this.tvTabText.setText(text);
    }

    public void setTabTextColor(@ColorRes int colorRes) {
        // The resource id is resolved to a colour int first, because setTextColor takes a colour
        // value, not an id.
        this.tvTabText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTabIcon(@DrawableRes int iconResId) {
        this.iconMode = ICON_MODE_LOCAL;
        this.ivIcon.setImageResource(iconResId);
    }

    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        this.iconMode = ICON_MODE_REMOTE;
        this.remoteDrawableSelector = new RemoteDrawableSelector(iconSelectedSrc, iconNormalSrc);
        // Loads the normal URL whatever the current selection is, so the selected URL appears only
        // after setSelected(true). Example: with URLs a and b, b shows until then.
        loadImage(this.ivIcon, remoteDrawableSelector.getIconUrl(false));
    }

    @Override
    public void setSelected(boolean selected) {
        // In remote mode the icon is loaded from the matching URL, then the selected state is
        // updated.
        if (this.iconMode == ICON_MODE_REMOTE && this.remoteDrawableSelector != null) {
            loadImage(this.ivIcon, this.remoteDrawableSelector.getIconUrl(selected));
            super.setSelected(selected);
            return;
        }
        super.setSelected(selected);
    }

    /**
     * Glide.with(this) binds the load to this view.
     */
    private void loadImage(ImageView imageView, String src) {
        Glide.with(this).load(src).into(imageView);
    }

    /**
     * Maps a selection flag to its URL: true gives the selected URL, false the normal one.
     */
    static class RemoteDrawableSelector {

        String iconUrlSelected;
        String iconUrlNormal;

        RemoteDrawableSelector(String iconUrlSelected, String iconUrlNormal) {
            this.iconUrlSelected = iconUrlSelected;
            this.iconUrlNormal = iconUrlNormal;
        }

        String getIconUrl(boolean selected) {
            if (selected) {
                return iconUrlSelected;
            }
            return iconUrlNormal;
        }
    }
}
