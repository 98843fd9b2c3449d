/*
 * Picks its content from the launching intent in onCreate: inline HTML from the video data when
 * there is some, otherwise the url extra, otherwise nothing. The layout provides both the WebView
 * and the close button.
 */
package com.qualavel.adlib.apiad.adsdkx.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qualavel.adlib.R;
import com.qualavel.adlib.apiad.adsdkx.bean.ydao.YdaoVideoData;
import com.tencent.smtt.sdk.WebView;

/**
 * The end card shown once an API video ad has played: the ad's end-card page (ADBROWSER_DATA's
 * endcardhtml), else the page at ADBROWSER_URL. The close button leaves it.
 */
public class AdVideoBrowserActivity extends AppCompatActivity {

    public static final String ADBROWSER_URL = "ADBROWSER_URL";
    public static final String ADBROWSER_DATA = "ADBROWSER_DATA";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adx_activity_browser_ad);
        webView = findViewById(R.id.webView);
        findViewById(R.id.ivCloseVideo).setOnClickListener(v -> finish());
        Object data = getIntent().getSerializableExtra(ADBROWSER_DATA);
        // Any extra that is not YdaoVideoData, or none at all, gives no HTML.
        String html = data instanceof YdaoVideoData ? ((YdaoVideoData) data).getEndcardhtml() : null;
        String url = getIntent().getStringExtra(ADBROWSER_URL);
        // Inline HTML wins even when a url is also given; with neither, the page stays blank.
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy; the cast relies on the layout
        // placing it in a ViewGroup.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
