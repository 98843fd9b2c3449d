/*
 * Callbacks from the presenter to the screen that plays a rewarded video: show, fetch failure,
 * play failure, click, completion and close. Other hooks carry SDK-specific objects such as a
 * cached reward video, playable video data or download progress.
 */
package com.qualavel.adlib.addialog.mvp.video;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.brinotia.jb.adsdkx.bean.ydao.YdaoVideoData;

import common.support.base.IBaseView;

public interface IAdVideoView extends IBaseView {
    /**
     * 广告视频展示
     */
    void onShowVideo(Object videoObj);

    /**
     * 获取广告视频失败
     */
    void onGetAdFail();

    /**
     * 广告视频播放失败
     */
    void onPlayFail();

    /**
     * 广告视频播放完成 播放结束
     */
    void onAdVideoComplete();


    /**
     * 视频广告被点击
     */
    void onAdVideoClick();


    /**
     * 关闭视频
     */
    void onAdVideoClose();


    /**
     * 获取视频广告出错
     */
    void onAdVideoError(int code, String msg, int dspCode);

    /**
     * 获取到有道的视频广告可播放数据对象
     */
    void onGetYDVideoData(YdaoVideoData videoData);


    /**
     * 空闲中
     */
    void onCSJIdle();

    /**
     * 当视频加载成功 缓存完成时,回调
     */
    void onCSJRewardVideoCached(TTRewardVideoAd ttRewardVideoAd);

    /**
     * 下载进度的展示
     */
    void onCSJDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    /**
     * AdVideoPresenter calls this when the request callback reports the ad on screen, right after
     * it reports the show event.
     */
    void onVideoShow();
}
