/*
 * A lazily created singleton that caches which Chinese keyboard is chosen. The first read loads
 * the value from SPUtils, falling back to 26-key, and setKeyBoardMode updates both the cache and
 * the preferences. The is…Mode checks and the tracker values all read through
 * getKeyBoardMode(null), which uses the app context.
 */
package com.qualavel.client.pinyin;

import android.content.Context;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * Which Chinese keyboard the user chose, kept in the preferences: 0 the 9-key (T9) keyboard, 1 the
 * 26-key (QWERTY) keyboard, 2 handwriting, 3 stroke.
 */
public class KeyboardManager {
    public static final String KEY_KEYBOARD_MODE = "KEY_KEYBOARD_MODE";
    public static final int MODE_T9 = 0;
    public static final int MODE_QWERTY = 1;
    public static final int MODE_HW = 2;
    public static final int MODE_STROKE = 3;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile KeyboardManager instance;
    /**
     * A negative value means the preference has not been read yet.
     */
    private int keyBoardMode = -1;

    public static KeyboardManager getInstance() {
        if (instance == null) {
            synchronized (KeyboardManager.class) {
                if (instance == null) {
                    instance = new KeyboardManager();
                }
            }
        }
        return instance;
    }

    public int getKeyBoardMode(Context context) {
        if (keyBoardMode < 0) {
            // If both the given context and the app context are null, 26-key is cached. Because
            // that cached value is not negative, later calls do not retry the preferences.
            Context ctx = context != null ? context : BaseApp.getContext();
            keyBoardMode = ctx == null ? MODE_QWERTY : SPUtils.getInt(ctx, KEY_KEYBOARD_MODE, MODE_QWERTY);
        }
        return keyBoardMode;
    }

    public void setKeyBoardMode(Context context, int mode) {
        // The cache is updated even when there is no context to store the value with, so the
        // choice lasts only as long as this object.
        keyBoardMode = mode;
        Context ctx = context != null ? context : BaseApp.getContext();
        if (ctx != null) {
            SPUtils.put(ctx, KEY_KEYBOARD_MODE, mode);
        }
    }

    public boolean isT9KeyBoardMode() {
        return getKeyBoardMode(null) == MODE_T9;
    }

    public boolean isQuertyKeyBoardMode() {
        return getKeyBoardMode(null) == MODE_QWERTY;
    }

    public boolean isHWKeyBoardMode() {
        return getKeyBoardMode(null) == MODE_HW;
    }

    public boolean isSKKeyBoardMode() {
        return getKeyBoardMode(null) == MODE_STROKE;
    }

    /**
     * Keyboard value for the tracking events: 1 26-key, 2 9-key, 3 handwriting, 4 stroke.
     */
    public int getKeyboardModeTrackerValue() {
        // Maps the stored values to tracker values, for example T9 (0) to 2; 26-key and any
        // unknown value give 1.
        switch (getKeyBoardMode(null)) {
            case MODE_T9:
                return 2;
            case MODE_HW:
                return 3;
            case MODE_STROKE:
                return 4;
            default:
                return 1;
        }
    }

    public int getKeyboardModeTrackerValueFor150() {
        return getKeyboardModeTrackerValue();
    }
}
