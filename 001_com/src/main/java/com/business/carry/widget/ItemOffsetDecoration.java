/*
 * Every item gets the offset on all four sides, so neighbours sit twice the offset apart: an
 * offset of 8 px gives 16 px between items and 8 px at the edges.
 */
package com.business.carry.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The same offset in pixels on each side of every item. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public ItemOffsetDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
