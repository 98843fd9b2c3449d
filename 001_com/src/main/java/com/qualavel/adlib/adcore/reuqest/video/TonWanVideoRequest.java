/*
 * Loads a rewarded video through ToSdk.loadRewardVideoAd and reports the result to
 * AdVideoCallBack. A loaded ad is wrapped in a TonWanVideoAdapter together with the channel bean,
 * and that adapter is what onADSuccess receives. A missing ad or an SDK error becomes error -3000,
 * and no ad object is kept on this request.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;

import com.qualavel.adlib.adcore.tonw.TonWanVideoAdapter;
import com.qualavel.adlib.bean.AdChannelBean;
import com.to.tosdk.ToSdk;
import com.to.tosdk.ad.ToAdListener;
import com.to.tosdk.ad.video.ToRewardVideoAd;

import common.support.utils.Logger;

public class TonWanVideoRequest extends AdVideoRequest {

    public static final String TAG = "TonWanVideo";

    public TonWanVideoRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAdVideo(Context mContext, AdVideoCallBack adCallBack) {
        super.requestAdVideo(mContext, adCallBack);
        Logger.i(TAG, "激励视频广告 loadRewardVideoAd");
        // Neither the context nor the position code is passed to the SDK here; the channel bean
        // reaches only the adapter.
        ToSdk.loadRewardVideoAd(new ToAdListener<ToRewardVideoAd>() {
            @Override
            public void onError(String s) {
                if (adCallBack != null){
                    // Both failure paths in this file use -3000, with the SDK text here and a
                    // fixed text below.
                    adCallBack.onError(-3000, s);
                }
            }

            @Override
            public void onAdLoaded(ToRewardVideoAd rewardVideoAd) {
                Logger.i(TAG, "激励视频广告 onAdLoaded");
                Logger.i(TAG, "激励视频广告 showRewardVideoAd");
                // A null ad with a callback present becomes error -3000; with no callback, neither
                // branch reports anything.
                if (adCallBack != null && rewardVideoAd != null){
                    adCallBack.onADLoad();
                    TonWanVideoAdapter adapter = new TonWanVideoAdapter();
                    adapter.setAdChannelBean(mAdChannelBean);
                    adapter.setToRewardVideoAd(rewardVideoAd);
                    adCallBack.onADSuccess(adapter);
                }else {
                    if (adCallBack != null){
                        adCallBack.onError(-3000, "无广告数据");
                    }
                }
            }
        });
    }
}
