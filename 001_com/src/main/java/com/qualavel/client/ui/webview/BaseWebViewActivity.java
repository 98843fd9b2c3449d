package com.qualavel.client.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.inno.innosdk.pb.InnoMain;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.bean.WebAdBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.presenter.WebPresenter;
import com.qualavel.client.ui.view.IWebView;
import com.tencent.bugly.crashreport.BuglyLog;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.model.TaskInfo;
import common.support.model.UserAgent;
import common.support.net.NetUtils;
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

    protected LinearLayout llyWeb;

    protected WebView webView;

    protected String url;

    protected String title;

    private ImageView closeWebView;

    protected boolean isFullScreen;

    private Map<String, AdEntity> adEntityList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected int getContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter();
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
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.addRule(RelativeLayout.BELOW,R.id.titleBar);
                        llyWeb.setLayoutParams(lp);
                    }
                }
                webView.loadUrl(url);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        MemoryUtil.clearWebView(webView);
        WebDownLHelper.getInstance().unRegisterReceiver(this);
        super.onDestroy();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(BaseWebViewActivity.this,"androidMethodThor");
        webView.addJavascriptInterface(BaseWebViewActivity.this,"android");
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String v) {
                super.onReceivedTitle(view, title);
                if (!isFullScreen) {
                    if (StringUtils.isEmpty(title)) {
                        if (!StringUtils.isEmpty(v)) {
                            titleTv.setText(v);
                            titleBar.setVisibility(View.VISIBLE);
                        } else {
                            titleBar.setVisibility(View.GONE);
                            needSystembar();
                        }
                    }
                }
            }

        });

        webView.setDownloadListener(new WebDownLoadListener(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded
                handler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i("h5 url：" + url);
                if (url.startsWith("weixin://") || url.startsWith("alipays")) {
                    payHandle(url);
                    return true;
                } else if (url.contains("openapp.jdmobile")) {
                    openJDMobile(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BuglyLog.i("BaseWebViewActivity", url);
                Logger.i("h5 url：s " + url);
                try {
                    if (!StringUtils.isEmpty(url) && url.contains("fullscreen")) {
                        Uri uri = Uri.parse(url);
                        String flag = uri.getQueryParameter("fullscreen");
                        if (!TextUtils.isEmpty(flag) && "1".equals(flag)) {
                            titleBar.setVisibility(View.GONE);
                            needSystembar();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != webView && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request != null && request.isForMainFrame()) {
                    handleLoadError(error, view);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleLoadError(WebResourceError error, WebView view) {
        if (error == null) {
            return;
        }
        if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP
                || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT
                || error.getErrorCode() == WebViewClient.ERROR_CONNECT
                || error.getErrorCode() == WebViewClient.ERROR_PROXY_AUTHENTICATION
                || error.getErrorCode() == WebViewClient.ERROR_FILE_NOT_FOUND) {
            view.loadUrl("file:///android_asset/html/error.html");
            view.clearHistory();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        webSettings.setSupportZoom(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        //解决文字大小固定的问题
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        /**设置UA信息**/
        Gson gson = new Gson();
        UserAgent userAgent = new UserAgent();
        userAgent.setDeviceType(Build.MODEL);
        userAgent.setAndroidVersion(PhoneInfoUtil.getInstance().getVersion(this));
        userAgent.setBrand(PhoneInfoUtil.getInstance().getDeviceBrand());
        userAgent.setRomVersion(OSUtils.getRomInfo());
        userAgent.setDeviceToken(DeviceUtils.getAndroidId(this));
        userAgent.setUserId(UserUtils.getUserId());
        userAgent.setAuthToken(UserUtils.getToken());
        userAgent.setTk(InnoMain.checkInfo(this));
        String systemUserAgent = webSettings.getUserAgentString();
        Logger.e("system user agent: " + systemUserAgent);
        String customUserAgent = systemUserAgent + " " + "qualavel " + gson.toJson(userAgent);
        webSettings.setUserAgentString(customUserAgent);
    }


    private void openJDMobile(String url) {
        try {
            if (AppUtils.isInstalledApk(this, "com.jingdong.app.mall")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ToastUtils.showCustomToast(this, "客官,请先安装京东哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void payHandle(String url) {
        int isABWX = 0;
        try {
            // 如果本地没有安装app, 则跳过
            boolean installed = false;
            if (url.startsWith("weixin://")) {
                isABWX = 1;
                installed = AppUtils.isInstalledApk(this, "com.tencent.mm");
            } else {
                installed = AppUtils.isInstalledApk(this, "com.eg.android.AlipayGphone");
            }
            if (installed) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            } else {
                 if (isABWX != 0) {
                    ToastUtils.showCustomToast(this, "客官,请先安装微信哦~");
                } else {
                    ToastUtils.showCustomToast(this, "客官,请先安装支付宝哦~");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
             if (isABWX != 0) {
                ToastUtils.showCustomToast(this, "客官,请先安装微信哦~");
            } else {
                ToastUtils.showCustomToast(this, "客官,请先安装支付宝哦~");
            }
        }
    }

    @JavascriptInterface
    public void closeMe(){
        finish();
    }

    @JavascriptInterface
    public void OpenAPP(String packageName){
        Logger.i("JavascriptInterface packageName: " + packageName);
        runOnUiThread(() -> {
            if (webView != null && isTrustedPage(webView.getUrl())) {
                AppUtils.openApp(this, packageName);
            }
        });
    }

    @JavascriptInterface
    public void CheckInstall(String packageName) {
        Logger.i("JavascriptInterface packageName: " + packageName);
        runOnUiThread(() -> {
            final boolean installedApk = AppUtils.isInstalledApk(BaseWebViewActivity.this, packageName);
            String url = "javascript:CheckInstall_Return('" + (installedApk ? 1 : 0) + "')";
            if (webView != null) {
                webView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void reloadPage() {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                webView.postDelayed(() -> webView.clearHistory(), 1000);
            }
        });
    }

    @JavascriptInterface
    public void Browser(String url) {
        Logger.i("JavascriptInterface url: " + url);
        runOnUiThread(() -> {
            if (webView == null || !isTrustedPage(webView.getUrl())) {
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);
        });
    }

    @JavascriptInterface
    public void InstallAPP(String url) {
        Logger.i("JavascriptInterface InstallAPP: " + url);
        runOnUiThread(() -> {
            if (webView == null || !isTrustedPage(webView.getUrl())) {
                return;
            }
            String fileName = WebDownLHelper.getFileName(url);
            String localPath = (String) SPUtils.get(App.getInstance(), fileName, "");
            if (TextUtils.isEmpty(localPath)) {
                WebDownLHelper.getInstance().downLoadFile(App.getInstance(), url);
                return;
            }
            File file = new File(localPath);
            if (!file.exists()) {
                WebDownLHelper.getInstance().downLoadFile(App.getInstance(), url);
                return;
            }
            Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            if (apkUri != null) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void getHeaders() {
        runOnUiThread(() -> {
            HashMap<String, Object> exportParams = getPublicParams(this);
            Gson gson = new Gson();
            String params = gson.toJson(exportParams);
            String uri = "javascript:getHeadersCallback('" + params + "')";
            if (webView != null && isTrustedPage(webView.getUrl())) {
                webView.loadUrl(uri);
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
     * 获取公共参数
     */
    public HashMap<String, Object> getPublicParams(Context appContext) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Auth-Token", UserUtils.getToken());
        //终端平台:必填
        params.put("User-Agent-Platform", "android");
        //终端品牌机型:model
        params.put("User-Agent-Device-Type", android.os.Build.MODEL.replace('/', '_'));
        //终端设备码（android）：android_id
        params.put("User-Agent-Device-Id", DeviceUtils.getAndroidId(appContext));
        //渠道ID
        params.put("User-Agent-Channel", StringUtils.getChannel(appContext));
        //系统版本：release
        params.put("User-Agent-System-Version", android.os.Build.VERSION.RELEASE);
        //app版本号：versionName
        params.put("User-Agent-App-Version", DeviceUtils.getVersionName(appContext));
        //IMEI：IMEI码
        params.put("User-Agent-IMEI", DeviceUtils.getDeviceId(appContext));
        String timeStamp = "" + System.currentTimeMillis();
        params.put("GK-Timestamp", timeStamp);
        params.put("GK-App-Key", "YOUR_GK_APP_KEY");
        String userToken = InnoMain.checkInfo(appContext);
        params.put("User-Agent-TK", userToken);

        String nonce = userToken + UUID.randomUUID();
        nonce = MD5Util.encode(nonce);
        params.put("GK-Nonce", nonce);
        params.put("GK-Signature", NetUtils.getGKSignatureParams(appContext, nonce, timeStamp));

        params.put("User-IP", DeviceUtils.getIP(BaseApp.getContext()));
        params.put("User-ID", UserUtils.getUserId());
        return params;
    }


    public class WebDownLoadListener implements DownloadListener {

        private Context context;

        public WebDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.i(e.getMessage());
            }
            saveDowloadTaskCode();
        }
    }

    public void saveDowloadTaskCode() {
    }

    @JavascriptInterface
    public void requestAd(String adPositionId, String requestId) {
        Logger.d("BaseWebViewActivity", "requestAd: adPosition" + adPositionId);
        mPresenter.requestAd(adPositionId, requestId);
    }

    @Override
    public void onGetAdInfo(AdEntity adEntity, String requestId, String adPositionId) {
        try {
            handleAdInfo(adEntity, requestId, adPositionId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadAdInfo(String adPositionId, boolean isSuccess) {
        try {
            String code = isSuccess ? "200" : "100";//200 成功 100 失败
            loadPatchAdCallback(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadPatchAdCallback(String code) {
        Logger.d("BaseWebViewActivity", "loadPatchAdCallback code = " + code);
        runOnUiThread(() -> {
            String url = "javascript:loadPatchAdCallback('" + code + "')";
            if (webView != null) {
                webView.loadUrl(url);
            }
        });
    }

    private void handleAdInfo(AdEntity adEntity, String requestId, String adPositionId) {
        if (adEntity == null) {
            AdDefaultResHelper resHelper = new AdDefaultResHelper();
            AdResBean resBean = resHelper.loadDefaultRes(adPositionId);
            String title = "";
            String imgUrl = "";
            if (resBean != null) {
                title = resBean.getTitle();
                imgUrl = resBean.getImgUrl();
            }
            requestAdCallback(imgUrl, title, "0", requestId);
            AdEntity defAdEntity = new AdEntity();
            defAdEntity.setAdPositionId(adPositionId);
            defAdEntity.setAdResBean(resBean);
            adEntityList.put(requestId, defAdEntity);
            AdCollectUtils.collectDefAdEvent(defAdEntity.getAdPositionId(),1,"show",title,imgUrl);
            return;
        }
        adEntity.setAdPositionId(adPositionId);
        adEntityList.put(requestId, adEntity);
        mPresenter.collectShowData(adEntity);
        String title = adEntity.getAdTitle();
        String imgUrl = "";
        if (adEntity.getImageLis() != null && adEntity.getImageLis().size() > 0) {
            imgUrl = adEntity.getImageLis().get(0);
        }
        requestAdCallback(imgUrl, title,String.valueOf(adEntity.getAdChannel()),requestId);
        if (adEntity.getAdChannel() == 4) {
            if (adEntity.getBaiduAdFeed() != null) {
                adEntity.getBaiduAdFeed().recordImpression(webView);
            }
        } else if (adEntity.getAdChannel() == 6) {
            if (adEntity.getCpcAdapter() != null) {
                adEntity.getCpcAdapter().onShowedReport();
            }
        }
    }

    @JavascriptInterface
    public void onClickAd(String adPositionId, String requestId) {
        try {
            AdEntity adEntity = adEntityList.get(requestId);
            if (adEntity == null) {
                return;
            }
            if (adEntity.getAdChannel() == 4) {
                if (adEntity.getBaiduAdFeed() != null) {
                    adEntity.getBaiduAdFeed().handleClick(webView);
                }
            } else if (adEntity.getAdChannel() == 6) {
                if (adEntity.getCpcAdapter() != null) {
                    adEntity.getCpcAdapter().doClick(webView);
                }
            } else {
                handleDefAdClick(adEntity);
            }
            mPresenter.collectClickData(adEntity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleDefAdClick(AdEntity adEntity) {
        AdResBean adRes = adEntity.getAdResBean();
        if (adRes == null) {
            return;
        }
        AdDefaultResHelper resHelper = new AdDefaultResHelper();
        resHelper.handleClick(adRes, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }
        });
        AdCollectUtils.collectDefAdEvent(adEntity.getAdPositionId(),1,"click",adRes.getTitle(),adRes.getJumpUrl());
    }

    @JavascriptInterface
    public void requestPatchAd(String adInfo) {
        try{
            if (StringUtils.isEmpty(adInfo)) {
                return;
            }
            Gson gson = new Gson();
            WebAdBean adBean = gson.fromJson(adInfo, WebAdBean.class);
            TaskInfo task = new TaskInfo();
            task.eventId = 0;
            task.adPositionId = adBean.getAdPosition();
            AdSdkManager.getInstance().showAdV2(3, 4, task, () -> patchAdCallback(200), null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void loadPatchAd(String posId){
        Logger.d("BaseWebViewActivity","loadPatchAd： adPosition = " + posId);
        runOnUiThread(() -> {
            mPresenter.loadPatchAd(posId);
        });

    }

    private void patchAdCallback(int code){
        runOnUiThread(() -> {
            String url = "javascript:playPatchADCallback('"+ String.valueOf(code) +"')";
            if (webView != null) {
                webView.loadUrl(url);
            }
        });
    }

    private void requestAdCallback(String imgUrl,String title,String adType,String requestId) {
        runOnUiThread(() -> {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("imgUrl",imgUrl);
                jsonObject.addProperty("title",title);
                jsonObject.addProperty("adType",adType);
                jsonObject.addProperty("requestId",requestId);
                String adInfo = jsonObject.toString();
                String encodeInfo = URLEncoder.encode(adInfo,"UTF-8");
                Logger.d("BaseWebViewActivity","adInfo: " +adInfo+" \n encodeInfo: "+encodeInfo);
                String uri = "javascript:requestAdCallback('" + encodeInfo+ "')";
                if (webView != null) {
                    webView.loadUrl(uri);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    
}
