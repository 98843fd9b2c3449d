/*
 * Loads a rewarded video through the SkyDexReward SDK and translates its events into
 * AdVideoCallBack calls. requestAdVideo lets the superclass take the callback, stores a new
 * SkyDexReward in skyDexReward and calls load. Success is reported only when the video download
 * finishes, handing that same object to onADSuccess so the caller can show it. Show, click,
 * completion and failure events are forwarded, and closing clears the field.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;

import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.client.SkyDexReward;

import common.support.utils.Logger;
import common.support.utils.StringUtils;

public class BaiDuVideoRequest extends AdVideoRequest {
    /**
     * Set in requestAdVideo, handed to the caller on download success, and reset to null when the
     * ad closes.
     */
    private SkyDexReward skyDexReward;


    public BaiDuVideoRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    /**
     * Uses the channel's DSP app code when one is set; a null channel or an empty code falls back
     * to the fixed id.
     */
    private String getAppId(){
        if (mAdChannelBean == null || StringUtils.isEmpty(mAdChannelBean.getDspAppCode())){
            return "YOUR_BAIDU_APP_ID";
        }else {
            return mAdChannelBean.getDspAppCode();
        }
    }

    @Override
    public void requestAdVideo(Context mContext, AdVideoCallBack adCallBack) {
        super.requestAdVideo(mContext, adCallBack);
        skyDexReward = new SkyDexReward(mContext, getAppId(), mAdChannelBean.getDspPositionCode(),
                new SkyDexReward.SkyDexRewardAdListener() {
            @Override
            public void onAdShow() {
                Logger.i("adVideoInfo baidu video", "onAdShow");
                if (adCallBack != null) {
                    adCallBack.onADShow();
                }
            }

            @Override
            public void onAdClick() {
                Logger.i("adVideoInfo baidu video", "onAdClick");
                if (adCallBack != null) {
                    adCallBack.onADClick();
                }
            }

            @Override
            public void onAdClose(float playScale) {
                Logger.i("adVideoInfo baidu video", "onAdClose");
                // Clearing the field on close means this request no longer holds the finished ad.
                skyDexReward = null;
                if (adCallBack != null){
                    adCallBack.onADClose();
                }
            }

            @Override
            public void onAdFailed(String s) {
                Logger.i("adVideoInfo baidu video", "onAdFailed: msg = " + s);
                if (adCallBack != null){
                    adCallBack.onError(0, s);
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger.i("adVideoInfo baidu video", "onVideoDownloadSuccess");
                // Success waits for the downloaded video rather than a load event. The flag is set
                // even when there is no callback to tell.
                isRequestSuccess = true;
                if (adCallBack != null){
                    adCallBack.onADLoad();
                    adCallBack.onADSuccess(skyDexReward);
                }
            }

            // A failed download is only logged, so the caller receives neither success nor an
            // error from this event.
            @Override
            public void onVideoDownloadFailed() {
                Logger.i("adVideoInfo baidu video", "onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                Logger.i("adVideoInfo baidu video", "playCompletion");
                if (adCallBack != null){
                    adCallBack.onVideoComplete();
                }
            }
        });
        // load is called only after the field is assigned, so onADSuccess in the listener reads
        // the new object.
        skyDexReward.load();
    }

}
