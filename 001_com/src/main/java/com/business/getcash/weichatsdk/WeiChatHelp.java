/*
 * Wraps one shared WeChat Open SDK handle used for WeChat login. init creates and registers the
 * IWXAPI, handleIntent passes incoming intents to a caller's event handler, requestAuthToToken
 * sends an authorization request, and detech releases the handle. init must run before
 * requestAuthToToken, which does not check for null; the other methods do nothing when the handle
 * is absent.
 */
package com.business.getcash.weichatsdk;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiChatHelp {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private volatile static WeiChatHelp weiChatHelp = null;
    private IWXAPI api;
    private final static String TAG = "WeiChatHelp";
    private final static String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static WeiChatHelp getInstance() {
        if (null == weiChatHelp) {
            synchronized (WeiChatHelp.class) {
                if (null == weiChatHelp) {
                    weiChatHelp = new WeiChatHelp();
                }
            }
        }
        return weiChatHelp;
    }


    public void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public void detech(){
        if(api != null){
            api.detach();
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler){
        if(api != null){
            api.handleIntent(intent, handler);
        }
    }


    public void requestAuthToToken(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // Throws NullPointerException if init was never called, because api is still null.
        api.sendReq(req);
    }
}
