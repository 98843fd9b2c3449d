/*
 * Starts activities for the app: a plain jump with optional extras, a jump that passes its source
 * and the next page's class name, and the task web page with its address and full-screen choice.
 * All of them go through start(), which adds a new-task flag when the context is not an Activity.
 */
package com.qualavel.client.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinotia.jb.combusiness.web.TaskWebViewActivity;

/**
 * 页面跳转
 */
public class GoPageUtil {

    /** jumpToForUpEvent：目标页完成（如登录）后要打开的页面类名 */
    public static final String KEY_NEXT_PAGE = "key_next_page";

    public static void jumpToActivity(Context context, Class<?> clazz) {
        jumpToActivity(context, clazz, null);
    }

    public static void jumpToActivity(Context context, Class<?> clazz, Bundle bundle) {
        // A null context or a null class starts nothing.
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    /**
     * 打开 clazz；nextClazz 不为空时随 intent 带上（如先登录，登录后再进入提现页），from 为来源。
     */
    public static void jumpToForUpEvent(Context context, Class<?> clazz, Class<?> nextClazz, String from) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtra("from", from);
        if (nextClazz != null) {
            // The intent carries the class name as a string, not the class itself.
            intent.putExtra(KEY_NEXT_PAGE, nextClazz.getName());
        }
        start(context, intent);
    }

    public static void jumpToWebActivity(Context context, String url, boolean isFullScreen) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TaskWebViewActivity.class);
        intent.putExtra("key_h5_url", url);
        intent.putExtra("key_h5_is_fullscreen", isFullScreen);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
