/*
 * Declares one load entry point per ad source plus an API-based path; two of them are marked
 * deprecated.
 */
package com.qualavel.adlib.addialog.mvp.video;

public interface IAdVideoPresenter {
    void loadBaiduAdVideo();

    /**
     * 获取激励视频
     */
    void loadVideoWithApi();


    /**
     * 加载微信
     */
    @Deprecated
    void loadWxVideo();

    void loadTTAdVideo();

    /**
     * 广点通加载
     */
    void loadGdtAdVideo();


    void loadXiaomiAdVideo();

    /**
     * 加载有道广告
     */
    @Deprecated
    void loadYouDaoVideo();


}
