/*
 * Looks up other apps through PackageManager and starts their activities or the system
 * notification settings. openApp and isInstalledApk return false instead of throwing for a null
 * context, empty name or missing app, and openApp logs a failed launch.
 */
package common.support.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Installed app checks and launching.
 */
public class AppUtils {

    /**
     * Starts the installed app's launcher activity. Returns false when the app is not installed or
     * has no launcher activity.
     */
    public static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK is needed when the context is not an activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.e("AppUtils", "openApp failed: " + packageName, e);
            return false;
        }
    }

    /**
     * True when a package with this name is installed.
     */
    public static boolean isInstalledApk(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 because only existence matters; the lookup throws NameNotFoundException when
            // the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The system's notification settings of this app.
     */
    public static void openSystemNoticeSetting(Context context) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        // The package goes under the platform extra key and also under the app_package and app_uid
        // keys, so the screen can read it from either set.
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        context.startActivity(intent);
    }
}
