/*
 * Groups the checks that setup screens use. hasAllPermissionsGranted reads the results of a
 * permission request. checkInList and checkIsDefault delegate to BasePermissionUtils, and
 * openInputSetting and selectInput send the user to the system screens that change those two
 * answers. The system picker lists only enabled keyboards, so the keyboard has to be enabled
 * before it can be chosen as default.
 */
package common.support.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

/**
 * Runtime permission helpers, and the two steps that make this app's keyboard usable: enabling it
 * in the system input method list and picking it as the default.
 */
public class PermissionUtils {

    /**
     * True when every result is PERMISSION_GRANTED. An empty or null array (a request the user
     * cancelled) counts as not granted.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // This check is needed because the loop alone would return true for an empty array.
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

    /**
     * True when this app's keyboard is enabled in the system input method list.
     */
    public static boolean checkInList(Context context) {
        return BasePermissionUtils.checkInList(context);
    }

    /**
     * True when this app's keyboard is the default input method.
     */
    public static boolean checkIsDefault(Context context) {
        return BasePermissionUtils.checkIsDefault(context);
    }

    /**
     * Opens the system page where input methods are enabled.
     */
    public static void openInputSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // An activity can start the page in its own task; any other context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("PermissionUtils", "no input method settings", e);
        }
    }

    /**
     * Shows the system input method picker, where the user makes a keyboard the default.
     */
    public static void selectInput(Context context) {
        if (context == null) {
            return;
        }
        // The picker reports no choice back, so whether the user made this keyboard the default
        // has to be read afterwards with checkIsDefault. Without a manager, nothing is shown.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }
}
