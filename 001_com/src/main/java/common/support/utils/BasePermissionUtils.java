/*
 * Both checks read the system state again on every call and cache nothing. Any exception is logged
 * and reported as false.
 */
package common.support.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Checks this app's input method against the system settings: whether it is enabled in the system
 * list, and whether it is the default input method.
 */
public class BasePermissionUtils {

    /**
     * True when an input method of this package is in the system's enabled input method list.
     */
    public static boolean checkInList(Context context) {
        if (context == null) {
            return false;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return false;
            }
            // Being enabled means being ticked in the system input method settings; that is needed
            // before the input method can be the default, but it does not make it the default.
            List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
            if (enabled == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (InputMethodInfo info : enabled) {
                // Matched by package, so any input method service of this app counts.
                if (packageName.equals(info.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("BasePermissionUtils", "checkInList failed", e);
        }
        return false;
    }

    /**
     * True when Settings.Secure.DEFAULT_INPUT_METHOD names an input method of this package (the
     * setting holds "package/ServiceClass").
     */
    public static boolean checkIsDefault(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Read fresh each call; empty or null when no default is set.
            String defaultIme = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (TextUtils.isEmpty(defaultIme)) {
                return false;
            }
            // For a value such as "pkg.name/.ImeService" the package is "pkg.name"; a value
            // without a slash is compared whole.
            int slash = defaultIme.indexOf('/');
            String imePackage = slash >= 0 ? defaultIme.substring(0, slash) : defaultIme;
            return context.getPackageName().equals(imePackage);
        } catch (Exception e) {
            Logger.e("BasePermissionUtils", "checkIsDefault failed", e);
        }
        return false;
    }
}
