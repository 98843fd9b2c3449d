// Stand-in for the CPC ad SDK's browser page (com.elvenor.advlib.ui.front): opens the SDK's
// "aiclkdp://nsdk_innerlink/<page>/<url-encoded target>//<payload>/" links. A link that carries a
// web address shows it in a WebView; the SDK's own pages (incentive ads, the app store) have no
// content in the stand-in and show an empty page that says so. Needs an <activity> entry in the
// manifest.
package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ADBrowser extends Activity {

    private static final String SCHEME = "aiclkdp";
    private static final String NO_CONTENT = "暂无内容";

    private WebView mWebView;

    /**
     * The intent that opens the link in this page.
     */
    public static Intent getAiclkDpIntent(Context context, String link) {
        Intent intent = new Intent(context, ADBrowser.class);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String target = targetUrl(getIntent() == null ? null : getIntent().getDataString());
        if (target == null) {
            TextView text = new TextView(this);
            text.setGravity(Gravity.CENTER);
            text.setText(NO_CONTENT);
            setContentView(text);
            return;
        }
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(target);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * The web address in the link: the segment after the page name, when it decodes to an
     * http(s) address. Plain http(s) links are taken as they are.
     */
    static String targetUrl(String link) {
        if (link == null) {
            return null;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            return link;
        }
        String prefix = SCHEME + "://nsdk_innerlink/";
        if (!link.startsWith(prefix)) {
            return null;
        }
        String rest = link.substring(prefix.length());
        int pageEnd = rest.indexOf('/');
        if (pageEnd < 0) {
            return null;
        }
        rest = rest.substring(pageEnd + 1);
        int targetEnd = rest.indexOf("//");
        String encoded = targetEnd < 0 ? rest : rest.substring(0, targetEnd);
        try {
            String decoded = URLDecoder.decode(encoded, "UTF-8");
            if (decoded.startsWith("http://") || decoded.startsWith("https://")) {
                return decoded;
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
