/*
 * Toggle label for a tag group, keeping its state and showing the matching text.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The fold button of a tag group: state 1 the tags are all shown (tap folds), 2 folded (tap shows
 * all).
 */
public class FoldButton extends TextView {
    private int state;

    public FoldButton(Context context) {
        this(context, null);
    }

    public FoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts folded, so a new button reads "展开"; any state other than 1 also shows that label.
        setState(2);
    }

    public void setState(int state) {
        this.state = state;
        setText(state == 1 ? "收起" : "展开");
    }

    public int getState() {
        return state;
    }
}
