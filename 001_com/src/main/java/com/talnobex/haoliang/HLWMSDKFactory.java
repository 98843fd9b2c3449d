/*
 * Shows a fusion-SDK splash ad inside the given container and passes its events on to an
 * XAdSplashListener. splash initializes the SDK and requests a splash for the app id. When the SDK
 * hands back the created ad, splash stores it and attaches it to the container at once. Click,
 * show and close become onClick, onExposure and onAdDismissed. SDK errors and thrown exceptions
 * become onNoAd.
 */
package com.talnobex.haoliang;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.a.d.a_2;
import com.dralarix.fusionsdk.a.d.b_2;
import com.talnobex.common.XAdSplashListener;

public class HLWMSDKFactory {
    public HLWMSDKFactory(Activity activity, ViewGroup viewGroup, String aappId, String aposId) {
        mActivity = activity;
        mViewgroup = viewGroup;
        appId = aappId;
        slotId = aposId;

    }

    /**
     * Anything thrown while requesting is reported to the listener through onNoAd.
     */
    public void splash(final XAdSplashListener xAdSplashListener) {

        try {
            // The SDK is initialized on every call, before the request is built.
            com.dralarix.fusionsdk.a_2.a(mActivity);
            com.dralarix.fusionsdk.b.a_2 request = new com.dralarix.fusionsdk.b.a_2.a_3()
                    .a(appId)
                    .a();

            com.dralarix.fusionsdk.a_2.a(mActivity, request, new b_2() {
                @Override
                public void onSplashAdCreated(a_2 splashAd) {
                    LogUtil("onSplashAdCreated");
                    // The ad is attached to the container as soon as it is created; the later
                    // onSplashAdLoad callback only logs.
                    mSplashAd = splashAd;
                    mSplashAd.a(mViewgroup);

                }

                @Override
                public void onSplashAdLoad() {
                    LogUtil("onSplashAdLoad");
                }

                @Override
                public void onAdClicked() {
                    LogUtil("onAdClicked");
                    xAdSplashListener.onClick();
                }

                @Override
                public void onAdShow() {
                    LogUtil("onAdShow");
                    xAdSplashListener.onExposure();
                }

                @Override
                public void onAdClosed() {
                    LogUtil("onAdClosed");
                    // Closing the splash is reported to the listener as onAdDismissed.
                    xAdSplashListener.onAdDismissed();
                }

                @Override
                public void onError(int errorType, int errorCode, String errorMsg) {
                    LogUtil("onError--" + errorMsg);
                    // The SDK's error message is passed to the listener unchanged.
                    xAdSplashListener.onNoAd(errorMsg);
                }
            });
        } catch (Throwable t) {
            LogUtil("splash--" + t);
            // String.valueOf turns a null exception message into the text "null", so the listener
            // gets that text instead of null.
            xAdSplashListener.onNoAd(String.valueOf(t.getMessage()));
        }

    }

    private Activity mActivity;
    private ViewGroup mViewgroup;
    private String appId;
    private String slotId;
    private boolean show_log = true;
    /**
     * Keeps the created splash ad referenced after onSplashAdCreated returns.
     */
    private a_2 mSplashAd;

    /**
     * Logs under the class name as the tag while show_log is true, which is its initial value.
     */
    private void LogUtil(String msg) {
        if (show_log) {
            Log.d("HLWMSDKFactory", msg);
        }
    }
}
