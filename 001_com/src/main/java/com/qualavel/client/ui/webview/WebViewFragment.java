/*
 * Shows a web page inside a fragment, with a top navigation bar whose back button steps through
 * the page history and whose close button returns to the fixed video-center page. newInstance
 * stores the URL in the fragment arguments. afterCreate reads that URL, binds the views, installs
 * a WebViewClient, applies the web settings, sizes the status-bar spacer and only then loads the
 * page. The navigation bar is hidden while the video-center page loads and shown for any other
 * URL. The back key first pops WebView history and falls back to BaseFragment only when there is
 * none.
 */
package com.qualavel.client.ui.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualavel.client.R;
import common.support.utils.Logger;
import common.support.base.BaseFragment;

public class WebViewFragment extends BaseFragment {

    /**
     * Compared by exact string equality with each loading URL to decide whether the top bar is
     * shown.
     */
    public static final String TAB_VIDEO_URL = "https://cpu.baidu.com/1033/YOUR_APP_ID"; // 视频中心的WebIUrl
    protected WebView contentWeb;
    protected View fillStatusBarView;
    protected LinearLayout llyTopNavigation;
    protected ImageView ivH5Back;
    protected ImageView ivH5Close;
    protected String webUrl;

    /**
     * Create the fragment through this method; afterCreate reads "key_h5_url" from getArguments(),
     * which is null for a fragment built without arguments.
     */
    public static WebViewFragment newInstance(String webUrl) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_h5_url", webUrl);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        contentWeb = (WebView) mRootView.findViewById(R.id.contentWeb);
        fillStatusBarView = mRootView.findViewById(R.id.fillStatusBarView);
        llyTopNavigation = (LinearLayout) mRootView.findViewById(R.id.llyTopNavigation);
        ivH5Back = (ImageView) mRootView.findViewById(R.id.ivH5Back);
        ivH5Close = (ImageView) mRootView.findViewById(R.id.ivH5Close);

        webUrl = getArguments().getString("key_h5_url");
        contentWeb.setVerticalScrollbarOverlay(true);
        contentWeb.setHorizontalScrollBarEnabled(false);
        contentWeb.setVerticalScrollBarEnabled(false);

        contentWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error stops the load instead of proceeding with the page.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i("h5 url：" + url);
                llyTopNavigation.setVisibility(url.equals(TAB_VIDEO_URL) ? View.GONE : View.VISIBLE);
                // Returning the default result lets the WebView load the URL itself; this method
                // only toggles the bar and logs.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Repeated here because shouldOverrideUrlLoading is not called for loads started
                // by loadUrl, such as the first page and the close button.
                llyTopNavigation.setVisibility(url.equals(TAB_VIDEO_URL) ? View.GONE : View.VISIBLE);
                Logger.i("h5 url：" + "s " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Writes the setting only when image loading is off, so images that were held back
                // get loaded after the page completes.
                if (contentWeb != null) {
                    if (!contentWeb.getSettings().getLoadsImagesAutomatically()) {
                        contentWeb.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
        initWebSetting();

        // The cast requires the spacer's parent to be a RelativeLayout; its height is set to the
        // status-bar height so the content starts below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fillStatusBarView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = getStatusBar();
        fillStatusBarView.setLayoutParams(layoutParams);

        // Called after the client and settings are installed so the first page already uses them.
        contentWeb.loadUrl(webUrl);

        // Hides the bar at once rather than waiting for onPageStarted, then loads the video page
        // as a new history entry.
        ivH5Close.setOnClickListener(view -> {
            if (contentWeb != null) {
                llyTopNavigation.setVisibility(View.GONE);
                contentWeb.loadUrl(TAB_VIDEO_URL);
            }
        });

        ivH5Back.setOnClickListener(view -> goBack());
    }

    /**
     * Returns true only when the WebView had a previous page and moved back to it; the toolbar
     * button ignores the result.
     */
    private boolean goBack() {
        if (contentWeb != null && contentWeb.canGoBack()) {
            contentWeb.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables JavaScript, DOM storage, zoom, a wide viewport with overview scaling and
     * geolocation. On API 21 and above it also enables mixed-content compatibility mode.
     */
    private void initWebSetting() {
        WebSettings webSettings = contentWeb.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true); //自适应屏幕
        webSettings.setBlockNetworkLoads(false); //阻止从网络下载资源
        webSettings.setBlockNetworkImage(false); //阻止网络图片
        webSettings.setGeolocationEnabled(true);//启用或禁用地理定位
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);//启用或禁用 DOM 存储
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuit: BaseFragment's handling runs only when the WebView has no history to go
        // back to.
        return goBack() || super.onBackPressed();
    }
}
