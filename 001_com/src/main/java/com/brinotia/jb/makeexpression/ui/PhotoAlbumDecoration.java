/*
 * Gives every cell the same 1dp offset on all four sides, so neighbouring cells end up 2dp apart.
 */
package com.brinotia.jb.makeexpression.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.jb.makeexpression.util.DensityUtil;

/**
 * Gap of 1dp around each cell of the album grid.
 */
public class PhotoAlbumDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The value is converted to pixels on each call from the parent's density; on a 3x screen,
        // for example, it is 3px.
        int gap = DensityUtil.dip2px(parent.getContext(), 1);
        outRect.set(gap, gap, gap, gap);
    }
}
