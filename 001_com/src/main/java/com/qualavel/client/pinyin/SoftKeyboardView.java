/*
 * Stacks key rows vertically and, after every layout pass, copies each tagged key view's bounds
 * into its SoftKey, so code holding only a SoftKey can hit-test it in this view's coordinates.
 */
package com.qualavel.client.pinyin;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The rows of key views of one SoftKeyboard. After each layout every key learns its bounds in
 * this view (mLeft, mTop, mRight, mBottom), and mOffsetToSkbContainer holds where this view sits
 * in the keyboard container.
 */
public class SoftKeyboardView extends LinearLayout {
    public int[] mOffsetToSkbContainer = new int[2];
    private SoftKeyboard mSoftKeyboard;

    public SoftKeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SoftKeyboard getSoftKeyboard() {
        return mSoftKeyboard;
    }

    public void setSoftKeyboard(SoftKeyboard softKeyboard) {
        mSoftKeyboard = softKeyboard;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The rows and keys must be placed first, because the bounds below read the positions this
        // call has just set.
        super.onLayout(changed, l, t, r, b);
        mOffsetToSkbContainer[0] = getLeft();
        mOffsetToSkbContainer[1] = getTop();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Only LinearLayout children count as rows, and within them only views tagged with a
            // SoftKey; any other view leaves no bounds behind.
            if (!(row instanceof LinearLayout)) {
                continue;
            }
            LinearLayout rowView = (LinearLayout) row;
            for (int k = 0; k < rowView.getChildCount(); k++) {
                View keyView = rowView.getChildAt(k);
                Object tag = keyView.getTag();
                if (tag instanceof SoftKey) {
                    SoftKey key = (SoftKey) tag;
                    // A key view's bounds are relative to its row, so the row's offset is added: a
                    // row at left 0 and top 120 holding a key at left 40 to 100 and top 0 to 80
                    // gives 40, 120, 100, 200.
                    key.mLeft = row.getLeft() + keyView.getLeft();
                    key.mTop = row.getTop() + keyView.getTop();
                    key.mRight = row.getLeft() + keyView.getRight();
                    key.mBottom = row.getTop() + keyView.getBottom();
                }
            }
        }
    }
}
