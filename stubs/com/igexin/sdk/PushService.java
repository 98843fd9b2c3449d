// Stand-in for the Getui push SDK (com.igexin.sdk): the push service the app subclasses and names in
// initialize; the stand-in keeps no connection.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
