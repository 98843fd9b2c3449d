/*
 * Reads a per-install flag through SPUtils and, while the flag is true, posts the Android ID and
 * device ID through CQRequestTool. A static in-flight flag keeps overlapping calls from sending
 * twice, and both callbacks clear it.
 */
package common.support.helper;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * Activates the ad user: sends the device ids to the server once per install (ported from the
 * older StartActivity.initAdActive). The flag defaults to true and only a reply with code 200 sets
 * it false, so a failed call is retried on a later call.
 */
public class ActiveHelper {

    private static final String KEY_ACTIVE_AD_USER = "active_ad_user";

    /**
     * Volatile so calls on other threads see the in-flight state. Both callbacks clear it so that
     * a later call can retry.
     */
    private static volatile boolean sRequesting;

    public static void activeApp() {
        final Context context = BaseApp.getContext();
        if (context == null || sRequesting) {
            return;
        }
        // A missing key means the install was never activated, hence the default of true.
        boolean needActive = SPUtils.getBoolean(context, KEY_ACTIVE_AD_USER, true);
        if (!needActive) {
            return;
        }
        sRequesting = true;
        CQRequestTool.activeAdUser(context, BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("androidid", DeviceUtils.getAndroidId(context));
                httpParams.put("imei", DeviceUtils.getDeviceId(context));
                return httpParams;
            }

            @Override
            public void onSuccess(Object data) {
                sRequesting = false;
                BaseResponse response = (BaseResponse) data;
                // Any other code, or a null reply, keeps the flag true. For example, code 500
                // means the next activeApp call sends again.
                if (response != null && response.getCode() == 200) {
                    SPUtils.put(context, KEY_ACTIVE_AD_USER, false);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // A failure is only logged and nothing is stored, so the request repeats on the
                // next call.
                sRequesting = false;
                Logger.i("ActiveHelper", "activeApp fail: " + code);
            }
        });
    }
}
