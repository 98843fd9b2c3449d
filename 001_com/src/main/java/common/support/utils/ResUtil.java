/*
 * Thin wrappers over the context's resources. getColor goes through ContextCompat so that it also
 * works on releases without the context getColor method.
 */
package common.support.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Resource lookups.
 */
public class ResUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
