// Stand-in for the iFlytek speech SDK set-up (com.xunfei.speech): records that the SDK was
// initialised; the stand-in has no engine to load.
package com.xunfei.speech;

import android.content.Context;

public class XFSpeechHelper {
    private static volatile boolean initialised;

    public static void init(Context context) {
        initialised = context != null;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
