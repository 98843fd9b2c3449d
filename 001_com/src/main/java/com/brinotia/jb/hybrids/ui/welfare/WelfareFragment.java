/*
 * Hosts the welfare web page in a bridged WebView and exposes methods that its JavaScript can
 * call. showWebPage remembers the production URL so that reloadPage can load it again later from
 * script. Between attach and detach the fragment listens on EventBus for login results and
 * forwards them into the page as a loginCallBack call. invokeJSPeedShare parses a share request
 * from the page, opens the share panel and then calls the named JavaScript function. Visibility
 * changes trigger notificationRefresh and a show statistic.
 */
package com.brinotia.jb.hybrids.ui.welfare;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseApp;
import common.support.base.BaseWebBridgeFragment;
import common.support.model.event.LoginEvent;
import common.support.share.ShareBusinessAdapter;
import common.support.share.ShareManager;
import common.support.share.data.ShareBean;
import common.support.share.data.ShareObject;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 福利大厅
 */
public class WelfareFragment extends BaseWebBridgeFragment {
    private static final String NAME = "welfare";
    private static final String HOME_URL_PRE = "https://h5-pre.app.example/luckyTicket/index.html";

    private static final String HOME_URL = "https://h5.app.example/luckyTicket/index.html#/home";
    private static final String HOME_URL_TEST = "https://h5uat.app.example/luckyTicket/index.html#/home";
    /**
     * Null until showWebPage runs, and reloadPage does nothing while it is empty.
     */
    private String homeUrl;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check is needed because onAttach can run again for the same instance, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void buildWebCore() {
    }

    @Override
    public void showWebPage() {
        homeUrl = getURL();
        webProxy.loadUrl(homeUrl);
    }

    @JavascriptInterface
    public void reloadPage() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (!TextUtils.isEmpty(homeUrl) && mWebView != null) {
                mWebView.loadUrl(homeUrl);
            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh runs on both visible and hidden transitions, but only becoming visible
        // records the show statistic.
        notificationRefresh(false);
        if (isVisibleToUser) {
            Map<String, String> params = new HashMap<>();
            params.put("from", "0");
            CountUtil.doShow(85, 1459, params);
        }
    }

    @Override
    public void onFirstVisibleAfterResume() {
        super.onFirstVisibleAfterResume();
        notificationRefresh(false);
    }

    @Override
    public void registerJsInterface() {
        if (mWebView != null) {
            // The same object is exposed under both names, so page scripts using either name reach
            // the same JavascriptInterface methods.
            mWebView.addJavascriptInterface(this, "androidMethodThor");
            mWebView.addJavascriptInterface(this, "android");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        // For example, a successful login sends {"isLogin":1} and a failed one sends
        // {"isLogin":0}.
        String jsonBack = "{\"isLogin\":" + (loginEvent.isLoginOk() ? 1 : 0) + "}";
        loginCallBack(jsonBack);
    }

    @JavascriptInterface
    public void invokeJSPeedShare(String parmers, String callBack) {
        if (getActivity() == null || TextUtils.isEmpty(parmers)) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "分享失败");
            return;
        }
        Logger.i("JackShare", "jsParmers:" + parmers);
        Gson gson = new Gson();
        ShareBean shareBean = gson.fromJson(parmers, ShareBean.class);
        Logger.i("JackShare", "sharebean wxUrl:" + shareBean.wxUrl + ";qqurl:" + shareBean.qqUrl);
        if (shareBean != null) {
            String shareKey = shareBean.code;

            ShareObject shareObject = new ShareObject();
            shareObject.title = shareBean.title;
            shareObject.content = shareBean.desc;
            shareObject.thumbUrl = shareBean.icon;
            shareObject.webUrl = shareBean.wxUrl;
            shareObject.qqUrl = shareBean.qqUrl;
            // All the listener callbacks are empty, so the page callback below fires right after
            // the panel opens, not after sharing finishes.
            ShareBusinessAdapter.openShow((AppCompatActivity) getActivity(), shareBean.channel, shareObject, new ShareManager.ShareListener() {
                @Override
                public void onStart(PlatformType platformType) {
                }

                @Override
                public void onShareSuccess(PlatformType platformType) {
                }

                @Override
                public void onCancel(PlatformType platformType) {
                }

                @Override
                public void onError(PlatformType platformType, Throwable error) {
                }
            });

            if (!TextUtils.isEmpty(callBack)) {
                getActivity().runOnUiThread(() -> {
                    try {
                        // callBack is a JavaScript function name from the page, called with no
                        // arguments; for example, onShared becomes javascript:onShared().
                        String js = "javascript:" + callBack + "()";
                        mWebView.loadUrl(js);
                    } catch (Exception exp) {
                    }
                });
            }
        }
    }

    private void loginCallBack(String loginObject) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // The JSON is wrapped in single quotes, so the page receives it as a string and parses
            // it itself.
            String loginUrl = "javascript:loginCallBack('" + loginObject + "')";
            mWebView.loadUrl(loginUrl);
        });
    }

    private String getURL() {
        // Returns the production home URL whatever the environment.
        return HOME_URL;
    }
}
