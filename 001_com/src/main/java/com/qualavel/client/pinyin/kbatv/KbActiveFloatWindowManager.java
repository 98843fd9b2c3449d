/*
 * Keeps one PopupWindow and its content view in static fields. inflateView makes the content,
 * createWindow wraps it and wires the ball's callbacks, and showFloatWindow fetches side
 * activities for the editor's package, showing the window only when the ball accepts one of them.
 * createWindow must run before showFloatWindow, which does nothing while either static field is
 * null. Because the request is asynchronous, its callback compares the window it started with
 * against the current one and drops results meant for a replaced window. Every failure or empty
 * answer ends in disMissWindow.
 */
package com.qualavel.client.pinyin.kbatv;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.qualavel.client.R;

import common.support.fwindow.KBActivteFloatBall;
import common.support.fwindow.KbAvInfoCallback;
import common.support.fwindow.KbAvPort;
import common.support.fwindow.KbvSideInfo;
import common.support.utils.Logger;

import java.util.List;

/**
 * The side-activity float ball inside the keyboard's own window, for when the app may not draw
 * over other apps (FloatBallService needs that permission). It lives in a PopupWindow placed at
 * the right edge just above the keyboard, and only in QQ (env 1) and WeChat (env 2).
 */
public class KbActiveFloatWindowManager {

    private static final String TAG = "KbActiveFloatWindow";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WX = "com.tencent.mm";

    /**
     * Shared by all methods. Only createWindow replaces it and nothing sets it back to null, so
     * dismissing just hides the window.
     */
    private static PopupWindow sWindow;
    private static View sContentView;

    /**
     * The window's content: a ConstraintLayout holding the float ball.
     */
    public static View inflateView(Context context) {
        // Inflated without a parent, so the root's own layout size is not applied; the window size
        // comes from createWindow.
        return LayoutInflater.from(context).inflate(R.layout.layout_kb_active_float_window, null);
    }

    /**
     * Builds the window around contentView (from inflateView); it replaces any earlier one.
     */
    public static void createWindow(Context context, View contentView, int width, int height) {
        // A window still showing is dismissed before the static fields point to the new one, so it
        // is not left on screen without a reference.
        disMissWindow();
        sContentView = contentView;
        // focusable false keeps focus in the keyboard's own window.
        PopupWindow window = new PopupWindow(contentView, width, height, false);
        // With clipping off, the window may be placed partly outside the screen instead of being
        // pushed back inside it.
        window.setClippingEnabled(false);
        window.setBackgroundDrawable(null);
        // Never takes the input method's place: keys keep going to the keyboard.
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        window.setTouchable(true);
        sWindow = window;
        KBActivteFloatBall ball = contentView.findViewById(R.id.kbActiveFloatBall);
        if (ball != null) {
            ball.setParentViewAnchor(contentView);
            // Lets the ball close its own window through disMissWindow.
            ball.setCloseWindow(KbActiveFloatWindowManager::disMissWindow);
            // When the red-packet countdown ends, the ball turns into the game icon.
            ball.setDownEndListener(ball::showGameBall);
        }
    }

    /**
     * Asks the server for the side activities of the current app (QQ or WeChat; other apps show
     * nothing) and shows the window over the right end of anchor (the keyboard's top area) with
     * the first activity the ball can show.
     */
    public static void showFloatWindow(InputMethodService service, View anchor) {
        if (service == null || anchor == null || sWindow == null || sContentView == null) {
            return;
        }
        EditorInfo editorInfo = service.getCurrentInputEditorInfo();
        // Only the package decides: env 1 for PACKAGE_QQ, env 2 for PACKAGE_WX, and any other or
        // missing package hides the window.
        String packageName = editorInfo != null ? editorInfo.packageName : null;
        final int env;
        if (PACKAGE_QQ.equals(packageName)) {
            env = 1;
        } else if (PACKAGE_WX.equals(packageName)) {
            env = 2;
        } else {
            disMissWindow();
            return;
        }
        // Captured so that the callback can tell whether createWindow replaced the window while
        // the request ran.
        final PopupWindow window = sWindow;
        KbAvPort.envType = env;
        KbAvPort.getKbAvInfo(env, new KbAvInfoCallback() {
            @Override
            public void onSuccess(List<KbvSideInfo> data) {
                // The window may have been rebuilt or dismissed while the request ran.
                if (window != sWindow || sContentView == null) {
                    return;
                }
                KBActivteFloatBall ball = sContentView.findViewById(R.id.kbActiveFloatBall);
                if (ball == null) {
                    return;
                }
                // Activities are tried in order. The first one that showFloatBall accepts is shown
                // and the rest are ignored; if none is accepted, the window is hidden.
                for (KbvSideInfo info : data) {
                    if (info != null && ball.showFloatBall(info)) {
                        showAtAnchor(window, anchor);
                        return;
                    }
                }
                disMissWindow();
            }

            @Override
            public void onFail() {
                disMissWindow();
            }
        });
    }

    private static void showAtAnchor(PopupWindow window, View anchor) {
        // A window already showing is left where it is. An anchor without a window token is not
        // attached, and showing the window against it would throw.
        if (window.isShowing() || anchor.getWindowToken() == null) {
            return;
        }
        View content = window.getContentView();
        // A window created with a non-positive width or height, such as WRAP_CONTENT, reports no
        // usable size, so the content is measured without limits and that size is used.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(spec, spec);
        int width = window.getWidth() > 0 ? window.getWidth() : content.getMeasuredWidth();
        int height = window.getHeight() > 0 ? window.getHeight() : content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        try {
            // The right edges are aligned and the window's bottom sits on the anchor's top. For
            // example, an anchor at (0, 1200) that is 1080 wide and a window of 200×150 give (880,
            // 1050).
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - width,
                    location[1] - height);
        } catch (Exception e) {
            Logger.e(TAG, "show: " + e.getMessage());
        }
    }

    public static void disMissWindow() {
        // Only a showing window is dismissed; the window object stays for a later show.
        if (sWindow != null && sWindow.isShowing()) {
            try {
                sWindow.dismiss();
            } catch (Exception e) {
                Logger.e(TAG, "dismiss: " + e.getMessage());
            }
        }
    }
}
