// Stand-in for the maker's push SDK (com.brinotia.innotechpush): the real SDK registers the
// device with the vendor push channels. The stand-in answers each start with the device's guid,
// sent to the app's PushReciver as the SDK does; no messages arrive from outside.
package com.brinotia.innotechpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinotia.innotechpush.receiver.PushReciver;

import java.util.UUID;

public class BrinotiaPushManager {

    private static final String TAG = "BrinotiaPush";
    private static volatile BrinotiaPushManager sInstance;
    private volatile boolean initialized;
    private final String guid = UUID.randomUUID().toString().replace("-", "");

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
        if (!initialized) {
            initialized = true;
            Log.d(TAG, "initPushSDK (stand-in, no push channel)");
        }
        context.sendBroadcast(new Intent(PushReciver.ACTION_GUID).setPackage(context.getPackageName())
                .putExtra(PushReciver.EXTRA_GUID, guid));
    }
}
