/*
 * Thin wrapper over Logger: i always uses the fixed tag, and d uses the caller's tag.
 */
package com.qualavel.adlib.apiad.adsdkx;

import common.support.utils.Logger;

/**
 * Log of the API ad channels, under one tag.
 */
public class AdLog {

    private static final String TAG = "AdLog";

    public static void i(String msg) {
        Logger.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
