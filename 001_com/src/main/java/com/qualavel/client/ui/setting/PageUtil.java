/*
 * Both overloads end in one startActivity call; the two-argument one passes no extras.
 */
package com.qualavel.client.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a settings page by class, with the given extras. From a context that is not an activity
 * the page opens in a new task.
 */
public class PageUtil {

    public static void jumpToActivity(Context context, Class<?> clazz) {
        jumpToActivity(context, clazz, null);
    }

    public static void jumpToActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as a service or
            // the application, without FLAG_ACTIVITY_NEW_TASK throws on most Android versions.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
