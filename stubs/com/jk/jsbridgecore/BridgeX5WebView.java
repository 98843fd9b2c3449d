// Stand-in for the JS-bridge library (com.jk.jsbridgecore): an X5 WebView with a JS bridge.
// The page calls a native handler with
//     window.JKBridge.callHandler(handlerName, dataText, callbackId)
// The handler runs on the main thread; its answer comes back as a call to
//     window.JKBridgeCallback(callbackId, answerText)
// when the page defines that function. Handlers are added with registerHandler (or through
// proxy.WebProxy).
package com.jk.jsbridgecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeX5WebView extends WebView {

    private static final String TAG = "BridgeX5WebView";
    /** Name of the bridge object in the page. */
    public static final String JS_OBJECT = "JKBridge";
    /** Page function that receives answers. */
    public static final String JS_CALLBACK = "JKBridgeCallback";

    private final Map<String, BridgeHandler> mHandlers = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BridgeX5WebView(Context context) {
        super(context);
        initBridge();
    }

    public BridgeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    public BridgeX5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBridge();
    }

    private void initBridge() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), JS_OBJECT);
    }

    /**
     * Adds or replaces the native handler the page reaches under this name.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        if (name == null) {
            return;
        }
        if (handler == null) {
            mHandlers.remove(name);
        } else {
            mHandlers.put(name, handler);
        }
    }

    private void answer(final String callbackId, final String data) {
        if (callbackId == null || callbackId.length() == 0) {
            return;
        }
        final String js = "javascript:(function(){if(typeof window." + JS_CALLBACK + "==='function'){window."
                + JS_CALLBACK + "(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(data == null ? "" : data)
                + ");}})()";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    /**
     * The object the page sees as window.JKBridge. Its methods run on a WebView thread, so the
     * handlers are moved to the main thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = name == null ? null : mHandlers.get(name);
                    if (handler == null) {
                        Log.w(TAG, "no handler for " + name);
                        return;
                    }
                    handler.handler(data, new CallBackProxy() {
                        @Override
                        public void onCallBack(String result) {
                            answer(callbackId, result);
                        }
                    });
                }
            });
        }
    }
}
