package common.support.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import common.support.R;

/**
 * Toast helpers. One system toast and one custom (layout_toast) toast are reused, so repeated calls
 * replace the text instead of queueing. showToast and showCustomToast must run on the main thread;
 * showSafeToast may be called from any thread.
 */
public class ToastUtils {

    protected static Toast toasts;
    protected static Toast customeToast;
    private static String oldMsg;
    private static long oneTime;
    private static long twoTime;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Once the toast exists, a message equal to the previous one is not set again, only shown.
     * oldMsg is shared with showCustomToast.
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        if (toasts == null) {
            toasts = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toasts.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > Toast.LENGTH_SHORT) {
                    toasts.show();
                }
            } else {
                oldMsg = msg;
                toasts.setText(msg);
                toasts.show();
            }
        }
        oneTime = twoTime;
    }

    /**
     * Like showToast(context, msg), placed at gravity (for example Gravity.CENTER).
     */
    public static void showToast(Context context, String msg, int gravity) {
        if (context == null || msg == null) {
            return;
        }
        if (toasts == null) {
            toasts = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        toasts.setGravity(gravity, 0, 0);
        showToast(context, msg);
    }

    /**
     * Shows msg centred in the app's own toast layout (R.layout.layout_toast, text in R.id.textView).
     */
    public static void showCustomToast(Context context, String msg) {
        showCustomToast(context, msg, Gravity.CENTER);
    }

    /**
     * Like showCustomToast(context, msg), placed at gravity (for example Gravity.BOTTOM).
     */
    public static void showCustomToast(Context context, String msg, int gravity) {
        if (context == null || msg == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.layout_toast, null);
        final TextView textView = (TextView) toastView.findViewById(R.id.textView);
        textView.setText(msg);
        if (customeToast == null) {
            customeToast = new Toast(appContext);
            customeToast.setView(toastView);
            customeToast.setGravity(gravity, 0, 0);
            customeToast.setDuration(Toast.LENGTH_SHORT);
            customeToast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            customeToast.setGravity(gravity, 0, 0);
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > Toast.LENGTH_SHORT) {
                    customeToast.show();
                }
            } else {
                oldMsg = msg;
                customeToast.setView(toastView);
                customeToast.show();
            }
        }
        oneTime = twoTime;
    }

    /**
     * Like showToast, but safe from any thread (for example a JavaScript bridge thread): the toast
     * is posted to the main thread, and a failure to show it is logged instead of thrown.
     */
    public static void showSafeToast(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                try {
                    showToast(context, msg);
                } catch (Exception e) {
                    Logger.e("ToastUtils", "showSafeToast failed", e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }
}
