/*
 * Sends the sign-in result as a broadcast keyed by ACTION_LOGIN_RESULT with a boolean extra.
 * Nothing is sent while BaseApp has no context.
 */
package common.support.utils;

import android.content.Intent;

import common.support.base.BaseApp;

/**
 * Tells the app's other components (such as the keyboard service) about the sign-in result with a
 * broadcast limited to this package.
 */
public class PCUtil {

    /**
     * Broadcast action sent after a sign-in attempt; extra EXTRA_LOGIN_SUCCESS holds the result.
     */
    public static final String ACTION_LOGIN_RESULT = "common.support.action.LOGIN_RESULT";
    public static final String EXTRA_LOGIN_SUCCESS = "login_success";

    public static void sendLoginReceiver(boolean success) {
        BaseApp context = BaseApp.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN_RESULT);
        // setPackage limits delivery to receivers inside this app, so no other app receives the
        // result.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_LOGIN_SUCCESS, success);
        context.sendBroadcast(intent);
    }
}
