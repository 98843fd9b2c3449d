// Stand-in for the speech SDK wrapper (com.speech.helper): error reports of the recognizers,
// kept in memory (the last one) and written to the log.
package com.speech.helper;

import android.util.Log;

public class TrackHelper {
    private static volatile String lastError;

    public static void reportVoiceError(int errorCode, String error, int mode) {
        lastError = mode + ":" + errorCode + ":" + error;
        Log.w("TrackHelper", "voice error " + lastError);
    }

    public static String getLastError() {
        return lastError;
    }
}
