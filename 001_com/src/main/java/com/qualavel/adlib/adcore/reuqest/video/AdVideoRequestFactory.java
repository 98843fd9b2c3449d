/*
 * Chooses a concrete video request from the channel's DSP code and forwards settings, the request
 * and cancellation to it. The caller sets the countdown and description config, then calls
 * requestAdVideo, which copies the common-position flag into the request before starting it;
 * removeCallBack later cancels the pending timeout. An unmapped code leaves no request, and
 * requestAdVideo then reports error -10000 straight to the callback.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;

import com.qualavel.adlib.bean.AdChannelBean;

import common.support.utils.Logger;

public class AdVideoRequestFactory implements IAdVideoRequest {

    private AdVideoRequest adVideoRequest;
    private boolean isCommonAdVideo;

    public AdVideoRequestFactory(AdChannelBean adChannelBean, boolean isCommonAdVideo) {
        this.isCommonAdVideo = isCommonAdVideo;
        initRequest(adChannelBean);
    }

    /**
     * These setters do nothing for a DSP code that initRequest does not map, as adVideoRequest is
     * null then.
     */
    public void setCpcCountdown(int cpcCountdown) {
        if (adVideoRequest != null) {
            adVideoRequest.setCpcCountdown(cpcCountdown);
        }
    }

    public void setVideDesConfig(VideoDesConfig videoDesConfig) {
        if (adVideoRequest != null) {
            adVideoRequest.setVideoDesConfig(videoDesConfig);
        }
    }

    private void initRequest(AdChannelBean mAdChannelBean) {
        // Codes 6 and 13 share CpcVideoRequest and codes 5, 7 and 8 share ApiVideoRequest; codes
        // not listed leave adVideoRequest null.
        switch (mAdChannelBean.getDspCode()) {
            case 2:
                adVideoRequest = new CSJVideoRequest(mAdChannelBean);
                break;
            case 6:
            case 13:
                adVideoRequest = new CpcVideoRequest(mAdChannelBean);
                break;
            case 5:
            case 7:
            case 8:
                adVideoRequest = new ApiVideoRequest(mAdChannelBean);
                break;
            case 9:
                adVideoRequest = new DotCVideoRequest(mAdChannelBean);
                break;
            default:
                break;
        }
    }


    /**
     * 标准请求
     *
     * @param context
     */
    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adCallBack) {
        Logger.i("adVideoInfo video", "requestAdVideo");
        if (adVideoRequest != null) {
            // Set before requestAdVideo, since the base request reads it there to decide whether
            // to start the timeout.
            adVideoRequest.isCommonAdPosition = isCommonAdVideo;
            adVideoRequest.requestAdVideo(context, adCallBack);
        } else {
            adCallBack.onError(-10000, "未匹配到广告位");
        }
    }

    public void removeCallBack() {
        if (adVideoRequest != null) {
            if (adVideoRequest.mHandler != null) {
                Logger.i("adVideoInfo video", "removeCallBack");
                // Passing null removes every pending callback and message on that handler,
                // including the timeout runnable.
                adVideoRequest.mHandler.removeCallbacksAndMessages(null);
            }
        }
    }
}
