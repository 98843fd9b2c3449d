package com.brinotia.jb.combusiness.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Page jumps of the business module.
 */
public class JumpUitls {

    /**
     * Opens clazz. A context that is not an Activity (the application, a service) needs
     * NEW_TASK to start an activity.
     */
    public static void jumpToActivity(Context context, Class<?> clazz) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
