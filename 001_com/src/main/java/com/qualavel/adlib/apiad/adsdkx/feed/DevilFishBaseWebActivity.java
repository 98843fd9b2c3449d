/*
 * Builds its screen in code: a full-size WebView with a 40 dp close icon over its top end corner.
 * onCreate sets up the page settings and registers the activity itself as the JavaScript bridge;
 * subclasses only need to load a url after super.onCreate. Back first walks the page history.
 * onDestroy tears the WebView down in a fixed order.
 */
package com.qualavel.adlib.apiad.adsdkx.feed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Full-screen web page of a ZhangYu (DevilFish) ad. Subclasses load their url into mWebView and
 * expose their @JavascriptInterface methods to the page as "androidInvoke". ivClose closes the
 * page.
 */
public class DevilFishBaseWebActivity extends AppCompatActivity {

    protected WebView mWebView;
    protected ImageView ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mWebView = new WebView(this);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the WebView, so the FrameLayout draws it on top.
        ivClose = new ImageView(this);
        ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        ivClose.setOnClickListener(v -> finish());
        // 40 dp in pixels: on a density of 3.0 the icon is 120 × 120 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        root.addView(ivClose, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        setContentView(root);
        // Runs after setContentView and before a subclass's onCreate goes on, so the bridge and
        // settings exist before any url loads.
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Lets ad videos in the page start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // With a client set, links the page opens load inside this WebView instead of leaving for
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Registers the activity itself, so any @JavascriptInterface method of a subclass is
        // callable from the page.
        mWebView.addJavascriptInterface(this, "androidInvoke");
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; only at its start does it close the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The page is blanked and the WebView detached and destroyed so it does not leak the activity.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // An empty page replaces the ad, which stops its media and scripts before teardown.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                // The WebView is detached before destroy, since destroy is not meant to run on a
                // view still attached.
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            // Cleared so a later onBackPressed or call sees null and skips the WebView.
            mWebView = null;
        }
        super.onDestroy();
    }
}
