package com.qualavel.adlib.adcore.reuqest.video;

import android.os.Bundle;

/**
 * Listener for one video ad request, covering load, show, click, reward, completion and close.
 */
public interface AdVideoCallBack {

    /**
     * 广告平台数据返回
     * @param adData
     */
    void onADSuccess(Object adData);

    /**
     * 广告加载错误
     * @param code
     * @param message
     */
    void onError(int code, String message);

    /**
     * 广告请求超时
     */
    void reqTimeOut();

    void showCommonAdVideo();

    void onADLoad();

    void onADShow();

    void onADClick();

    /**
     * cpc渠道激励视频结果
     * @param bundle
     */
    void onVideoReward(Bundle bundle);

    void onVideoComplete();

    void onADClose();



}
