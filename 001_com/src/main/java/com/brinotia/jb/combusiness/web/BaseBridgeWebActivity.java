/*
 * Builds on the base web activity in two steps. After the base views are set up, it binds the
 * WebProxy singleton to the inherited webView and registers the page handlers. After the base data
 * step, it loads url if one is present. The jumpToTab handler turns the page's JSON into a home
 * tab switch posted on EventBus. checkAppInstall tells the page whether one fixed package is
 * installed.
 */
package com.brinotia.jb.combusiness.web;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jk.jsbridgecore.proxy.WebProxy;

import common.biz.home.HomeEvents;
import common.support.base.BaseApp;
import common.support.utils.AppUtils;
import common.support.utils.Logger;
import common.support.webbean.JsJumpBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 协议混合模式的 BaseWebViewActivity: the page talks to native code through named handlers of the
 * WebProxy bridge, which subclasses add in registerNativeMethod. The activity counterpart of
 * BaseWebBridgeFragment.
 */
public abstract class BaseBridgeWebActivity extends BaseWebViewActivity {

    protected WebProxy webProxy;

    @Override
    protected void initViews() {
        super.initViews();
        webProxy = WebProxy.getInstance();
        webProxy.initWebView(webView);
        // Registration comes after initWebView, so the handlers attach to the bound view. A
        // subclass that overrides registerNativeMethod must call super to keep these two handlers.
        registerNativeMethod();
    }

    /**
     * Loads the page once BaseWebViewActivity has read url from the intent.
     */
    @Override
    protected void initData() {
        super.initData();
        if (!TextUtils.isEmpty(url)) {
            webProxy.loadUrl(url);
        }
    }

    protected void registerNativeMethod() {
        webProxy.registerHandle("jumpToTab", (data, callBackProxy) -> {
            Logger.i("BridgeLog", "from JavaScript data:" + data);
            if (!TextUtils.isEmpty(data)) {
                JsJumpBean jumpBean = new Gson().fromJson(data, JsJumpBean.class);
                convertToJump(jumpBean);
            }
            // The page gets its reply even when data is empty and no jump happens.
            callBackProxy.onCallBack("from java call");
        });

        webProxy.registerHandle("checkAppInstall", (data, callBackProxy) -> {
            // Replies with the string 1 when the package is installed and 0 otherwise.
            String installed = AppUtils.isInstalledApk(BaseApp.getContext(), "com.qualavel.client.fast") ? "1" : "0";
            callBackProxy.onCallBack(installed);
        });
    }

    private void convertToJump(JsJumpBean jsJumpBean) {
        if (jsJumpBean == null) {
            return;
        }
        String tab = "smartPig";
        // A null page is switched on as an empty string. Any page other than mine, makeMoney or
        // welfare keeps the default smartPig; for example, page home goes to smartPig.
        switch (jsJumpBean.page == null ? "" : jsJumpBean.page) {
            case "mine":
                tab = "me";
                break;
            case "makeMoney":
                tab = "makeMoney";
                break;
            case "welfare":
                tab = "welfare";
                break;
        }
        // The whole bean travels with the event, so the receiver sees every field the page sent.
        EventBus.getDefault().post(new HomeEvents.TabSwitchEvent(tab, jsJumpBean));
    }
}
