/*
 * Connectivity checks through the legacy NetworkInfo API. The general check is delegated to
 * NetworkUtil, and the Wi-Fi check adds a type test on the same active network; both give false on
 * any error.
 */
package common.support.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks used by the keyboard's downloads (dictionaries, emoji data).
 */
public class LDNetUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvaible(context);
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Mobile data, Ethernet or a Wi-Fi network that is still connecting all give false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            Logger.e("LDNetUtil", "isWifi failed", e);
            return false;
        }
    }
}
