/*
 * Wraps StaggeredGridLayoutManager with a flag that is checked each time RecyclerView asks whether
 * vertical scrolling is possible.
 */
package com.fennetec.ui.keyboard;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid whose vertical scrolling can be switched off (while only the first page shows).
 */
public class CusStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private boolean canScrollVertically = true;

    public CusStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setCanScrollVertically(boolean canScrollVertically) {
        this.canScrollVertically = canScrollVertically;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must allow it. Turning the flag off stops vertical scrolling; turning it on
        // restores only what the base orientation allows, so a horizontal grid still never scrolls
        // vertically.
        return canScrollVertically && super.canScrollVertically();
    }
}
