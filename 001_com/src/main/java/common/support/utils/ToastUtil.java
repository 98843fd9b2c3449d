/*
 * Shows a toast through ToastUtils.showSafeToast, always passing the application context held by
 * BaseApp.
 */
package common.support.utils;

import common.support.base.BaseApp;

/**
 * A toast with the app's context, from any thread.
 */
public class ToastUtil {
    public static void show(String msg) {
        ToastUtils.showSafeToast(BaseApp.getContext(), msg);
    }
}
