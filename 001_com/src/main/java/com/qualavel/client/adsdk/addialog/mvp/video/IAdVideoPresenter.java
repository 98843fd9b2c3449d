/*
 * One loader per ad channel; AdVideoPresenter.fetchVideoAd picks which to call by channel id.
 */
package com.qualavel.client.adsdk.addialog.mvp.video;

public interface IAdVideoPresenter {

    void loadTTAdVideo();

    void loadYouDaoVideo();

    void loadGdtAdVideo();

    void loadBaiduAdVideo();

    void loadXiaomiAdVideo();

}
