/*
 * Opens named preference files in multi-process mode through the application context. The default
 * file gets a name built from the package name.
 */
package common.support.multiprocess.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that the app's processes (the app and the keyboard service) share: the file is
 * opened in multi-process mode, so each lookup reloads it when another process changed it. Look
 * the preferences up again (rather than keeping the object) to see the other process's writes.
 */
public class SharedPreferenceProxy {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        // Uses the same file name as the framework's default preferences (the package name plus
        // "_preferences"), but opens it in multi-process mode.
        return getSharedPreferences(context, context.getPackageName() + "_preferences");
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // Using the application context keeps the lookup from holding on to an activity.
        // MODE_MULTI_PROCESS is deprecated, which is why the warning is suppressed.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
