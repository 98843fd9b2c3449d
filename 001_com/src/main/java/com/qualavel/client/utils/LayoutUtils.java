/*
 * One static check that decides whether a touch lies outside an EditText, so the keyboard it
 * opened may be hidden.
 */
package com.qualavel.client.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class LayoutUtils {

    /**
     * @return true when v is an EditText and the touch is outside it (the keyboard it opened may
     * be hidden); false when the touch is on the EditText or v is not an EditText
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (!(v instanceof EditText) || event == null) {
            return false;
        }
        int[] location = {0, 0};
        v.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();
        float x = event.getX();
        float y = event.getY();
        // The strict comparisons count the edges as outside. For an EditText at (100, 200) sized
        // 300 x 80, a touch at x 100 returns true.
        return !(x > left && x < right && y > top && y < bottom);
    }
}
