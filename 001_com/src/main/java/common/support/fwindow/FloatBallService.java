/*
 * Owns one KBActivteFloatBall and one overlay-window entry for it. Start commands and the local
 * show broadcast both go through showBall. showBall lets the ball pick the first activity it
 * accepts and attaches the view once, while dismiss only detaches it. mAttached tracks whether the
 * view is in the window manager, so add and remove are never doubled. The ball object is kept
 * across detaches and dropped only in onDestroy.
 */
package common.support.fwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.WindowManager;

import common.support.fwindow.permission.FloatOVerLaysPermission;
import common.support.utils.Logger;

import java.util.ArrayList;

/**
 * Hosts the side-activity float ball (KBActivteFloatBall) in a system overlay window while the
 * keyboard is used in QQ or WeChat. Started with the activities under ADV_CONFIG_DATA_KEY; while
 * it runs (isStart), the keyboard sends the local broadcasts "action_show" (same extra, new
 * activities) and "action_dismiss" (hide the ball) instead of starting it again.
 */
public class FloatBallService extends Service {

    public static final String ACTION_SHOW = "action_show";
    public static final String ACTION_DISMISS = "action_dismiss";
    public static final String KEY_CONFIG_DATA = "ADV_CONFIG_DATA_KEY";

    private static final String TAG = "FloatBallService";

    /**
     * Set in onCreate and cleared in onDestroy, and it lives only in this process.
     */
    public static boolean isStart = false;

    private WindowManager mWindowManager;
    private KBActivteFloatBall mFloatBall;
    /**
     * True only between a successful addView and the next removeBall. It guards against adding the
     * same view twice, which the window manager rejects.
     */
    private boolean mAttached;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SHOW.equals(intent.getAction())) {
                ArrayList<KbvSideInfo> data = intent.getParcelableArrayListExtra(KEY_CONFIG_DATA);
                showBall(data);
            } else if (ACTION_DISMISS.equals(intent.getAction())) {
                removeBall();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW);
        filter.addAction(ACTION_DISMISS);
        // Local broadcasts stay within this process, so only senders in the same process reach
        // this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent, the ball is left as it is.
        if (intent != null) {
            ArrayList<KbvSideInfo> data = intent.getParcelableArrayListExtra(KEY_CONFIG_DATA);
            showBall(data);
        }
        // If the process is killed, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    /**
     * Shows the first activity the ball can show (a red-packet countdown or a game); hides the
     * ball when there is none, or when the overlay permission was taken back.
     */
    private void showBall(ArrayList<KbvSideInfo> data) {
        if (data == null || data.isEmpty() || !FloatOVerLaysPermission.canDrawOverlays(this)) {
            removeBall();
            return;
        }
        // The ball is created once and reused. The listeners set here read mFloatBall, so after
        // onDestroy they do nothing.
        if (mFloatBall == null) {
            mFloatBall = new KBActivteFloatBall(this);
            mFloatBall.setParentViewAnchor(mFloatBall);
            mFloatBall.setCloseWindow(this::removeBall);
            // When the red-packet countdown ends, the ball turns into the game icon.
            mFloatBall.setDownEndListener(() -> {
                if (mFloatBall != null) {
                    mFloatBall.showGameBall();
                }
            });
        }
        // Entries are tried in order and the first one showFloatBall accepts wins. An already
        // attached ball is only updated in place.
        for (KbvSideInfo info : data) {
            if (info != null && mFloatBall.showFloatBall(info)) {
                attachBall();
                return;
            }
        }
        // No entry was accepted, so an attached ball is taken down.
        removeBall();
    }

    private void attachBall() {
        if (mAttached || mWindowManager == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY, and older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // The ball never takes focus, so typing goes on in the app behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The ball sits at the middle of the end edge. With FLAG_NOT_TOUCH_MODAL, touches outside
        // it go to the app behind.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // addView can fail, e.g. without the overlay permission. mAttached then stays false, so a
        // later show tries again.
        try {
            mWindowManager.addView(mFloatBall, params);
            mAttached = true;
        } catch (Exception e) {
            Logger.e(TAG, "addView: " + e.getMessage());
        }
    }

    private void removeBall() {
        if (!mAttached || mWindowManager == null || mFloatBall == null) {
            return;
        }
        // mAttached is cleared even when removeView fails, so the next show adds the view again.
        try {
            mWindowManager.removeView(mFloatBall);
        } catch (Exception e) {
            Logger.e(TAG, "removeView: " + e.getMessage());
        }
        mAttached = false;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so no broadcast can reattach the ball after it is
        // removed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        removeBall();
        mFloatBall = null;
        isStart = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
