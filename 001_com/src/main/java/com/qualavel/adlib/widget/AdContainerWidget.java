/*
 * A LinearLayout that holds ad item views, either inflated from a layout id and appended, or given
 * as a ready view that replaces all current children.
 */
package com.qualavel.adlib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdContainerWidget extends LinearLayout {

    public AdContainerWidget(@NonNull Context context) {
        super(context);
    }

    public AdContainerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdContainerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdView(int viewType, int layoutId) {
        // Inflating against this container gives the view matching layout params without attaching
        // it, and addView then appends it; repeated calls stack views, and viewType is not used.
        View adItemView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(adItemView);
    }

    public void setAdView(View adItemView) {
        // Android refuses to add a view that already has a parent, so the view is detached from
        // its old container first.
        ViewGroup parent = (ViewGroup) adItemView.getParent();
        if (null != parent) {
            parent.removeView(adItemView);
        }
        this.removeAllViews();
        addView(adItemView);
    }
}
