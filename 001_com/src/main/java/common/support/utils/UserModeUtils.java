/*
 * Stores the user's mode in ProcessKVHelper under KEY_USER_MODE and keeps a copy in a static
 * cache. Readers go through getUserMode, which loads the cache on first use; setUserMode writes
 * the store and then the cache, and refreshUserMode overwrites the cache from the store.
 */
package common.support.utils;

import android.content.Context;

import common.support.helper.ProcessKVHelper;

/**
 * The user mode chosen on the user mode guide: the complete mode (keyboard with coin tasks) or
 * the basic mode (plain keyboard). It is kept in the process-shared store so the keyboard service
 * reads the same value, and cached here; refreshUserMode reloads the cache.
 */
public class UserModeUtils {

    public static final String KEY_USER_MODE = "user_mode";

    public static final int USER_MODE_UNSET = 0;
    public static final int USER_MODE_COMPLETE = 1;
    public static final int USER_MODE_BASIC = 2;

    /**
     * Null until the first load or set; the boxed type lets null mean not loaded yet, as distinct
     * from USER_MODE_UNSET.
     */
    private static volatile Integer sUserMode;

    /**
     * Reloads the cached mode from storage (another process may have changed it).
     */
    public static void refreshUserMode(Context context) {
        // A missing key reads as USER_MODE_UNSET.
        sUserMode = ProcessKVHelper.getInt(KEY_USER_MODE, USER_MODE_UNSET);
    }

    private static int getUserMode(Context context) {
        if (sUserMode == null) {
            refreshUserMode(context);
        }
        return sUserMode;
    }

    /**
     * True until the user has picked a mode on the user mode guide.
     */
    public static boolean isUserModeUnset(Context context) {
        return getUserMode(context) == USER_MODE_UNSET;
    }

    /**
     * Saves the user's choice (USER_MODE_COMPLETE or USER_MODE_BASIC); called by the user mode
     * guide.
     */
    public static void setUserMode(Context context, int mode) {
        // The int is stored as given; a value other than the three constants reads as neither
        // unset nor complete.
        ProcessKVHelper.saveInt(KEY_USER_MODE, mode);
        sUserMode = mode;
    }

    /**
     * True when the user picked the complete mode (all functions, coins included).
     */
    public static boolean isCompleteUserMode(Context context) {
        return getUserMode(context) == USER_MODE_COMPLETE;
    }
}
