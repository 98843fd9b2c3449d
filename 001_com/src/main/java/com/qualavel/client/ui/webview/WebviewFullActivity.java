/*
 * Hosts a full-screen WebView page and a JavaScript bridge that lets the loaded page play ads,
 * claim coins, read the task's coin levels, fetch signed request headers and close the screen.
 * initViews wires the views and configures the WebView before initData loads the URL from the
 * intent, so the bridge and settings are in place for the first page load. Each bridge method is
 * called from page script and does its work, often asynchronously through AdSdkManager or
 * CoinHelper. It answers by loading, on the UI thread, a javascript: URL that invokes a named
 * callback function in the page. An optional task code type starts a timer on load, and onDestroy
 * saves that timer and tears the WebView down.
 */
package com.qualavel.client.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.inno.innosdk.pb.InnoMain;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.adlib.AdSdkManager;
import common.support.model.TaskInfo;
import common.support.model.CoinConfig;
import common.support.model.CoinLevel;
import common.support.model.CoinResult;
import common.support.model.UserAgent;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.config.ParameterConfig;
import common.support.model.TaskEvent;
import common.support.model.UserTask;
import common.support.utils.ConfigUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.MD5Util;
import common.support.utils.OSUtils;
import common.support.utils.PhoneInfoUtil;
import common.support.utils.TimingUtil;
import common.support.utils.UserUtils;
import common.support.net.NetUtils;
import common.support.base.BaseActivity;
import common.support.net.CoinHelper;
import common.support.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class WebviewFullActivity extends BaseActivity implements View.OnClickListener {
    private TextView leftIcon;
    private TextView titleTv;
    private ImageView closeWebView;
    protected WebView webView;
    /**
     * The address from the intent; it is both the first page loaded and the reference host that
     * getHeaders compares the current page against.
     */
    private String url;
    private UserTask userTask;
    private String title;
    /**
     * When non-empty, keys the timer started in initData and saved in onDestroy; empty or missing
     * means no timing at all.
     */
    private String taskCodeType;

    @Override
    protected int getContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean hasTitleBar() {
        // Returning false makes initViews hide the titleBar layout, so titleTv is still filled in
        // but not shown.
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void titleBarLeftClick() {
        this.finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        leftIcon = (TextView) findViewById(R.id.leftIcon);
        titleTv = (TextView) findViewById(R.id.titleTv);
        webView = (WebView) findViewById(R.id.webView);
        closeWebView = (ImageView) findViewById(R.id.closeWebView);
        closeWebView.setOnClickListener(this);
        if (!hasTitleBar()) {
            titleBar.setVisibility(View.GONE);
        }
        // initWebview installs the clients and the bridge object, then setWebViewSetting enables
        // JavaScript and sets the user agent; both run before initData calls loadUrl.
        initWebview();
        setWebViewSetting();
    }

    @Override
    protected void initData() {
        // With no intent or no extras, url, userTask and taskCodeType all stay null; getConfig
        // then never replies and no timer starts.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                title = bundle.getString("title");
                titleTv.setText(StringUtils.noNull(title));
                url = bundle.getString("key_h5_url");
                // userTask supplies the event list that getConfig turns into coin levels.
                userTask = (UserTask) bundle.getParcelable("key_h5_object");
                taskCodeType = bundle.getString("task_code_type");
            }
        }
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(taskCodeType)) {
            TimingUtil.beginTimeCalculate(taskCodeType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the screen instead of stepping back through WebView history; the
        // event is still passed on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the app-wide useKeyboardInApp flag each time this screen comes to the front;
        // nothing in this class resets it.
        App.useKeyboardInApp = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        webView.setVerticalScrollbarOverlay(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's document title replaces the title from the intent, but only when it
                // is not empty.
                if (!StringUtils.isEmpty(title) && titleTv != null) {
                    titleTv.setText(title);
                }
            }
        };
        webView.setWebChromeClient(wvcc);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        // Exposes this activity to page scripts as androidMethodThor; only its
        // @JavascriptInterface methods can be called from JavaScript.
        webView.addJavascriptInterface(this, "androidMethodThor");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels that load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("h5 url：" + url);
                // Only logs the URL; the super call returns false, so the WebView itself loads
                // every link the page follows.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Switches automatic image loading back on once a page finishes, but only if it is
                // currently off.
                if (null != webView && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
    }

    /**
     * h5 播放广告
     *
     */
    @JavascriptInterface
    public void playAD(String adPosition, String eventId, String page) {
        // All three arguments arrive as strings from JavaScript; a non-numeric adPosition or
        // eventId throws NumberFormatException here, before any ad is requested.
        Integer intAdPosition = Integer.valueOf(adPosition);
        TaskInfo adInfo = new TaskInfo();
        adInfo.eventId = Integer.parseInt(eventId);
        // Owner code 9 is the default, and a page value of luckyspin in any letter case switches
        // it to 4; for example "LuckySpin" gives 4 and "home" gives 9.
        int ownerCode = 9;
        if (page.equalsIgnoreCase("luckyspin")) {
            ownerCode = 4;
        }
        // The lambda reports 200 to the page only when the SDK invokes it; the last argument
        // passed is null.
        AdSdkManager.getInstance().showAdV2(intAdPosition, ownerCode, adInfo, () -> playADCallback(200), null);
    }

    public void playADCallback(int code) {
        // Bridge calls and SDK callbacks can arrive off the main thread, while WebView methods
        // must run on it, so the reply is posted to the UI thread and skipped if onDestroy has
        // already cleared webView.
        WebviewFullActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                // For the value 200 passed from playAD this builds
                // javascript:playADCallback('200').
                String call = "javascript:playADCallback('" + String.valueOf(code) + "')";
                webView.loadUrl(call);
            }
        });
    }

    /**
     * H5 端传码，进行加金币
     *
     */
    @JavascriptInterface
    public void addCoin(String code) {
        // Returns at once; the page learns the outcome only through addCoinCallback.
        addCoinPost(code);
    }

    public void addCoinCallBack(CoinResult coninResult) {
        WebviewFullActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                // The result is serialized to JSON and wrapped in single quotes, so the page
                // function receives a JSON string it has to parse.
                String call = "javascript:addCoinCallback('" + new Gson().toJson(coninResult) + "')";
                webView.loadUrl(call);
            }
        });
    }

    /**
     * Two-step claim: CoinHelper.addCoin exchanges the page's code for a ticket, then ConfirmCoin
     * exchanges the ticket for the awarded data. Only a non-null confirmation produces a reply,
     * with code 200 and the confirmed coin amount; an error at either step or a null confirmation
     * sends nothing back to the page.
     */
    private void addCoinPost(String code) {
        CoinHelper.AddCoinListener addCoinListener = new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                CoinHelper.ConfirmCoin(WebviewFullActivity.this, ticket, new CoinHelper.ConfirmCoinListener() {
                    @Override
                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                        if (data != null) {
                            CoinResult result = new CoinResult();
                            result.setCode(200);
                            result.setCoin(data.coin);
                            addCoinCallBack(result);
                        }
                    }

                    @Override
                    public void onGetError(int code, String error) {

                    }
                });
            }

            @Override
            public void onGetError(int code, String error) {

            }
        };
        CoinHelper.addCoin(this, code, addCoinListener);
    }

    /**
     * 获取配置信息
     *
     */
    @JavascriptInterface
    public void getConfig() {
        // Without a userTask from the intent the page gets no callback at all.
        if (userTask != null) {
            ParameterConfig config = ConfigUtils.getConfig();
            CoinConfig coinConfig = new CoinConfig();
            // The rate comes from the global ParameterConfig, while the levels come from this
            // task's events.
            coinConfig.setRate(config.coinExchangeRate);
            List<CoinLevel> coinLevels = new ArrayList<>();
            List<TaskEvent> taskEvents = userTask.events;
            // Copies each event's coin, eventId and score into a CoinLevel in the same order; an
            // empty event list yields an empty levels list.
            for (int index = 0; index < taskEvents.size(); index++) {
                CoinLevel coinLevel = new CoinLevel();
                coinLevel.setCoin(taskEvents.get(index).coin);
                coinLevel.setEventId(taskEvents.get(index).eventId);
                coinLevel.setScore(taskEvents.get(index).score);
                coinLevels.add(coinLevel);
            }
            coinConfig.setLevels(coinLevels);
            getConfigCallback(coinConfig);
        }
    }

    public void getConfigCallback(CoinConfig coinConfig) {
        WebviewFullActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As in the other callbacks, the config reaches the page as a quoted JSON string.
                String call = "javascript:getConfigCallback('" + new Gson().toJson(coinConfig) + "')";
                webView.loadUrl(call);
            }
        });
    }

    /**
     * 获取header头信息
     *
     */
    @JavascriptInterface
    public void getHeaders() {
        WebviewFullActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The headers carry the auth token and a signature, so they are sent only while
                // the page shown has the same host as the intent URL; after navigating to another
                // host the page gets no reply.
                if (webView == null || !isTrustedPage(webView.getUrl())) {
                    return;
                }
                HashMap<String, Object> hashMap = getPublicParams(WebviewFullActivity.this);
                String call = "javascript:getHeadersCallback('" + new Gson().toJson(hashMap) + "')";
                webView.loadUrl(call);
            }
        });
    }

    private boolean isTrustedPage(String pageUrl) {
        // An empty intent URL or an empty current URL counts as a mismatch.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        // Only hosts are compared, ignoring case, scheme, port and path, so an https and an http
        // address on the same host in different letter case match; a URL without a host never
        // matches.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * 关闭页面
     *
     */
    @JavascriptInterface
    public void closeMe() {
        // Lets the page close the screen, which leads to onDestroy saving the task timer.
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkLoads(false);
        settings.setBlockNetworkImage(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        // The user agent is replaced entirely by a JSON object of device and account details,
        // including the Android ID, user id and auth token, so servers receive JSON instead of a
        // browser user agent string.
        Gson gson = new Gson();
        UserAgent userAgent = new UserAgent();
        userAgent.setDeviceType(Build.MODEL);
        userAgent.setAndroidVersion(PhoneInfoUtil.getInstance().getVersion(this));
        userAgent.setBrand(PhoneInfoUtil.getInstance().getDeviceBrand());
        userAgent.setRomVersion(OSUtils.getRomInfo());
        userAgent.setDeviceToken(PhoneInfoUtil.getInstance().getAndroidId(this));
        userAgent.setUserId(UserUtils.getUserId());
        userAgent.setAuthToken(UserUtils.getToken());
        String userAgentString = gson.toJson(userAgent);
        settings.setUserAgentString(userAgentString);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Only the close icon is handled here; other clicks reach the superclass only.
        if (id == R.id.closeWebView) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Saves the timer started in initData under the same key.
        if (!TextUtils.isEmpty(taskCodeType)) {
            TimingUtil.saveTimeCalculate(this, taskCodeType);
        }
        if (webView != null) {
            // Blank content and cleared history stop the current page before the WebView is
            // detached and destroyed; nulling the field makes pending ad, coin and header replies
            // skip their loadUrl.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the header map sent to the page. The timestamp is the current time in milliseconds as
     * a string, and the nonce is the MD5 of the InnoMain.checkInfo value joined with a random
     * UUID, so it differs on every call. NetUtils computes the signature from that nonce and
     * timestamp, so all three must come from this same call.
     */
    public HashMap<String, Object> getPublicParams(Context context) {
        HashMap<String, Object> signMap = new HashMap<>();
        signMap.put("Auth-Token", UserUtils.getToken());
        signMap.put("User-Agent-Platform", "android");
        // Slashes in the model name become underscores, so a model reported as A/B is sent as A_B.
        signMap.put("User-Agent-Device-Type", Build.MODEL.replace('/', '_'));
        signMap.put("User-Agent-Device-Id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        signMap.put("User-Agent-Channel", StringUtils.getChannel(context));
        signMap.put("User-Agent-System-Version", Build.VERSION.RELEASE);
        signMap.put("User-Agent-App-Version", DeviceUtils.getVersionName(context));
        String timestamp = System.currentTimeMillis() + "";
        signMap.put("GK-Timestamp", timestamp);
        signMap.put("GK-App-Key", "YOUR_APP_KEY");
        signMap.put("GK-App-Secret", "YOUR_APP_SECRET");
        String tk = InnoMain.checkInfo(context);
        signMap.put("User-Agent-TK", tk);
        String nonce = MD5Util.encode(tk + UUID.randomUUID());
        signMap.put("GK-Nonce", nonce);
        String gkSignatureParams = NetUtils.getGKSignatureParams(context, nonce, timestamp);
        signMap.put("GK-Signature", gkSignatureParams);
        return signMap;
    }
}
