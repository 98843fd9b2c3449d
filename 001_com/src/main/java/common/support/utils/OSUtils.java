/*
 * Reads ROM identity through the hidden android.os.SystemProperties getter, called by reflection,
 * and builds on it. isXiaoMi caches its answer, and canBackgroundStart asks AppOpsManager for the
 * ROM's own app-op only when isXiaoMi is true. gotoMiuiPermission opens the ROM permission editor
 * and falls back to the system app details page. getRomInfo tries the known version properties in
 * a fixed order. Every failure path returns a permissive or empty value instead of throwing.
 */
package common.support.utils;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * ROM checks and the MIUI "start in background" permission.
 */
public class OSUtils {

    /**
     * MIUI's app-op for "display pop-up windows while running in the background".
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * Null until isXiaoMi first runs; the boxed Boolean keeps "not yet computed" apart from false.
     * It is not synchronized, so racing first calls may each compute it, and they get the same
     * answer.
     */
    private static Boolean sIsMiui;

    /**
     * True on Xiaomi phones and on MIUI (the ro.miui.ui.version.name property is set).
     */
    public static boolean isXiaoMi() {
        if (sIsMiui == null) {
            sIsMiui = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                    || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return sIsMiui;
    }

    /**
     * Whether this app may open activities from the background. Only MIUI restricts this through
     * its own app-op; elsewhere the answer is true. If the op cannot be read, true is assumed.
     */
    public static boolean canBackgroundStart(Context context) {
        // A null context, a ROM that isXiaoMi does not detect, or a release before KitKat (where
        // AppOpsManager appeared) each mean there is no restriction to check.
        if (context == null || !isXiaoMi() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (ops == null) {
                return true;
            }
            // The checkOpNoThrow overload that takes an int op code is reached by reflection. If
            // the lookup or the call fails, control lands in the catch below, which yields true.
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Integer result = (Integer) method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts. A null result or any other mode means the app may not
            // start activities from the background.
            return result != null && result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Logger.e("OSUtils", "canBackgroundStart failed", e);
            return true;
        }
    }

    /**
     * Opens MIUI's permission editor for this app; falls back to the system app details page.
     */
    public static void gotoMiuiPermission(Context context) {
        if (context == null) {
            return;
        }
        // Targets an explicit component in the ROM's security center. FLAG_ACTIVITY_NEW_TASK lets
        // a non-activity context start it.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing component or a refused start falls through to the generic app details page
        // below.
        try {
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.i("OSUtils", "miui permission editor not found");
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(details);
        } catch (ActivityNotFoundException e) {
            Logger.e("OSUtils", "no app details settings", e);
        }
    }

    /**
     * The ROM's name and version where the ROM is known (for example "MIUI V12", "EMUI 10.1.0",
     * "ColorOS V7", "Funtouch 9", a Flyme build id), otherwise Build.DISPLAY.
     */
    public static String getRomInfo() {
        // The properties are checked in this order and the first non-empty one wins, so a build
        // that sets several reports only the first match.
        String miui = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miui)) {
            return "MIUI " + miui;
        }
        String emui = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emui)) {
            // For example, a value "EmotionUI_10.1.0" becomes "EMUI 10.1.0". A value without that
            // prefix is returned unchanged.
            return emui.replace("EmotionUI_", "EMUI ");
        }
        String color = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(color)) {
            return "ColorOS " + color;
        }
        String vivo = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(vivo)) {
            return "Funtouch " + vivo;
        }
        // Used when every property above is empty or unreadable; the result is never null.
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    /**
     * Returns null when the class or method is missing or the call throws. Callers test with
     * TextUtils.isEmpty, so null and an empty value are treated alike.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True on Meizu phones (Flyme).
     */
    public static boolean isMeizu() {
        // Matches manufacturer or brand, ignoring case. Unlike isXiaoMi, it reads no system
        // property and caches nothing.
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
