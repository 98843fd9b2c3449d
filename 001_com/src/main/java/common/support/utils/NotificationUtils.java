/*
 * Builds and posts one notification under a fixed id, so each call replaces the previous one
 * instead of adding another. It uses the application context and creates its channel before every
 * post on Android 8 and above. It attaches a launch intent for the app's main activity that
 * records where the post came from. Any failure is logged and swallowed, so callers get no result.
 */
package common.support.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import common.support.base.BaseApp;

/**
 * The resident coin notification: today's coins and the coin balance, updated in place (one id).
 * Tapping it opens the app.
 */
public class NotificationUtils {

    /**
     * Keep both ids stable: a renamed channel id leaves the old channel in the user's settings,
     * and the notification id is also the PendingIntent request code.
     */
    public static final String CHANNEL_ID = "coin_status";
    public static final int NOTIFICATION_ID = 1001;
    /**
     * Extra on the tap intent: true when the keyboard posted the notification.
     */
    public static final String EXTRA_FROM_KEYBOARD = "notification_from_keyboard";

    /**
     * Posts or updates the coin notification. It is ongoing and alerts only when first posted.
     *
     * @param fromKeyboard true when the keyboard service posts it, recorded on the tap intent
     */
    public static void showFinalNotification(String coinToday, String coinBalance, boolean fromKeyboard) {
        Context context = BaseApp.getContext();
        if (context == null) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "金币提醒", NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                // Creating a channel that already exists does not reset the user's settings for
                // it, so repeating this on every post does no harm.
                manager.createNotificationChannel(channel);
            }
            // The app icon is used, and a system icon is the fallback, because a notification
            // without a small icon is rejected.
            int icon = context.getApplicationInfo().icon;
            if (icon == 0) {
                icon = android.R.drawable.sym_def_app_icon;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle("今日金币：" + StringUtils.noNull(coinToday))
                    .setContentText("金币余额：" + StringUtils.noNull(coinBalance))
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setShowWhen(false)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
            // Null when the app has no launcher activity; the notification then has no tap action.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.putExtra(EXTRA_FROM_KEYBOARD, fromKeyboard);
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code, so a tap always carries the latest fromKeyboard value.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_IMMUTABLE exists from Android 6, and from Android 12 every
                    // PendingIntent must state whether it is mutable.
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, launch, flags));
            }
            Notification notification = builder.build();
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Logger.e("NotificationUtils", "showFinalNotification failed", e);
        }
    }
}
