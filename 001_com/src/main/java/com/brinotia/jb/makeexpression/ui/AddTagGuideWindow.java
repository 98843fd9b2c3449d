/*
 * Builds a popup in code: a "▲" mark above a dark, partly see-through hint. The popup is sized to
 * its content and closes on a touch outside it. Callers move the mark with setIndicatorLeft so
 * that it lines up with the button.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Guide under the "add tag" button: a short hint with a mark pointing at the button.
 */
public class AddTagGuideWindow extends PopupWindow {
    private final TextView indicator;

    public AddTagGuideWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        indicator = new TextView(context);
        indicator.setText("▲");
        root.addView(indicator);
        TextView hint = new TextView(context);
        hint.setText("给表情添加标签，打字时更容易找到它");
        // An alpha of 0xCC (204 of 255) makes the black background about 80% opaque behind the
        // white text.
        hint.setBackgroundColor(0xCC000000);
        hint.setTextColor(0xFFFFFFFF);
        hint.setPadding(20, 12, 20, 12);
        root.addView(hint);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    /**
     * Puts the mark at x (pixels from the window's left edge).
     */
    public void setIndicatorLeft(int x) {
        // Translation moves only the drawn mark; the hint and the window's size stay as they are.
        indicator.setTranslationX(x);
    }
}
