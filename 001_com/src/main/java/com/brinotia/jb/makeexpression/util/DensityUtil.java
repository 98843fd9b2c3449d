/*
 * Converts dp to pixels, rounding to the nearest pixel.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;

import common.support.base.BaseApp;

/**
 * dp to pixels on the given context's screen (the app's when none is given).
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28
        // pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(BaseApp.getContext(), dp);
    }
}
