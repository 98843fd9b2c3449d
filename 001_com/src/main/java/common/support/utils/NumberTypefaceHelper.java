/*
 * Supplies one shared Typeface for money figures: the first call tries the bundled asset font and
 * falls back to the default bold face, and later calls return the cached result.
 */
package common.support.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface for coin and money figures: assets/fonts/number.ttf when the app ships it, the
 * default bold typeface otherwise. Loaded once.
 */
public class NumberTypefaceHelper {

    public static final String NUMBER_FONT_ASSET = "fonts/number.ttf";

    private static Typeface sTypeface;

    /**
     * Synchronized so that two first calls cannot both load the asset. A failed load is cached
     * too, so the asset is never retried.
     */
    public static synchronized Typeface getTypeface(Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getAssets(), NUMBER_FONT_ASSET);
            } catch (Exception e) {
                Logger.i("NumberTypefaceHelper", "no number font, using default bold");
                sTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        return sTypeface;
    }
}
