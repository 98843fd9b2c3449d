/*
 * Wraps OSUtils.canBackgroundStart so callers can ask one question before launching a screen from
 * the keyboard; the result is simply inverted.
 */
package com.qualavel.client.pinyin.utils;

import android.content.Context;

import common.support.utils.OSUtils;

/**
 * Checks the keyboard makes before opening a screen of the app from the keyboard.
 */
public class InputPermissionUtils {

    /**
     * True when the system keeps this app from opening screens while it is in the background
     * (MIUI's "open new windows while running in the background" permission is off), so the
     * keyboard has to ask the user to allow it first.
     */
    public static boolean checkOpenPermission(Context context) {
        return !OSUtils.canBackgroundStart(context);
    }
}
