/*
 * Static wrappers that forward page jumps unchanged to GoPageUtil, giving the business module one
 * entry point. No argument is checked or altered here before it is passed on.
 */
package com.brinotia.jb.combusiness.uitls;

import android.content.Context;

import com.qualavel.client.tools.GoPageUtil;

/**
 * Page jumps of the business module.
 */
public class JumpUitls {

    /**
     * Opens clazz. A context that is not an Activity (the application, a service) needs
     * NEW_TASK to start an activity.
     */
    public static void jumpToActivity(Context context, Class<?> clazz) {
        GoPageUtil.jumpToActivity(context, clazz);
    }

    /**
     * Opens clazz (for instance the sign-in page) and passes nextClazz, the page to open once it
     * is done, and from, the source, as extras.
     */
    public static void jumpToForUpEvent(Context context, Class<?> clazz, Class<?> nextClazz, String from) {
        GoPageUtil.jumpToForUpEvent(context, clazz, nextClazz, from);
    }
}
