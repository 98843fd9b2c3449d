// Stand-in for the Inno anti-cheat / device-id SDK (com.inno.innosdk): InnoMain hands out the
// device token ("tk"/open id) and the tuid, and keeps the value map the app reports to it.
// The real SDK gets the token from its server; this stand-in makes a random id once, keeps it
// in the SDK's own SharedPreferences file and calls the start callback with it. Nothing is sent.
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InnoMain {

    private static final String TAG = "InnoMain";
    private static final String PREFS = "inno_sdk_standin";
    private static final String KEY_TK = "tk";
    private static final String KEY_TUID = "tuid";

    /** Values the app hands to the SDK (channel, login, oaid...). */
    private static final Map<String, Object> VALUE_MAP = new HashMap<>();

    /**
     * Called once the device token is known.
     */
    public interface CallBack {
        /**
         * @param openId     the device token, the same text checkInfo returns
         * @param result     1 when the token was made for the first time on this device (a new
         *                   user), 0 when it already existed
         * @param remoteConf remote configuration text; empty here
         */
        void getOpenid(String openId, int result, String remoteConf);
    }

    /**
     * Starts the SDK. The callback runs once on the main thread, after this call returns.
     */
    public static void startInno(Context context, String appId, Option option, final CallBack callBack) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final boolean isNew = !prefs(app).contains(KEY_TK);
        final String tk = checkInfo(app);
        Log.d(TAG, "startInno appId=" + appId + " " + option + " new=" + isNew);
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.getOpenid(tk, isNew ? 1 : 0, "");
            }
        });
    }

    /**
     * The device token. Made on first use and kept afterwards.
     */
    public static String checkInfo(Context context) {
        return getOrCreate(context, KEY_TK);
    }

    /**
     * The device token as the SDK loaded it; the same value as checkInfo.
     */
    public static String loadInfo(Context context) {
        return checkInfo(context);
    }

    /**
     * The SDK's user id for this install. Made on first use and kept afterwards.
     */
    public static String loadTuid(Context context) {
        return getOrCreate(context, KEY_TUID);
    }

    public static void setValueMap(String key, String value) {
        synchronized (VALUE_MAP) {
            VALUE_MAP.put(key, value);
        }
    }

    public static void changeValueMap(Map<String, Object> values) {
        if (values == null) {
            return;
        }
        synchronized (VALUE_MAP) {
            VALUE_MAP.putAll(values);
        }
        Log.d(TAG, "changeValueMap " + values);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized String getOrCreate(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = prefs(context);
        String value = sp.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, value).apply();
        }
        return value;
    }
}
