/*
 * Static helpers that read app and device facts through BaseApp's context, so callers need no
 * Context of their own. Except for getDefaultUserAgent, each hands off to the shared DeviceUtils
 * or AppUtils of common.support.
 */
package com.qualavel.adlib.apiad.adsdkx.uitls;

import android.content.Context;
import android.webkit.WebSettings;

import common.support.base.BaseApp;
import common.support.utils.DeviceUtils;

/**
 * Device and app facts that the API ad requests carry, read from the application context.
 */
public class AppUtils {

    public static String getAppVersionName() {
        return DeviceUtils.getVersionName(BaseApp.getContext());
    }

    public static String getAndroidID() {
        return DeviceUtils.getAndroidId(BaseApp.getContext());
    }

    /**
     * The IMEI where the system hands it out, else the Android id (DeviceUtils.getDeviceId).
     */
    public static String getDeviceImei() {
        return DeviceUtils.getDeviceId(BaseApp.getContext());
    }

    public static boolean isInstallApk(String packageName) {
        // Null is answered false without asking the package manager.
        return packageName != null && common.support.utils.AppUtils.isInstalledApk(BaseApp.getContext(), packageName);
    }

    /**
     * The WebView's default User-Agent, else the http.agent property where WebView cannot start.
     */
    public static String getDefaultUserAgent(Context context) {
        try {
            // Can throw where the WebView provider is missing or still updating, hence the
            // fallback.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String agent = System.getProperty("http.agent");
            // Never null: "" when the property is unset too.
            return agent != null ? agent : "";
        }
    }
}
