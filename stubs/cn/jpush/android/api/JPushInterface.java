// Stand-in for the JPush / JVerification SDK (cn.jpush.android.api): init returns at once; no
// push connection is made.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d("JPushInterface", "init (stand-in, no connection)");
        }
    }
}
