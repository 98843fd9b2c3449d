// Stand-in for the Inno SDK's logger (com.inno.innocommon.logger): writes to android.util.Log.
package com.inno.innocommon.logger;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
