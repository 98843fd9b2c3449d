/*
 * Loads the font once and caches it for the whole process.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The watermark's font: assets/fonts/watermark.ttf when the app ships it, else the system font.
 */
public class AssetsUtils {
    private static Typeface typeface;

    /**
     * The method is synchronized so that concurrent first calls create the typeface only once; a
     * failed load caches the system default, so the asset is never tried again.
     */
    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/watermark.ttf");
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
