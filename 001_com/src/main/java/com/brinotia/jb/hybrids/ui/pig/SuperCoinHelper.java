/*
 * Opens the ad SDK's reward page for super coin earning and passes its reward requests to the
 * server. jumpToSuperCoinPage stores the caller's listener in a static field. It builds a deep
 * link whose tail is a SuperCoinPage serialized to JSON, Base64-encoded and then URL-encoded, and
 * it puts the static requestReward object in the Intent extras. When the SDK later calls
 * requestReward, the cpm is posted to superCoinAdd, the SDK is answered through its callback, and
 * the stored listener is told of the new coin count on success.
 */
package com.brinotia.jb.hybrids.ui.pig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.elvenor.advlib.__remote__.ui.incite.common.IRequestReward;
import com.elvenor.advlib.__remote__.ui.incite.common.IRewardCallback;
import com.elvenor.advlib.ui.front.ADBrowser;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 超级赚钱
 */
public class SuperCoinHelper {

    /**
     * Because the field is static, only the most recent caller of jumpToSuperCoinPage is notified,
     * and that listener stays referenced after the page closes.
     */
    public static SuperCoinTaskResultListener _taskResultListener;

    /**
     * 跳转到超级赚钱页
     *
     * @param context
     * @param listener 用于父页面刷新类似金币
     */
    public static void jumpToSuperCoinPage(Context context, SuperCoinTaskResultListener listener) {
        _taskResultListener = listener;

        StringBuilder param = new StringBuilder();
        param.append("aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity//application%2fjavaxapi/");
        // Base64.DEFAULT inserts line breaks, and URL encoding then escapes them along with +, /
        // and =, so the payload stays a single path segment.
        String json = Base64.encodeToString(JsonUtil.jsonFromObject(new SuperCoinPage()).getBytes(), Base64.DEFAULT);
        String encodeJson = "";
        try {
            encodeJson = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding failed, the link is opened with no payload rather than a partial one.
        if (!TextUtils.isEmpty(encodeJson)) {
            param.append(encodeJson);
        }
        Intent intent = null;
        try {
            intent = ADBrowser.getAiclkDpIntent(context, param.toString());
            Bundle b = new Bundle();
            // The reward handler travels as a Serializable extra keyed by the interface's simple
            // name.
            b.putSerializable(IRequestReward.class.getSimpleName(), requestReward);
            intent.putExtras(b);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //当领取时回调
    private static IRequestReward requestReward = new IRequestReward() {
        @Override
        public void requestReward(Bundle mBundle, final IRewardCallback callback) {
            //cpm通过Bundle中的dspCpm传入，结果通过callback.onSuccess()的Bundle返回给sdk
            int cpm = mBundle.getInt("dspCpm", 0);
            Logger.i("JackZhuCoin----->", "get cpm:" + cpm);
            CQRequestTool.superCoinAdd(BaseApp.getContext(), SuperCoinReceiveRespon.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    params.put("type", 1);
                    params.put("cpm", cpm);
                    return params;
                }

                @Override
                public void onSuccess(Object object) {
                    //领取成功
                    SuperCoinReceiveRespon rsp = (SuperCoinReceiveRespon) object;
                    int curCoin = rsp.data.coin;
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("reward_num", String.valueOf(curCoin));
                    callback.onSuccess(resultBundle);
                    if (_taskResultListener != null) {
                        _taskResultListener.onSuperCoinTaskCompleted(curCoin);
                    }
                }

                @Override
                public void onFail(int code, String errmsg, Object object) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("errMessage", errmsg);
                    // Failures are also returned through onSuccess and differ only by carrying an
                    // errMessage key instead of reward_num.
                    callback.onSuccess(resultBundle);
                }
            });
        }
    };
}
