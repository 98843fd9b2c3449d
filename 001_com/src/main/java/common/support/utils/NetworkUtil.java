/*
 * The single connectivity check that LDNetUtil also uses; any exception is logged and treated as
 * offline.
 */
package common.support.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtil {

    /**
     * True when the active network is connected. False without a context or connectivity service.
     */
    public static boolean isNetworkAvaible(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only the active network is checked; with no active network, as in airplane mode, the
            // result is false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.e("NetworkUtil", "isNetworkAvaible failed", e);
            return false;
        }
    }
}
