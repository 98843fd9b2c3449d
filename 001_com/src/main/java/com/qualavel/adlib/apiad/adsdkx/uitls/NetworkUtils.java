/*
 * Describes the device's connection for API ad requests. getNetworkType maps the active network's
 * type, and for cellular its subtype, onto the NetworkType enum. getWifiInfo reads the connected
 * SSID and turns every failure into "". Both read system services through BaseApp's context on
 * each call, so nothing is cached.
 */
package com.qualavel.adlib.apiad.adsdkx.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import common.support.base.BaseApp;

/**
 * The active network of the device, as the API ad requests describe it.
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    public static NetworkType getNetworkType() {
        // A missing service is treated like no network.
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isAvailable, not isConnected: a network that is available but still connecting counts as
        // present.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                // The cellular subtype decides the generation; the listed codes cover the 2G, 3G
                // and LTE families.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetworkType.NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NetworkType.NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.NETWORK_4G;
                    // Subtypes not listed, including ones from newer radio types, fall here rather
                    // than to a generation.
                    default:
                        return NetworkType.NETWORK_UNKNOWN;
                }
            // Connected types other than ethernet, Wi-Fi and mobile, such as VPN or Bluetooth, are
            // reported as unknown.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The connected Wi-Fi's SSID (without quotes), or "" when there is none or it cannot be read.
     */
    public static String getWifiInfo() {
        try {
            WifiManager wm = (WifiManager) BaseApp.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // Android returns the SSID in quotes and "<unknown ssid>" when it may not be read. For
            // example, "\"Home\"" gives Home.
            return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid.replace("\"", "");
        } catch (RuntimeException e) {
            return "";
        }
    }
}
