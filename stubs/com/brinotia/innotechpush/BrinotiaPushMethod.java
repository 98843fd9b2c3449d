// Stand-in for the maker's push SDK (com.brinotia.innotechpush): launcher() tells the SDK the
// app was opened from the launcher activity. The stand-in only logs it.
package com.brinotia.innotechpush;

import android.app.Activity;
import android.util.Log;

public class BrinotiaPushMethod {

    public static void launcher(Activity activity) {
        Log.d("BrinotiaPush", "launcher " + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }
}
