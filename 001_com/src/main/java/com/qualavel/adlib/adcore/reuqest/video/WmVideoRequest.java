/*
 * Loads a rewarded video through WMRewardVideoAd, which needs an Activity as its context.
 * requestAdVideo lets the superclass take the callback, builds the loader into wmRewardVideoAd
 * with a VideoAdCallBack listener, and calls onLoad. The listener forwards SDK events to the
 * AdVideoCallBack it was given, and on load it hands the stored loader to onADSuccess. Any other
 * context type is rejected with error 0.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.app.Activity;
import android.content.Context;

import com.qualavel.adlib.bean.AdChannelBean;
import com.talnobex.appsdkdex.reward.WMRewardVideoAd;
import com.talnobex.common.XAdRewardVideoListener;

import common.support.utils.Logger;

public class WmVideoRequest extends AdVideoRequest {
    private WMRewardVideoAd wmRewardVideoAd;

    public WmVideoRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAdVideo(Context mContext, AdVideoCallBack adCallBack) {
        super.requestAdVideo(mContext, adCallBack);
        try {
            // A non-Activity context is reported through the parameter callback without a null
            // check, so a null callback throws here and ends in the catch below.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                wmRewardVideoAd = new WMRewardVideoAd(activity, "YOUR_TALNOBEX_APP_ID" , "YOUR_TALNOBEX_APP_KEY",
                        mAdChannelBean.getDspPositionCode(), 0, "", null,
                        new VideoAdCallBack(adVideoCallBack));
                // onLoad runs after the field is assigned, so onAdLoad can pass the same loader to
                // onADSuccess.
                wmRewardVideoAd.onLoad();
                Logger.i("TalnoBexVideo", "requestAdVideo");
            }else{
                adCallBack.onError(0, "Context必须用Activity");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so onAdLoad can read the enclosing request's wmRewardVideoAd.
     */
    private class VideoAdCallBack implements XAdRewardVideoListener{

        private AdVideoCallBack adCallBack;

        VideoAdCallBack(AdVideoCallBack ad){
            adCallBack = ad;
        }

        @Override
        public void onAdLoad() {
            Logger.i("adVideoInfo TalnoBexVideo onAdLoad");
            if (adCallBack != null){
                adCallBack.onADLoad();
                adCallBack.onADSuccess(wmRewardVideoAd);
            }
        }

        @Override
        public void onExposure() {
            Logger.i("adVideoInfo TalnoBexVideo onExposure");
            if (adCallBack != null){
                adCallBack.onADShow();
            }
        }

        @Override
        public void onClick() {
            Logger.i("adVideoInfo TalnoBexVideo onClick");
            if (adCallBack != null){
                adCallBack.onADClick();
            }
        }

        @Override
        public void onAdClose() {
            Logger.i("adVideoInfo  TalnoBexVideo onAdClose");
            if (adCallBack != null){
                adCallBack.onADClose();
            }
        }

        @Override
        public void onVideoComplete() {
            Logger.i("adVideoInfo  TalnoBexVideo onVideoComplete");
            if (adCallBack != null){
                adCallBack.onVideoComplete();
            }
        }

        /**
         * The reward string is only logged, and onAdRequest below does nothing.
         */
        @Override
        public void onRewarded(String s) {
            Logger.i("adVideoInfo TalnoBexVideo onRewarded s:" + s);
        }

        @Override
        public void onAdRequest() {

        }

        /**
         * The no-ad message is forwarded with code 0.
         */
        @Override
        public void onNoAD(String s) {
            Logger.i("adVideoInfo TalnoBexVideo onNoAD msg:" + s);
            if (adCallBack != null){
                adCallBack.onError(0, s);
            }
        }
    }
}
