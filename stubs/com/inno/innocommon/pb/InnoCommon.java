// Stand-in for the Inno event-statistics SDK (com.inno.innocommon): InnoCommon takes the app's
// show/click/close/custom events and ad events. The real SDK uploads them; this stand-in writes
// them to the log only.
package com.inno.innocommon.pb;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class InnoCommon {

    private static final String TAG = "InnoCommon";
    private static volatile String sUserId = "";
    private static volatile String sChannel = "";
    private static volatile String sOpenId = "";

    /**
     * Starts event reporting for this channel and device token.
     */
    public static void init(Context context, String channel, String openId) {
        sChannel = channel == null ? "" : channel;
        sOpenId = openId == null ? "" : openId;
        Log.d(TAG, "init channel=" + sChannel + " openId=" + sOpenId);
    }

    public static void setUserId(String userId) {
        sUserId = userId == null ? "" : userId;
    }

    public static void customEvent(String eventId, String label, Map<String, String> values) {
        log("custom", eventId, label, values);
    }

    public static void closeEvent(String eventId, String label, Map<String, String> values) {
        log("close", eventId, label, values);
    }

    public static void clickEvent(String eventId, String label, Map<String, String> values) {
        log("click", eventId, label, values);
    }

    public static void showEvent(String eventId, String label, Map<String, String> values) {
        log("show", eventId, label, values);
    }

    /**
     * An ad event, passed on as given.
     */
    public static void adver(Map<String, String> values) {
        Log.d(TAG, "adver user=" + sUserId + " " + values);
    }

    private static void log(String type, String eventId, String label, Map<String, String> values) {
        Log.d(TAG, type + " " + eventId + " (" + label + ") user=" + sUserId + " channel=" + sChannel + " " + values);
    }
}
