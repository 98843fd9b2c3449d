/*
 * Keeps one-time flags for the typing guide and the keyboard guide in the "pref.typing"
 * preferences, accessed through SharedPreferenceProxy. Each should… check returns true until the
 * matching mark… call writes true, because a missing key reads as false.
 */
package com.qualavel.typing;

import android.content.SharedPreferences;

import common.support.base.BaseApp;
import common.support.multiprocess.preference.SharedPreferenceProxy;

public class TypingHelper {

    private static final String PREF_TYPING = "pref.typing";
    private static final String KEY_GUIDE_SHOWED = "typing.guideShowed.new";
    private static final String KEY_KEYBOARD_GUIDE_SHOWED = "typing.keyboardguideShowed";

    public static boolean shouldShowGuide() {
        return !getTypingPref().getBoolean(KEY_GUIDE_SHOWED, false);
    }

    public static void markGuideShowed(){
        // apply() writes asynchronously, so a read right after this returns the value already set
        // in memory.
        getTypingPref().edit().putBoolean(KEY_GUIDE_SHOWED, true).apply();
    }

    public static boolean shouldShowKeyboardGuide() {
        return !getTypingPref().getBoolean(KEY_KEYBOARD_GUIDE_SHOWED, false);
    }

    public static void markKeyboardGuideShowed(){
        getTypingPref().edit().putBoolean(KEY_KEYBOARD_GUIDE_SHOWED, true).apply();
    }

    public static SharedPreferences getTypingPref() {
        return SharedPreferenceProxy.getSharedPreferences(BaseApp.getContext(), PREF_TYPING);
    }
}
