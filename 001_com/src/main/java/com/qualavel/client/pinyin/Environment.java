/*
 * Singleton that stores the screen width, height and density from onConfigurationChanged and turns
 * the fixed dp sizes into pixels. Values read before the first onConfigurationChanged come from
 * the defaults: a screen size of zero and a density of 1.
 */
package com.qualavel.client.pinyin;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size and the heights of the keyboard's parts for the current configuration.
 */
public class Environment {
    private static final float KEY_ROW_DP = 48f;
    private static final float CANDIDATES_DP = 44f;
    private static final float GOLD_AREA_DP = 40f;
    private static volatile Environment instance;
    private int screenWidth;
    private int screenHeight;
    /**
     * Starts at 1, so pixel sizes equal the dp values until real metrics arrive.
     */
    private float density = 1f;
    private boolean debug;

    public static Environment getInstance() {
        if (instance == null) {
            synchronized (Environment.class) {
                if (instance == null) {
                    instance = new Environment();
                }
            }
        }
        return instance;
    }

    public void onConfigurationChanged(Configuration newConfig, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public boolean needDebug() {
        return debug;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getHeightForCandidates() {
        // The cast drops the fraction; example: density 2.75 gives 121 pixels.
        return (int) (CANDIDATES_DP * density);
    }

    public int getGoldAreaHeight() {
        return (int) (GOLD_AREA_DP * density);
    }

    /** Height of a keyboard: four rows of keys (five on the 9-key keyboard with its syllables). */
    public int getSkbHeight(int skbLayout) {
        // Example: density 3 gives 576 pixels for four rows and 720 for the 9-key keyboard.
        int rows = skbLayout == com.brinotia.inputmethod.R.xml.skb_t9 ? 5 : 4;
        return (int) (rows * KEY_ROW_DP * density);
    }

    public int getInputAreaHeight(int skbLayout) {
        // Keys plus the candidate bar; the gold area is not included.
        return getSkbHeight(skbLayout) + getHeightForCandidates();
    }
}
