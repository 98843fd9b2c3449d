// Stand-in for the maker's push SDK (com.brinotia.innotechpush): the real SDK registers the
// device with the vendor push channels. The stand-in only records that it was started; no
// messages ever arrive.
package com.brinotia.innotechpush;

import android.content.Context;
import android.util.Log;

public class BrinotiaPushManager {

    private static final String TAG = "BrinotiaPush";
    private static volatile BrinotiaPushManager sInstance;
    private volatile boolean initialized;

    public static BrinotiaPushManager getInstance() {
        if (sInstance == null) {
            synchronized (BrinotiaPushManager.class) {
                if (sInstance == null) {
                    sInstance = new BrinotiaPushManager();
                }
            }
        }
        return sInstance;
    }

    public void initPushSDK(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.d(TAG, "initPushSDK (stand-in, no push channel)");
    }
}
