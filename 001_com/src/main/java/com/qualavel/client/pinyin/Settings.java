/*
 * Reads the keyboard's boolean switches straight from a SharedPreferences held in a static field.
 * getInstance sets that field, and releaseInstance clears it. While it is null, prefs falls back
 * to the multi-process proxy preferences of the app context, so the app's settings pages can read
 * and write the same switches.
 */
package com.qualavel.client.pinyin;

import android.content.SharedPreferences;

/**
 * The keyboard's switches, read from the (cross-process) preferences once per input start.
 */
public class Settings {
    public static final String KEY_PREDICTION = "KEY_SETTING_SWITCH_PREDICTION";
    public static final String KEY_EMOJI_MODE = "KEY_SETTING_SWITCH_EMOJI_MODE";
    private static Settings instance;
    private static SharedPreferences sPref;

    private Settings(SharedPreferences pref) {
        sPref = pref;
    }

    /**
     * Every call replaces sPref, even when the instance already exists, so the preferences passed
     * last are the ones read.
     */
    public static synchronized Settings getInstance(SharedPreferences pref) {
        if (instance == null) {
            instance = new Settings(pref);
        }
        sPref = pref;
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
        sPref = null;
    }

    /** Preferences are read live, so a refresh only makes sure they are there. */
    public static void refresh() {
        // Drops the instance only when the preferences are gone but the instance is still there,
        // so the next getInstance builds a new one.
        if (sPref == null && instance != null) {
            instance = null;
        }
    }

    private static boolean get(String key, boolean def) {
        // Any failure while reading gives the default, for example true for prediction.
        try {
            SharedPreferences pref = prefs();
            return pref == null ? def : pref.getBoolean(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getPrediction() {
        return get(KEY_PREDICTION, true);
    }

    public static boolean isOpenEnojiMode() {
        return get(KEY_EMOJI_MODE, false);
    }

    public static boolean getSetting(String key) {
        return get(key, false);
    }

    /** The keyboard's preferences; in the app process, before the keyboard started, the shared ones. */
    private static SharedPreferences prefs() {
        if (sPref == null && common.support.base.BaseApp.getContext() != null) {
            // The proxy is looked up again on each call; it is never stored in sPref.
            return common.support.multiprocess.preference.SharedPreferenceProxy
                    .getDefaultSharedPreferences(common.support.base.BaseApp.getContext());
        }
        return sPref;
    }

    /** Stores a switch set from the app's settings pages. */
    public static void setting(String key, boolean value) {
        SharedPreferences pref = prefs();
        if (pref != null) {
            // apply writes in the background; the new value is readable from this object at once.
            pref.edit().putBoolean(key, value).apply();
        }
    }
}
