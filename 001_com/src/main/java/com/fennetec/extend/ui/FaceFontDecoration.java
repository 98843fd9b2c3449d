/*
 * An item decoration that adds a gap to the right of and below each cell, converting the size from
 * dp once in the constructor.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import common.support.utils.DisplayUtil;

/**
 * Face-font grid spacing: a thin gap right of and below each cell.
 */
public class FaceFontDecoration extends RecyclerView.ItemDecoration {
    /**
     * The 1dp gap in pixels, computed once; on a screen of density 3 it is about 3 px.
     */
    private final int space;

    public FaceFontDecoration(Context context) {
        space = DisplayUtil.dip2px(context, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // There is no left or top offset, so the first column and row sit flush with the
        // RecyclerView edges and cells are spaced only by the right and bottom gaps.
        outRect.set(0, 0, space, space);
    }
}
