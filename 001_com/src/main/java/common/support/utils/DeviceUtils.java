/*
 * Reads the version name, IMEI and Android id once and caches each in a static field for the life
 * of the process. Empty results are not cached, so a later call tries again. getDeviceId falls
 * back to getAndroidId and shares its cache. The fields are plain statics without locking, so two
 * first calls at once may both do the lookup.
 */
package common.support.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and app identity: version name, IMEI (device id) and Android id.
 */
public class DeviceUtils {

    /**
     * Set only after a non-empty IMEI was read; the Android id fallback is never stored here.
     */
    private static String sDeviceId;
    private static String sAndroidId;
    private static String sVersionName;

    /**
     * versionName of this app, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        // An empty versionName, including a null one stored as "", is not treated as cached, so it
        // is read again on each call.
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return sVersionName;
    }

    /**
     * The phone's IMEI where the system still hands it out (READ_PHONE_STATE granted, Android 9
     * and older); otherwise the Android id, so callers always get a stable id. "" when neither can
     * be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        if (context == null) {
            return "";
        }
        String deviceId = null;
        // From Android 10 (Q) ordinary apps can no longer read the IMEI, so the lookup is skipped
        // there and on devices without the permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // getImei exists from Android 8 (O); getDeviceId is used below that.
                    deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                }
            } catch (Exception e) {
                Logger.e("DeviceUtils", "getDeviceId failed", e);
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            // Not cached, so the IMEI is tried again once the permission is granted.
            return getAndroidId(context);
        }
        sDeviceId = deviceId;
        return deviceId;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when it cannot be read.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Cache hit only for a non-empty id.
        if (!TextUtils.isEmpty(sAndroidId)) {
            return sAndroidId;
        }
        if (context == null) {
            return "";
        }
        try {
            sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.e("DeviceUtils", "getAndroidId failed", e);
        }
        // A failed or null read leaves the cache null, so the next call reads again.
        return sAndroidId == null ? "" : sAndroidId;
    }
}
