// Stand-in for the NetEase ReadWap reader SDK (com.netease.readwap): the web view that shows the
// reader's H5 pages. The stand-in loads the given page and keeps the channel, the ticket, the
// callback and the native functions; the page itself (and its calls back) belongs to the SDK.
package com.netease.readwap.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.readwap.IReadWapCallback;
import com.netease.readwap.IRegisterNativeFunctionCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class ReadWebView extends WebView {

    private final Map<String, IRegisterNativeFunctionCallback> functions = new HashMap<>();
    private IReadWapCallback readWapCallback;
    private String appChannel;
    private String sdkAuth;

    public ReadWebView(Context context) {
        super(context);
    }

    public ReadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerNativeFunction(String name, IRegisterNativeFunctionCallback callback) {
        functions.put(name, callback);
    }

    public void startLoad(String url, String appChannel, String sdkAuth) {
        this.appChannel = appChannel;
        this.sdkAuth = sdkAuth;
        loadUrl(url);
    }

    public void setReadWapCallback(IReadWapCallback callback) {
        this.readWapCallback = callback;
    }
}
