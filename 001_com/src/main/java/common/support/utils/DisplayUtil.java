/*
 * Converts dp to px with either the system density or a context's density. The static screen size
 * is filled when the class loads and changes only when initDisplay is called.
 */
package common.support.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to px conversion and the screen size in pixels. The screen size fields are read from the
 * system display metrics when the class loads.
 */
public class DisplayUtil {

    /**
     * Public mutable statics, written without synchronization; they hold whatever the class load
     * or the last initDisplay call read.
     */
    public static int screenWidthPx;
    public static int screenhightPx;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidthPx = metrics.widthPixels;
        screenhightPx = metrics.heightPixels;
    }

    /**
     * Uses the system density; rounds to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values half up: 10 dp at density 2.75 is
        // 27.5, plus 0.5 is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            // Without a context the system density is used.
            return dip2px(dpValue);
        }
        // A context's density can differ from the system one, for example under an overridden
        // configuration.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads the screen size again from the context's display metrics (after a rotation or a
     * display change).
     */
    public static void initDisplay(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidthPx = metrics.widthPixels;
        screenhightPx = metrics.heightPixels;
    }

    /**
     * Same result as dip2px(float), using the system density.
     */
    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }
}
