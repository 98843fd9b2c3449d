/*
 * Bottom-tab widget made of an icon, a label and a badge view, all inflated from one layout. The
 * icon runs in one of two modes: a local drawable, or a pair of remote URLs loaded with Glide.
 * setSelected swaps between the two URLs only in remote mode. The badge can be shown plainly, or
 * with a background and an endless left-right swing. The three-argument badge call first stops any
 * swing left from before. The initial icon, text and badge background can also come from XML
 * attributes.
 */
package com.qualavel.client.home.tab;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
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
    private View viewRedDot;

    /**
     * Starts local. Whichever setTabIcon overload ran last decides whether selection changes
     * reload the image.
     */
    private int iconMode = ICON_MODE_LOCAL;
    private RemoteDrawableSelector remoteDrawableSelector;

    private boolean bubbleIsAnimation;
    private ObjectAnimator redDotAnimator;

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attached to this layout, so the lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_home_tab, this, true);
        this.ivIcon = (ImageView) findViewById(R.id.iv_tab_icon);
        this.tvTabText = (TextView) findViewById(R.id.tv_tab_text);
        this.viewRedDot = findViewById(R.id.view_red_dot);

        if (attrs != null) {
            Resources resources = getResources();
            TypedArray tabLayout = resources.obtainAttributes(attrs, R.styleable.HomeTabView);
            // Attributes are read by position in the styleable array. A value of -1 marks a
            // missing resource, so the layout's defaults stay in place.
            int iconResId = tabLayout.getResourceId(2, -1);
            bubbleIsAnimation = tabLayout.getBoolean(0, false);
            int redDotResId = tabLayout.getResourceId(1, -1);
            if (iconResId != -1) {
                this.ivIcon.setImageResource(iconResId);
            }
            String textString = tabLayout.getString(3);
            if (!TextUtils.isEmpty(textString)) {
                this.tvTabText.setText(textString);
            }
            if (redDotResId != -1) {
                this.viewRedDot.setBackgroundResource(redDotResId);
            }
            // Returns the typed array to the pool, so it must not be read after this.
            tabLayout.recycle();
        }
    }

    public void setTabText(CharSequence text) {
        this.tvTabText.setText(text);
    }

    public void setTabIcon(@DrawableRes int iconResId) {
        this.iconMode = ICON_MODE_LOCAL;
        this.ivIcon.setImageResource(iconResId);
    }

    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        this.iconMode = ICON_MODE_REMOTE;
        // Loads the URL for the current selection. Example: with URLs a and b while unselected, b
        // is loaded now and a once setSelected(true) is called.
        this.remoteDrawableSelector = new RemoteDrawableSelector(iconSelectedSrc, iconNormalSrc);
        loadImage(this.ivIcon, remoteDrawableSelector.getIconUrl(isSelected()));
    }

    /**
     * 显示或隐藏汽包，不指定动画和背景
     * @param visibility visibility
     */
    public void setRedDotVisibility(int visibility) {
        if (this.viewRedDot != null) {
            this.viewRedDot.setVisibility(visibility);
        }
    }

    /**
     * 显示氢气球
     *
     * @param visibility 显示或隐藏控件
     * @param redDotBg 控件背景
     * @param canAnimate 是否动画
     */
    public void setRedDotVisibility(int visibility, int redDotBg, boolean canAnimate) {
        if (this.viewRedDot != null) {
            this.viewRedDot.setVisibility(visibility);
            // Stopping and dropping the previous animator, then resetting rotation to 0, keeps an
            // old swing from leaving the badge tilted or still running.
            if (this.redDotAnimator != null) {
                this.redDotAnimator.cancel();
                this.redDotAnimator = null;
                this.viewRedDot.setRotation(0f);
            }
            // A background id of 0 or less keeps the current background and also skips the
            // animation.
            if (visibility == View.VISIBLE && redDotBg > 0) {
                this.viewRedDot.setBackgroundResource(redDotBg);
                if (canAnimate) {
                    // Swings between -10 and 10 degrees, 600 ms per pass, reversing each time and
                    // repeating until the next call cancels it.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(viewRedDot, "rotation", -10, 10);
                    animator.setDuration(600);
                    animator.setRepeatMode(ValueAnimator.REVERSE);//逆转动画模式
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setRepeatCount(ValueAnimator.INFINITE);//无限重复
                    this.redDotAnimator = animator;
                    animator.start();
                }
            } else {
                this.viewRedDot.clearAnimation();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.iconMode == ICON_MODE_REMOTE && this.remoteDrawableSelector != null) {
            // The icon is reloaded before the state change so the URL matches the new selection.
            // In local mode only the superclass call runs.
            loadImage(this.ivIcon, this.remoteDrawableSelector.getIconUrl(selected));
        }
        super.setSelected(selected);
    }

    private void loadImage(ImageView imageView, String src) {
        // Glide.with(this) ties the request to this view.
        Glide.with(this).load(src).into(imageView);
    }

    /**
     * Holds the two URLs. getIconUrl returns the selected one for true and the normal one for
     * false.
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
