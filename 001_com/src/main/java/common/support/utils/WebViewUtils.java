/*
 * Applies one set of X5 WebView settings and installs a page client. With a caller's client only
 * the settings are shared; with none, a built-in client routes link taps and, for a view inside a
 * DialogFragment, closes that dialog when the page it shows fails to load.
 */
package common.support.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Common set-up of the app's web views (X5).
 */
public class WebViewUtils {

    /**
     * Turns on JavaScript, DOM storage and wide-viewport layout, and sets the page client: client
     * when given, otherwise a default one that keeps http(s) pages in the view and hands other
     * links (app schemes) to the system. When the view sits in a dialog, a main page that fails
     * to load closes the dialog, so a blank overlay is not left on screen.
     *
     * @param client page client to use, or null for the default one
     * @param dialog the dialog holding the view, or null
     */
    public static void init(WebView webView, WebViewClient client, final DialogFragment dialog) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        // A caller's client replaces the default one entirely, so the link routing and dialog
        // closing below do not apply to it.
        if (client != null) {
            webView.setWebViewClient(client);
            return;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                // Returning true after loadUrl keeps web links inside this view instead of handing
                // them to a browser.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the start work even when the view's context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.i("WebViewUtils", "no app for " + url);
                }
                // True even when no app was found, so the view never tries to load a non-web
                // scheme itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.i("WebViewUtils", "load error " + errorCode + " " + failingUrl);
                // Comparing with the view's current URL limits closing to a failure of the page
                // itself; a failing sub-resource or an older URL leaves the dialog open.
                if (dialog != null && failingUrl != null && failingUrl.equals(view.getUrl())) {
                    try {
                        // Allowing state loss lets the dismiss run after the host has saved its
                        // state; any other exception is logged and not passed on to the web view.
                        dialog.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        Logger.e("WebViewUtils", "dismiss failed", e);
                    }
                }
            }
        });
    }
}
