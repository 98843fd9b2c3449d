/*
 * Builds the H5 folder address from the network base url. Opens H5 pages in TaskWebViewActivity
 * from the application context, optionally behind a login check.
 */
package com.brinotia.jb.hybrids;

import android.content.Intent;

import com.account.ui.LoginActivity;
import com.brinotia.jb.combusiness.web.TaskWebViewActivity;

import common.support.base.BaseApp;
import common.support.net.Urls;
import common.support.utils.UserUtils;

/**
 * Where the app's own H5 pages are served, and opening them in the task web page.
 */
public class H5UrlEnvironment {

    /** The folder of the H5 pages, ending in '/'. */
    public static String getH5Environment() {
        return Urls.getBaseUrl() + "/h5/";
    }

    /** Opens url in the task web page (full screen or not; refreshed when shown again or not). */
    public static void jumpPigGeneralH5(String url, boolean isFullScreen, boolean isNeedRefresh) {
        // Uses the application context, so NEW_TASK is required. The refresh flag goes under
        // KEY_H5_REFRESH, unlike the lower-case url and fullscreen keys.
        Intent intent = new Intent(BaseApp.getContext(), TaskWebViewActivity.class);
        intent.putExtra("key_h5_url", url);
        intent.putExtra("key_h5_is_fullscreen", isFullScreen);
        intent.putExtra("KEY_H5_REFRESH", isNeedRefresh);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }

    /** As jumpPigGeneralH5, but a user not logged in gets the login page instead. */
    public static void jumpPigNeedLoginH5(String url, boolean isFullScreen, boolean isNeedRefresh) {
        // A user who is not logged in only gets the login page. url is not passed on, so nothing
        // here opens the H5 page after login.
        if (!UserUtils.isLogin()) {
            Intent intent = new Intent(BaseApp.getContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApp.getContext().startActivity(intent);
            return;
        }
        jumpPigGeneralH5(url, isFullScreen, isNeedRefresh);
    }
}
