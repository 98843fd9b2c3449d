/*
 * Loads a rewarded video through the RewardVideoAD library and translates its events into
 * AdVideoCallBack calls. The app id depends on ConvertApp.isFastApp, and the position code comes
 * from the channel. onADLoad reports load and success with the RewardVideoAD object. onVideoCached
 * then checks that the ad can still be shown and reports error -1 if it was already shown, is
 * gone, or is within one second of expiry. Show, click, completion and error events are forwarded,
 * and close clears the stored object.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qualavel.adlib.bean.AdChannelBean;

import common.ConvertApp;
import common.support.utils.Logger;

import java.util.Locale;

public class GdtVideoRequest extends AdVideoRequest {
    /**
     * Assigned before loadAD and set to null in onADClose; listener methods that read it see null
     * after the ad closes.
     */
    private RewardVideoAD rewardVideoAD;

    public GdtVideoRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAdVideo(Context mContext, AdVideoCallBack adCallBack) {
        super.requestAdVideo(mContext, adCallBack);
        rewardVideoAD = new RewardVideoAD(mContext, ConvertApp.isFastApp()? "YOUR_GDT_FAST_APP_ID" : "YOUR_GDT_APP_ID", mAdChannelBean.getDspPositionCode(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (adCallBack != null){
                    adCallBack.onADLoad();
                    adCallBack.onADSuccess(rewardVideoAD);
                }
                Logger.i( "adVideoInfo gdt video : onADLoad");
            }

            @Override
            public void onVideoCached() {
                Logger.i( "adVideoInfo gdt video : onVideoCached");
                if (rewardVideoAD != null && !rewardVideoAD.hasShown()){
                    long delta = 1000;
                    // Compares the ad's expiry against elapsed device time with a 1000 ms margin.
                    // With expiry at 50,000 and now at 49,200, 49,200 >= 49,000 holds, so the ad
                    // counts as expired.
                    boolean expired = SystemClock.elapsedRealtime() >= (rewardVideoAD.getExpireTimestamp() - delta);
                    if (expired) {
                        if (adCallBack != null) {
                            Logger.i( "adVideoInfo gdt video : onVideoCached time dayout");
                            // The error text is the channel's DSP code as a string, not an SDK
                            // message.
                            adCallBack.onError(-1, String.valueOf(mAdChannelBean.getDspCode()));
                        }
                        return;
                    }
                }else {
                    if (adCallBack != null){
                        Logger.i( "adVideoInfo gdt video : onVideoCached is showed");
                        adCallBack.onError(-1, String.valueOf(mAdChannelBean.getDspCode()));
                    }
                    return;
                }
            }

            @Override
            public void onADShow() {
                Logger.i( "adVideoInfo gdt video : onADShow");
                if (adCallBack != null){
                    adCallBack.onADShow();
                }
            }

            // Exposure and reward events are only logged; the caller gets no separate callback for
            // them.
            @Override
            public void onADExpose() {
                Logger.i( "adVideoInfo gdt video : onADExpose");
            }

            @Override
            public void onReward() {
                Logger.i( "adVideoInfo gdt video : onReward");
            }

            @Override
            public void onADClick() {
                Logger.i( "adVideoInfo gdt video : onADClick");
                if (adCallBack != null){
                    adCallBack.onADClick();
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.i("adVideoInfo gdt video : onVideoComplete");
                if (adCallBack != null){
                    adCallBack.onVideoComplete();
                }
            }

            @Override
            public void onADClose() {
                Logger.i( "adVideoInfo gdt video : onADClose");
                rewardVideoAD = null;
                if (adCallBack != null){
                    adCallBack.onADClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                // The message combines the SDK's error code and text, and the same code is passed
                // to onError.
                String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg());
                Logger.e( "adVideoInfo gdt video : onError ----" + msg);
                if (adCallBack != null){
                    adCallBack.onError(adError.getErrorCode(), msg);
                }
            }
        });
        // The load starts only after the field is assigned, so the listener's references to
        // rewardVideoAD are valid.
        rewardVideoAD.loadAD();
    }

    private void handleGdtVideoShow() {

    }
}
