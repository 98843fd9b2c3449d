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

    /**
     * Opens clazz (for instance the sign-in page) and passes nextClazz, the page to open once it
     * is done, and from, the source, as extras.
     */
    public static void jumpToForUpEvent(Context context, Class<?> clazz, Class<?> nextClazz, String from) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtra("from", from);
        if (nextClazz != null) {
            intent.putExtra("key_next_page", nextClazz.getName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
