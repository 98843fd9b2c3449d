// Stand-in for the maker's app-upgrade component (com.brinotia.component.upgrade): init records
// the environment and channel. The app checks for updates through its own update code, so the
// stand-in starts no check of its own.
package com.brinotia.component.upgrade;

import android.content.Context;
import android.util.Log;

import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironment;

public class AppUpgrade {

    private static volatile AppUpgrade sInstance;

    private Context context;
    private AppPlatformEnvironment environment;
    private String channel;

    public static AppUpgrade getInstance() {
        if (sInstance == null) {
            synchronized (AppUpgrade.class) {
                if (sInstance == null) {
                    sInstance = new AppUpgrade();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Context context, AppPlatformEnvironment environment, String channel) {
        this.context = context == null ? null : context.getApplicationContext();
        this.environment = environment;
        this.channel = channel;
        Log.d("AppUpgrade", "init " + environment + " channel=" + channel);
    }
}
