package common.support.utils;

import android.content.pm.PackageManager;

/**
 * Runtime permission helpers.
 */
public class PermissionUtils {

    /**
     * True when every result is PERMISSION_GRANTED. An empty or null array (a request the user
     * cancelled) counts as not granted.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
