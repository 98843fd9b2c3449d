/*
 * A centered grey TextView that reads "loading" while a page loads. setComplete switches it to the
 * "no more" text and back.
 */
package com.fennetec.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "loading more" line shown under a list while its next page loads.
 */
public class XRefreshViewFooter extends TextView {

    public XRefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        // A plain float size is in sp, so the text follows the user's font scale.
        setTextSize(12);
        // 8 dp converted to pixels and truncated: at density 3.0 that is 24 px on every side, and
        // at 1.5 it is 12 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText("正在加载...");
    }

    /**
     * Shows that no more items follow.
     */
    public void setComplete(boolean complete) {
        setText(complete ? "没有更多了" : "正在加载...");
    }
}
