/*
 * One guard for code that may run after an activity has gone away.
 */
package common.support.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Activity state checks.
 */
public class LifecycleUtils {

    /**
     * True while the activity can still show UI: not null, not finishing and not destroyed.
     */
    public static boolean isActive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); below that only the finishing
        // check applies.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
