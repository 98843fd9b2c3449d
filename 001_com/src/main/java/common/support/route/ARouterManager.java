/*
 * Starts the app's screens in two ways: through ARouter paths for the routed pages, with extras
 * under fixed keys, and by explicit class name for screens that are opened from the keyboard.
 * Every start takes the caller's Context. For the class starts, a context that is not an activity
 * gets NEW_TASK, and a missing class is only logged.
 */
package common.support.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import common.support.utils.Logger;

/**
 * Opens the app's pages by route path (the same paths as common.support.utils.ConstantKeys).
 */
public class ARouterManager {

    /**
     * Each path must match the target's registered route exactly, or ARouter finds no page.
     */
    public static final String PATH_TASK_WEBVIEW = "/combusiness/webview";
    public static final String PATH_CASH = "/business/cash";
    public static final String PATH_SETTING = "/inputmethod/setting";
    public static final String PATH_COIN_DETAIL = "/account/coindetail";

    /**
     * The in-app web page for url, with title shown in its title bar.
     */
    public static void gotoWebviewActivity(Context context, String url, String title) {
        // The extras use the keys the web page reads, "key_h5_url" and "title"; a null title is
        // passed on as it is.
        ARouter.getInstance()
                .build(PATH_TASK_WEBVIEW)
                .withString("key_h5_url", url)
                .withString("title", title)
                .navigation(context);
    }

    /**
     * The same web page, named as the about and settings screens call it.
     */
    public static void gotoTaskWebViewActivity(Context context, String url, String title) {
        gotoWebviewActivity(context, url, title);
    }

    /**
     * The web page for url, full screen when isFullScreen ("key_h5_is_fullscreen").
     */
    public static void gotoWebActivity(Context context, String url, boolean isFullScreen) {
        // Sends no title extra; the full-screen choice travels as a boolean extra.
        ARouter.getInstance()
                .build(PATH_TASK_WEBVIEW)
                .withString("key_h5_url", url)
                .withBoolean("key_h5_is_fullscreen", isFullScreen)
                .navigation(context);
    }

    /**
     * The cash-out page; from tells it which entry opened it (sent as the string extra "from").
     */
    public static void gotoCashActivity(Context context, int from) {
        // from is sent as a string, so 3 becomes "3", and the receiver must read a string extra
        // and not an int.
        ARouter.getInstance()
                .build(PATH_CASH)
                .withString("from", String.valueOf(from))
                .navigation(context);
    }

    public static void gotoSettingActivity(Context context, String from) {
        // Here from is already a string and is passed on unchanged.
        ARouter.getInstance()
                .build(PATH_SETTING)
                .withString("from", from)
                .navigation(context);
    }

    public static void gotoCoinDetailActivity(Context context) {
        // Opens the coin detail page with no extras.
        ARouter.getInstance()
                .build(PATH_COIN_DETAIL)
                .navigation(context);
    }

    /**
     * The no-UI trampoline from the keyboard into the app (RouterActivity): bundle carries "type"
     * (1 keyboard task, 2 cash) and the task. Started by class, with NEW_TASK, because the caller
     * is the input method service.
     */
    public static void gotoRouterActivity(Context context, Bundle bundle) {
        startByClass(context, "com.qualavel.client.ui.RouterActivity", bundle);
    }

    /**
     * Asks for the phone and storage permissions the gold-coin strip needs.
     */
    public static void gotoKeyboardPermissionActivity(Context context) {
        startByClass(context, "com.qualavel.client.ui.KeyboardPermissionActivity", null);
    }

    /**
     * The super coin mode is switched on in the input settings page.
     */
    public static void gotoSuperCoinModeActivity(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_INPUTSWITCHTITLE", "金币设置");
        startByClass(context, "com.qualavel.client.ui.setting.InputSettingActivity", bundle);
    }

    private static void startByClass(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        // setClassName with a context resolves the class within this app's own package, so the
        // named class must live in that package.
        intent.setClassName(context, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a service or application context requires NEW_TASK, while an
        // activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A missing activity is only logged, so the caller gets no sign that nothing opened.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("ARouterManager", "no activity " + className);
        }
    }

    /**
     * The permission prompt screen (PermissionGuideActivity): audio or storage request, or the
     * input-method guide panel, by the flags in bundle.
     */
    public static void gotoPermissionGuideActivity(Context context, Bundle bundle) {
        startByClass(context, "com.qualavel.client.ui.PermissionGuideActivity", bundle);
    }
}
