/*
 * Builds the bar in code as four padded TextViews in a row. The title and the arrow share the
 * space left between back and next, and both of them take the same click listener, so either one
 * opens the folder list. Padding is in pixels, not dp.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Top bar of the album: back, the folder title with its arrow (a tap opens the folder list) and
 * "下一步".
 */
public class PhotoAlbumActioinBar extends LinearLayout {
    private final TextView back;
    private final TextView title;
    private final TextView arrow;
    private final TextView next;

    public PhotoAlbumActioinBar(Context context) {
        this(context, null);
    }

    public PhotoAlbumActioinBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = text("返回");
        addView(back);
        title = text("全部图片");
        title.setGravity(Gravity.END);
        // Title and arrow get equal weight and split the middle space. END gravity pushes the
        // title text against the arrow, so the two read as one centred label.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        arrow = text("▼");
        addView(arrow, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        next = text("下一步");
        addView(next);
    }

    private TextView text(String s) {
        TextView v = new TextView(getContext());
        v.setText(s);
        v.setPadding(24, 24, 24, 24);
        return v;
    }

    /**
     * Exposes the arrow view itself so callers can change how it looks, such as while the folder
     * list is open.
     */
    public View getArrowIcon() {
        return arrow;
    }

    public void setOnBackClickListener(OnClickListener l) {
        back.setOnClickListener(l);
    }

    public void setOnTitleClickListener(OnClickListener l) {
        title.setOnClickListener(l);
        arrow.setOnClickListener(l);
    }

    public void setOnNextClickListener(OnClickListener l) {
        next.setOnClickListener(l);
    }
}
