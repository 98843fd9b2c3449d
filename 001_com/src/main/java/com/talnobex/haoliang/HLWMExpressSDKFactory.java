/*
 * Loads a native express ad through the fusion SDK, puts its rendered view into the given
 * container, and passes the SDK callbacks on to an XAdNativeExpressListener. nativeExpressAd
 * initializes the SDK, builds a request from the app id and registers one callback object. When
 * the ad loads, the first ad is kept and rendered. Only a successful render clears the container
 * and adds the ad view. Load errors, render failures and any thrown exception all end in onNoAd.
 */
package com.talnobex.haoliang;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.a.b.c;
import com.dralarix.fusionsdk.a.b.d;
import com.dralarix.fusionsdk.a_2;
import com.talnobex.common.XAdNativeExpressListener;

import java.util.List;

public class HLWMExpressSDKFactory {

    private Activity activity;
    private ViewGroup mViewgroup;
    private String mAppId;
    private String mSlotId;

    public HLWMExpressSDKFactory(Activity activity, ViewGroup viewGroup, String appId, String slotId, int width) {
        this.activity = activity;
        mViewgroup = viewGroup;
        mAppId = appId;
        mSlotId = slotId;

    }

    public void nativeExpressAd(final XAdNativeExpressListener wmAdCommonListener) {
        try {
            // The SDK is initialized on every call, before the request is built.
            a_2.a(activity);
            com.dralarix.fusionsdk.b.a_2 request = new com.dralarix.fusionsdk.b.a_2.a_3()
                    .a(mAppId)
                    .a(1)
                    .a();

            a_2.a(activity, request, new d() {
                @Override
                public void onError(int errorType, int errorCode, String errorMsg) {
                    LogUtil("onError" + errorMsg);
                    wmAdCommonListener.onNoAd(errorMsg);
                }

                @Override
                public void onNativeExpressAdLoad(List<c> list) {
                    // onAdReady is reported as soon as the list arrives, before rendering has
                    // happened.
                    wmAdCommonListener.onAdReady();
                    // Only the first ad in the list is kept and rendered; any others are ignored.
                    mNativeExpressAd = list.get(0);
                    mNativeExpressAd.b(); // 渲染ad
                }

                @Override
                public void onAdClicked(c ad, View view) {
                    LogUtil("onAdClicked");
                    wmAdCommonListener.onClick();
                }

                @Override
                public void onAdShow(c ad) {
                    LogUtil("onAdShow");
                    wmAdCommonListener.onExposure();
                }

                @Override
                public void onRenderFail(c ad) {
                    LogUtil("onRenderFail");
                    // A render failure is reported as no ad, with the ad's toString text as the
                    // message.
                    wmAdCommonListener.onNoAd("msg:" + ad.toString());

                }

                @Override
                public void onRenderSuccess(c ad) {
                    LogUtil("onRenderSuccess");
                    // The container is cleared first, so a repeated load replaces the earlier ad
                    // view instead of adding a second one.
                    mViewgroup.removeAllViews();
                    mViewgroup.addView(ad.a());
                }
            });
        } catch (Throwable t) {

            LogUtil("Throwable" + t.toString());
            if (wmAdCommonListener != null) {
                // Whatever was thrown appears only in the log; the listener gets a fixed message.
                wmAdCommonListener.onNoAd("暂无广告");
            }
        }
    }


    /**
     * Holds the first ad of the most recent load so that it can be rendered.
     */
    private c mNativeExpressAd;
    private boolean show_log = true;

    /**
     * Logs under the class name as the tag while show_log is true, which is its initial value.
     */
    private void LogUtil(String msg) {
        if (show_log) {
            Log.d("HLWMExpressSDKFactory", msg);
        }
    }
}
