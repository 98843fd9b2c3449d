package common.support.utils;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the phone for the web pages' user agent.
 */
public class PhoneInfoUtil {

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
}
