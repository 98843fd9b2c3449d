/*
 * Collects device facts as strings and turns null into "" so callers can concatenate them
 * directly. getVersion and getDeviceBrand are reached through the shared instance, while getMac
 * and getAndroidId are static. getMac scans the network interfaces for the one named wlan0 and
 * formats its hardware address.
 */
package common.support.utils;

import android.content.Context;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the phone for the web pages' user agent and the ad activation request.
 */
public class PhoneInfoUtil {

    /**
     * Created eagerly when the class loads; the instance holds no state.
     */
    private static final PhoneInfoUtil sInstance = new PhoneInfoUtil();

    public static PhoneInfoUtil getInstance() {
        return sInstance;
    }

    /**
     * The Android version the phone runs, such as "10".
     */
    public String getVersion(Context context) {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * The phone's brand, such as "Xiaomi".
     */
    public String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or "" when the phone does
     * not expose it.
     */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0 is read. If none exists, the loop ends and "" is
            // returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                // An interface that reports no hardware address also yields "".
                if (address == null || address.length == 0) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02x on a Byte prints two lower-case hex digits, treating the byte as
                    // unsigned: -1 gives "ff" and 10 gives "0a". Colons go between the pairs.
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.e("PhoneInfoUtil", "getMac failed", e);
        }
        return "";
    }

    /**
     * The device's Android id (Settings.Secure.ANDROID_ID), or "" when none.
     */
    public static String getAndroidId(android.content.Context context) {
        // context must not be null, because it is dereferenced without a check. A null id comes
        // back as "".
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
