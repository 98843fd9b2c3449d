/*
 * Reads the display width in pixels from the context's resources.
 */
package com.fennetec.widget.refresh.utils;

import android.content.Context;

/**
 * Screen measures for the refresh list.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
