/*
 * Receives WeChat SDK callbacks for login authorization and for sharing. When
 * ProxyTransit.isFromWXShare is false, onCreate sets up WeiChatHelp, passes it the launch intent
 * and requests authorization. onResp then toasts failures and, for an auth response with a code,
 * opens CashActivity with that code. When it is true, the activity finishes on resume, and the
 * inherited a method is forwarded only in that case.
 */
package com.qualavel.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.business.getcash.CashActivity;
import com.business.getcash.weichatsdk.WeiChatHelp;
import com.qualavel.client.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.umeng.weixin.umengwx.b_2;

import common.support.ProxyTransit;
import common.support.utils.AppUtils;
import common.support.utils.ToastUtils;

/*
 * 微信授权与分享回调
 */
@Route(path = "/main/wxentry")
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    /**
     * True while a share started by the app is under way.
     */
    public static boolean isShared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ProxyTransit.isFromWXShare()) {
            WeiChatHelp.getInstance().init(this);
            WeiChatHelp.getInstance().handleIntent(getIntent(), this);
            WeiChatHelp.getInstance().requestAuthToToken();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new callback intent instead of the one that first
        // created the activity.
        setIntent(intent);
        WeiChatHelp.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Warns on every resume when the WeChat app package is absent; the flow continues
        // regardless.
        if (!AppUtils.isInstalledApk(this, "com.tencent.mm"))
            ToastUtils.showCustomToast(this, "微信未安装");
        if (ProxyTransit.isFromWXShare()) finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Any request coming from WeChat just closes the activity.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        int i = resp.errCode;
        if (i == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            ToastUtils.showCustomToast(this, getResources().getString(R.string.errcode_deny));
        } else if (i == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showCustomToast(this, getResources().getString(R.string.errcode_cancel));
        } else if (i == BaseResp.ErrCode.ERR_UNSUPPORT) {
            ToastUtils.showCustomToast(this, getResources().getString(R.string.errcode_unsupported));
        } else if (i == BaseResp.ErrCode.ERR_OK) {
            // On success the string is looked up but no toast is shown.
            getResources().getString(R.string.errcode_success);
        } else {
            ToastUtils.showCustomToast(this, getResources().getString(R.string.errcode_unknown));
        }

        // Only auth responses carry a code; a null or empty code starts nothing, and the activity
        // finishes in every case.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) resp).code;
            if (!TextUtils.isEmpty(code)) {
                Intent intent = new Intent();
                intent.setClass(this, CashActivity.class);
                intent.putExtra("authCode", code);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void a(b_2 req) {
        // The inherited handler runs only for share launches; otherwise the call is dropped.
        if (ProxyTransit.isFromWXShare()) super.a(req);
    }
}
