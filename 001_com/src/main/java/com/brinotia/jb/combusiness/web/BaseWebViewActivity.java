package com.brinotia.jb.combusiness.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.inno.innosdk.pb.InnoMain;
import com.brinotia.jb.combusiness.R;
import com.jk.jsbridgecore.BridgeX5WebView;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.bean.WebAdBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.model.TaskInfo;
import common.support.model.UserAgent;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.AppUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.MD5Util;
import common.support.utils.MemoryUtil;
import common.support.utils.OSUtils;
import common.support.utils.PhoneInfoUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BaseWebViewActivity extends BaseMvpActivity<IWebView, WebPresenter> implements IWebView {
    protected boolean isFullScreen;
    protected BridgeX5WebView webView;
    protected LinearLayout llyWeb;
    protected String url, title;
    protected ImageView closeWebView;
    private Map<String, AdEntity> adEntityList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.cmbus_activity_webview;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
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
        return false;
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
        closeWebView = findViewById(R.id.closeWebView);
        WebDownLHelper.getInstance().init(this);
        initWebview();
        setWebViewSetting();
    }

    @Override
    protected void titleBarLeftClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("key_h5_url");
                title = bundle.getString("title");
                if (!isFullScreen) {
                    if (TextUtils.isEmpty(title)) {
                        titleBar.setVisibility(View.GONE);
                    } else {
                        titleTv.setText(StringUtils.noNull(title));
                    }
                    if (llyWeb != null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
                        llyWeb.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (null != webView) {
                webView.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        MemoryUtil.clearWebView(webView);
        WebDownLHelper.getInstance().unRegisterReceiver(this);
        super.onDestroy();
    }

    /**
     * 网页开始下载后调用，子类可覆盖
     */
    public void saveDowloadTaskCode() {
    }

    protected void tBar(String str) {
        if (!isFullScreen && StringUtils.isEmpty(title)) {
            if (!StringUtils.isEmpty(str)) {
                titleTv.setText(str);
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
                needSystembar();
            }
        }
    }

    private void initWebview() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(this, "androidMethodThor");
        webView.addJavascriptInterface(this, "android");
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, title);
                tBar(s);
            }
        });
        webView.setDownloadListener(new WebDownLoadListener(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i("h5 url：" + url);
                if (url.startsWith("weixin://") || url.startsWith("alipays")) {
                    payHandle(url);
                    return true;
                }
                if (url.contains("openapp.jdmobile")) {
                    openJDMobile(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                BuglyLog.i("BaseWebViewActivity", s);
                Logger.i("h5 url：s " + s);
                try {
                    if (!StringUtils.isEmpty(s) && s.contains("fullscreen")) {
                        Uri uri = Uri.parse(s);
                        String fullscreen = uri.getQueryParameter("fullscreen");
                        if (!TextUtils.isEmpty(fullscreen) && "1".equals(fullscreen)) {
                            titleBar.setVisibility(View.GONE);
                            needSystembar();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                super.doUpdateVisitedHistory(webView, s, b);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //网络未连接
                if (request != null && request.isForMainFrame()) {
                    handleLoadError(error, view);
                }
            }
        });
    }

    protected void handleLoadError(WebResourceError error, WebView view) {
        //网络未连接
        if (error != null && (error.getErrorCode() == -6 || error.getErrorCode() == -8 || error.getErrorCode() == -2
                || error.getErrorCode() == -5 || error.getErrorCode() == -14)) {
            view.loadUrl("file:///android_asset/html/error.html");
            view.clearHistory();
        }
    }

    public class WebDownLoadListener implements DownloadListener {

        private Context context;

        public WebDownLoadListener(Context context) {
            this.context = context;
        }

        @SuppressLint("NewApi")
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long size) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean isDowload = resolveInfo.size() > 0;
                if (isDowload) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.i(e.getMessage());
            }
            saveDowloadTaskCode();
        }
    }

    private void setWebViewSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
        } else {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0: 允许混合内容
            webSettings.setMixedContentMode(0);
        }
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        Gson gson = new Gson();
        UserAgent user = new UserAgent();
        user.setDeviceType(Build.MODEL);
        user.setAndroidVersion(PhoneInfoUtil.getInstance().getVersion(this));
        user.setBrand(PhoneInfoUtil.getInstance().getDeviceBrand());
        user.setRomVersion(OSUtils.getRomInfo());
        user.setDeviceToken(DeviceUtils.getAndroidId(this));
        user.setUserId(UserUtils.getUserId());
        user.setAuthToken(UserUtils.getToken());
        user.setTk(InnoMain.checkInfo(this));
        String oldUa = webSettings.getUserAgentString();
        Logger.e("system user agent: " + oldUa);
        String userAgentString = oldUa + " " + "qualavel" + " " + gson.toJson(user);
        webSettings.setUserAgentString(userAgentString);
    }

    //支付
    protected void payHandle(String url) {
        boolean wc = false;
        try {
            if (url.startsWith("weixin://")) {
                wc = true;
                if (AppUtils.isInstalledApk(this, "com.tencent.mm")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    ToastUtils.showCustomToast(this, "客官,请先安装微信哦~");
                }
            } else {
                if (AppUtils.isInstalledApk(this, "com.eg.android.AlipayGphone")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    ToastUtils.showCustomToast(this, "客官,请先安装支付宝哦~");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (wc) {
                ToastUtils.showCustomToast(this, "客官,请先安装微信哦~");
            } else {
                ToastUtils.showCustomToast(this, "客官,请先安装支付宝哦~");
            }
        }
    }

    protected void openJDMobile(String url) {
        try {
            if (AppUtils.isInstalledApk(this, "com.jingdong.app.mall")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                ToastUtils.showCustomToast(this, "客官,请先安装京东哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //##################webView Javascript接口##################
    @JavascriptInterface
    public void closeMe() {
        finish();
    }

    @JavascriptInterface
    public void OpenAPP(String packageName) {
        Logger.i("JavascriptInterface packageName: " + packageName);
        runOnUiThread(() -> {
            if (null != webView && isTrustedPage(webView.getUrl())) {
                AppUtils.openApp(BaseWebViewActivity.this, packageName);
            }
        });
    }

    @JavascriptInterface
    public void CheckInstall(String packageName) {
        Logger.i("JavascriptInterface packageName: " + packageName);
        runOnUiThread(() -> {
            boolean installedApk = AppUtils.isInstalledApk(BaseWebViewActivity.this, packageName);
            final String js = "javascript:CheckInstall_Return('" + (installedApk ? 1 : 0) + "')";
            if (null != webView) {
                webView.loadUrl(js);
            }
        });
    }

    @JavascriptInterface
    public void reloadPage() {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(url) && NetUtils.isInternetUseable(BaseWebViewActivity.this)) {
                webView.loadUrl(url);
                //清除历史记录
                webView.postDelayed(() -> {
                    webView.clearHistory();
                }, 1000);
            }
        });
    }

    @JavascriptInterface
    public void Browser(String url) {
        Logger.i("JavascriptInterface url: " + url);
        runOnUiThread(() -> {
            if (null == webView || !isTrustedPage(webView.getUrl())) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
    }

    @JavascriptInterface
    public void InstallAPP(String url) {
        Logger.i("JavascriptInterface InstallAPP: " + url);
        runOnUiThread(() -> {
            if (null == webView || !isTrustedPage(webView.getUrl())) {
                return;
            }
            String filename = WebDownLHelper.getFileName(url);
            String filePath = (String) SPUtils.get(BaseApp.getContext(), filename, "");
            if (TextUtils.isEmpty(filePath)) {
                WebDownLHelper.getInstance().downLoadFile(BaseApp.getContext(), url);
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                            : Uri.fromFile(file);
                    if (uri != null) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(uri, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(install);
                    }
                } else {
                    WebDownLHelper.getInstance().downLoadFile(BaseApp.getContext(), url);
                }
            }
        });
    }

    @JavascriptInterface
    public void getHeaders() {
        runOnUiThread(() -> {
            HashMap<String, Object> headers = getPublicParams(BaseWebViewActivity.this);
            String headersJson = new Gson().toJson(headers);
            final String js = "javascript:getHeadersCallback('" + headersJson + "')";
            if (null != webView && isTrustedPage(webView.getUrl())) {
                webView.loadUrl(js);
            }
        });
    }

    private boolean isTrustedPage(String pageUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * 公用的参数，放在 HTTP Header
     */
    public HashMap<String, Object> getPublicParams(Context context) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Auth-Token", UserUtils.getToken());
        param.put("User-Agent-Platform", "android");
        param.put("User-Agent-Device-Type", Build.MODEL.replace('/', '_'));
        param.put("User-Agent-Channel", StringUtils.getChannel(context));
        param.put("User-Agent-System-Version", Build.VERSION.RELEASE);
        param.put("User-Agent-App-Version", DeviceUtils.getVersionName(context));
        param.put("User-Agent-PRO", "qualavel");
        String ts = System.currentTimeMillis() + "";
        param.put("GK-Timestamp", ts);
        String gkAppKey = "YOUR_GK_APP_KEY";
        param.put("GK-App-Key", gkAppKey);
        String tk = InnoMain.checkInfo(context);
        param.put("User-Agent-TK", tk);
        String gkNonce = MD5Util.encode(tk + UUID.randomUUID());
        param.put("GK-Nonce", gkNonce);
        param.put("GK-Signature", NetUtils.getGKSignatureParams(context, gkNonce, ts));
        param.put("User-ID", UserUtils.getUserId());
        return param;
    }

    //申请广告
    @JavascriptInterface
    public void requestAd(String adPosition, String requestId) {
        Logger.d("BaseWebViewActivity", "requestAd: adPosition" + adPosition);
        mPresenter.requestAd(adPosition, requestId);
    }

    @Override
    public void onGetAdInfo(AdEntity adEntity, String adPositionId, String requestId) {
        try {
            handleAdInfo(adEntity, adPositionId, requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadAdInfo(String adPositionId, boolean isSuccess) {
        try {
            loadPatchAdCallback(isSuccess ? "200" : "100");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPatchAdCallback(String code) {
        Logger.d("BaseWebViewActivity", "loadPatchAdCallback code = " + code);
        runOnUiThread(() -> {
            final String js = "javascript:loadPatchAdCallback('" + code + "')";
            if (null != webView) {
                webView.loadUrl(js);
            }
        });

    }

    private void handleAdInfo(AdEntity adEntity, String adPositionId, String requestId) {
        String adUrl = "";
        if (adEntity == null) {
            AdResBean adResBean = new AdDefaultResHelper().loadDefaultRes(adPositionId);
            String title = "";
            if (adResBean != null) {
                title = adResBean.getTitle();
                adUrl = adResBean.getImgUrl();
            }
            requestAdCallback(adUrl, title, "0", requestId);

            adEntity = new AdEntity();
            adEntity.setAdPositionId(adPositionId);
            adEntity.setAdResBean(adResBean);
            adEntityList.put(requestId, adEntity); //缓存默认广告数据
            //用户数据收集
            AdCollectUtils.collectDefAdEvent(adEntity.getAdPositionId(), 1, "show", title, adUrl);
        } else {
            //用户数据收集
            adEntity.setAdPositionId(adPositionId);
            adEntityList.put(requestId, adEntity); //缓存广告数据
            mPresenter.collectShowData(adEntity);

            String adTitle = adEntity.getAdTitle();
            if (adEntity.getImageLis() != null && adEntity.getImageLis().size() > 0) {
                adUrl = adEntity.getImageLis().get(0);
            }
            requestAdCallback(adUrl, adTitle, String.valueOf(adEntity.getAdChannel()), requestId);
        }
    }


    @JavascriptInterface
    public void onClickAd(String adPosition, String requestId) {
        try {
            AdEntity adEntity = adEntityList.get(requestId);
            if (adEntity == null) {
                return;
            }
            handleDefAdClick(adEntity);
            mPresenter.collectClickData(adEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //处理默认广告点击跳转
    private void handleDefAdClick(AdEntity adEntity) {
        AdResBean adResBean = adEntity.getAdResBean();
        if (adResBean != null) {
            AdDefaultResHelper helper = new AdDefaultResHelper();
            helper.handleClick(adResBean, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                }
            });
            //用户数据收集
            AdCollectUtils.collectDefAdEvent(adEntity.getAdPositionId(), 1, "click", adResBean.getTitle(), adResBean.getJumpUrl());
        }

    }

    @JavascriptInterface
    public void requestPatchAd(String extValues) {
        try {
            if (StringUtils.isEmpty(extValues)) {
                return;
            }
            Gson gson = new Gson();
            WebAdBean webAdBean = gson.fromJson(extValues, WebAdBean.class);
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.eventId = 0;
            taskInfo.adPositionId = webAdBean.getAdPosition();
            AdSdkManager.getInstance().showAdV2(3, 4, taskInfo, () -> patchAdCallback(200), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void loadPatchAd(String adPosition) {
        Logger.d("BaseWebViewActivity", "loadPatchAd： adPosition = " + adPosition);
        runOnUiThread(() -> mPresenter.loadPatchAd(adPosition));
    }

    @JavascriptInterface
    public void invokeWithdrawalPage() {
        try {
            runOnUiThread(() -> ARouterManager.gotoCashActivity(BaseWebViewActivity.this, 1));
        } catch (Exception e) {
        }
    }

    private void patchAdCallback(int code) {
        runOnUiThread(() -> {
            final String js = "javascript:playPatchADCallback('" + String.valueOf(code) + "')";
            if (null != webView) {
                webView.loadUrl(js);
            }
        });
    }

    private void requestAdCallback(String adUrl, String adTitle, String adType, String requestId) {
        runOnUiThread(() -> {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("imgUrl", adUrl);
                jsonObject.addProperty("title", adTitle);
                jsonObject.addProperty("adType", adType);
                jsonObject.addProperty("requestId", requestId);
                String adInfo = jsonObject.toString();
                String encodeInfo = URLEncoder.encode(adInfo, "UTF-8");
                Logger.d("BaseWebViewActivity", "adInfo: " + adInfo + " \n encodeInfo: " + encodeInfo);
                final String js = "javascript:requestAdCallback('" + encodeInfo + "')";
                if (null != webView) {
                    webView.loadUrl(js);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
