/*
 * Shows short messages through Toast objects that are kept in static fields and reused, so a new
 * message replaces the text of the toast on screen instead of stacking another. Plain and custom
 * toasts share oldMsg, oneTime and twoTime, which decide whether a repeated message is shown
 * again. Gravity set on a reused instance carries into later calls. Calls that touch Toast run on
 * the calling thread, and showSafeToast moves other threads onto the main looper.
 */
package common.support.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.client.R;

public class ToastUtils {

    protected static Toast toasts;
    protected static Toast customeToast;
    protected static Toast coinToast;
    /**
     * Last text set on a reused plain or custom toast. It is not set when a toast is first
     * created.
     */
    private static String oldMsg;
    /**
     * Timestamps in milliseconds; oneTime marks the previous show and twoTime the current call.
     */
    private static long oneTime;
    private static long twoTime;

    private static Toast topToast;

    /**
     * y is in dp and converted to px. The reused toast keeps the context it was first created
     * with.
     */
    public static void showAtTop(Context context, String msg, int y) {
        if (topToast == null) {
            topToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            topToast.setText(msg);
        }
        topToast.setGravity(Gravity.TOP, 0, UIUtils.dipToPx(y));
        topToast.show();
    }

    public static void showAtTop(Context context, int strRes, int y) {
        if (topToast == null) {
            topToast = Toast.makeText(context, strRes, Toast.LENGTH_SHORT);
        } else {
            topToast.setText(strRes);
        }
        topToast.setGravity(Gravity.TOP, 0, UIUtils.dipToPx(y));
        topToast.show();
    }

    /**
     * A null context or msg shows nothing. A message equal to the previous one is not set again. oldMsg is shared with showCustomToast.
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        if (toasts == null) {
            toasts = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toasts.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                // Toast.LENGTH_SHORT is the constant 0, so this passes whenever twoTime has moved
                // past oneTime.
                if (twoTime - oneTime > Toast.LENGTH_SHORT) {
                    toasts.show();
                }
            } else {
                oldMsg = msg;
                toasts.setText(msg);
                toasts.show();
            }
        }
        // Runs on both paths. After a first creation it replaces the time just stored with twoTime
        // from an earlier call, which is 0 if there was none.
        oneTime = twoTime;
    }


    public static void showCustomToast(Context context, String msg) {
        showCustomToast(context, msg, Gravity.CENTER);
    }

    /**
     * Gravity.BOTTOM picks the bottom layout and a 135 dp offset, and any other gravity uses the
     * centered layout with no offset. Gravity and offset are applied only when the toast is first
     * built, so later calls keep the first gravity.
     */
    public static void showCustomToast(Context context, String msg, int gravity) {
        if (context == null || msg == null) {
            return;
        }
        View toastView;
        if (gravity == Gravity.BOTTOM) {
            toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast_bottom, null);
        } else {
            toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        }
        // A fresh view is inflated on every call, but it is attached only when the toast is
        // created or the message changes; for a repeated message the toast keeps its earlier view.
        final TextView textView = (TextView) toastView.findViewById(R.id.textView);
        textView.setText(msg);
        if (customeToast == null) {
            customeToast = new Toast(context);
            customeToast.setView(toastView);
            customeToast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? UIUtils.dipToPx(135) : 0);
            customeToast.setDuration(Toast.LENGTH_SHORT);
            customeToast.show();

            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > Toast.LENGTH_SHORT) {
                    customeToast.show();
                }
            } else {
                oldMsg = msg;
                textView.setText(msg);
                customeToast.setView(toastView);
                customeToast.show();
            }
        }

        oneTime = twoTime;
    }

    public static void showCoinToast(Context context, String coin) {
        // The amount gets a plus sign, so "10" becomes "+10". The view is replaced on every call,
        // so the reused toast shows the latest amount for the long duration.
        View toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast_gold, null);
        TextView tvCoin = (TextView) toastView.findViewById(R.id.tvCoin);
        tvCoin.setText(String.format("+%s", coin));
        if (coinToast == null) {
            coinToast = new Toast(context);
        }
        coinToast.setView(toastView);
        coinToast.setGravity(Gravity.CENTER, 0, 0);
        coinToast.setDuration(Toast.LENGTH_LONG);
        coinToast.show();
    }

    /**
     * Like showToast(context, msg), placed at gravity (for example Gravity.CENTER).
     */
    public static void showToast(Context context, String msg, int gravity) {
        if (context == null || msg == null) {
            return;
        }
        if (toasts == null) {
            // Created without being shown so the gravity can be set first; the delegated showToast
            // then takes its reuse path.
            toasts = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        // The gravity stays on the shared toast, so later two-argument showToast calls appear at
        // this position too.
        toasts.setGravity(gravity, 0, 0);
        showToast(context, msg);
    }

    /**
     * Bound to the main looper at class load, so posted work runs on the UI thread whichever
     * thread posts it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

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
        // On the main thread the toast shows at once; from another thread it runs later, after
        // this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }
}
