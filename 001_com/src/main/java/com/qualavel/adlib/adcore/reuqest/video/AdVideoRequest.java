/*
 * Base class for video ad requests that stores the context, callback and per-request CPC settings
 * and runs an optional request timeout. requestAdVideo saves the callback and, unless the position
 * is marked common, starts a Handler timer on the calling thread's looper that calls reqTimeOut if
 * isRequestSuccess is still false by then. The setters must run before requestAdVideo, because the
 * timer reads videoDesConfig when it starts.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;
import android.os.Handler;

import com.qualavel.adlib.bean.AdChannelBean;

/**
 * 视频广告请求基类
 */
public abstract class AdVideoRequest implements IAdVideoRequest {

    private final static int singleAdTimeOut = 3000;
    protected Context mContext;
    protected AdChannelBean mAdChannelBean;
    protected AdVideoCallBack adVideoCallBack;
    public int adRequestTimeOut;
    protected boolean isRequestSuccess = false;
    protected Handler mHandler;
    protected boolean isCommonAdPosition = false;//是否是普通广告位

    protected boolean isTimeOut = false;
    protected int cpcCountdown;//cpc渠道广告倒计时

    protected VideoDesConfig videoDesConfig;//cpc广告引流文案参数

    public AdVideoRequest(AdChannelBean adChannelBean) {
        this.mAdChannelBean = adChannelBean;
    }

    public void setCpcCountdown(int cpcCountdown) {
        this.cpcCountdown = cpcCountdown;
    }

    public void setVideoDesConfig(VideoDesConfig videoDesConfig) {
        this.videoDesConfig = videoDesConfig;
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adCallBack) {
        this.mContext = context;
        this.adVideoCallBack = adCallBack;
        if (!isCommonAdPosition)
            startCountDown();
    }

    private void startCountDown() {
        if (videoDesConfig == null) {
            return;
        }
        if (!videoDesConfig.isOpenTimeOut()) {
            return;
        }
        // A configured timeout of 0 means the 3000 ms default; otherwise seconds become
        // milliseconds, so 5 gives 5000 ms.
        adRequestTimeOut = (videoDesConfig.getVideoTimeout() == 0) ? singleAdTimeOut : videoDesConfig.getVideoTimeout() * 1000;
        mHandler = new Handler();
        mHandler.postDelayed(() -> {
            // Only a request without a recorded success times out; the handler stays in mHandler
            // so AdVideoRequestFactory.removeCallBack can cancel it.
            if (!isRequestSuccess) {
                isTimeOut = true;
                executeTimeOut();
            }
        }, adRequestTimeOut);
    }

    private void executeTimeOut() {
        adVideoCallBack.reqTimeOut();
    }
}
