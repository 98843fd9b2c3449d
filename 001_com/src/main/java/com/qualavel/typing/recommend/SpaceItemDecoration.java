/*
 * Gives grid items equal horizontal gaps between columns, no space at the outer edges, and a top
 * gap on every row after the first.
 */
package com.qualavel.typing.recommend;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceSize;
    private int spanCount;

    public SpaceItemDecoration(int spaceSize, int spanCount) {
        this.spaceSize = spaceSize;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;      // 当前第几列，从0开始
        // 平均分配列间距，最左一列左侧与最右一列右侧不留空间
        outRect.left =  column * spaceSize / spanCount;
        // For spaceSize 30 and spanCount 2, column 0 gets left 0 and right 15, and column 1 gets
        // left 15 and right 0, so the gap between them totals 30.
        outRect.right = spaceSize - (column + 1) * spaceSize / spanCount;
        // Only items from the second row on get a top gap.
        if (position >= spanCount) {
            outRect.top = spaceSize;
        }
    }
}
