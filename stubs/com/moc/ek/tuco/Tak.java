// Stand-in for the "insensible" background-ad SDK (com.moc.ek.tuco): init returns at once and
// nothing runs in the background.
package com.moc.ek.tuco;

import android.content.Context;
import android.util.Log;

public class Tak {

    public static void init(Context context, String appId) {
        Log.d("Tak", "init " + appId + " (stand-in, does nothing)");
    }
}
