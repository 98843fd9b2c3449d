// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): the parameters of one ad request, made
// with AdRequestParam.Builder.
package com.elvenor.advlib.core;

import android.os.Bundle;

public class AdRequestParam {

    /**
     * Receives the result of IMultiAdRequest.invokeADV.
     */
    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObj);

        void onAdFailed(String error);
    }

    /**
     * Events of a reward video shown with IMultiAdObject.showRewardVideo.
     */
    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);
    }

    private String adslotID;
    private int adType;
    private int bannerWidth;
    private int bannerHeight;
    private ADLoadListener adLoadListener;
    private ADRewardVideoListener adRewardVideoListener;
    private Bundle extraBundle;

    private AdRequestParam() {
    }

    String getAdslotID() {
        return adslotID;
    }

    int getAdType() {
        return adType;
    }

    int getBannerWidth() {
        return bannerWidth;
    }

    int getBannerHeight() {
        return bannerHeight;
    }

    ADLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    ADRewardVideoListener getAdRewardVideoListener() {
        return adRewardVideoListener;
    }

    Bundle getExtraBundle() {
        return extraBundle;
    }

    public static class Builder {
        private final AdRequestParam param = new AdRequestParam();

        public Builder adslotID(String adslotID) {
            param.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            param.adType = adType;
            return this;
        }

        /**
         * Size of the ad view in pixels.
         */
        public Builder bannerSize(int width, int height) {
            param.bannerWidth = width;
            param.bannerHeight = height;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            param.adLoadListener = listener;
            return this;
        }

        public Builder adRewardVideoListener(ADRewardVideoListener listener) {
            param.adRewardVideoListener = listener;
            return this;
        }

        public Builder extraBundle(Bundle bundle) {
            param.extraBundle = bundle;
            return this;
        }

        public AdRequestParam build() {
            return param;
        }
    }
}
