// Stand-in for the JS-bridge library (com.jk.jsbridgecore.proxy): the app's entry to the bridge.
// initWebView picks the BridgeX5WebView that later registerHandle calls add handlers to.
package com.jk.jsbridgecore.proxy;

import android.util.Log;

import com.jk.jsbridgecore.BridgeHandler;
import com.jk.jsbridgecore.BridgeX5WebView;

import java.lang.ref.WeakReference;

public class WebProxy {

    private static volatile WebProxy sInstance;
    private WeakReference<BridgeX5WebView> mWebView = new WeakReference<>(null);

    public static WebProxy getInstance() {
        if (sInstance == null) {
            synchronized (WebProxy.class) {
                if (sInstance == null) {
                    sInstance = new WebProxy();
                }
            }
        }
        return sInstance;
    }

    public synchronized void initWebView(BridgeX5WebView webView) {
        mWebView = new WeakReference<>(webView);
    }

    /**
     * Loads the address into the web view given to the last initWebView. Call on the main thread.
     */
    public synchronized void loadUrl(String url) {
        BridgeX5WebView webView = mWebView.get();
        if (webView == null) {
            Log.w("WebProxy", "loadUrl before initWebView");
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Adds a native handler to the web view given to the last initWebView.
     */
    public synchronized void registerHandle(String name, BridgeHandler handler) {
        BridgeX5WebView webView = mWebView.get();
        if (webView == null) {
            Log.w("WebProxy", "registerHandle " + name + " before initWebView");
            return;
        }
        webView.registerHandler(name, handler);
    }
}
