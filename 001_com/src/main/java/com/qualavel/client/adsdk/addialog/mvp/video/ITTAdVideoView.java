/*
 * Extends IAdVideoView with TT events. When the screen implements it, AdVideoPresenter sends idle,
 * download-progress and cache events here instead of to the onCSJ methods. The other download
 * methods share TTAppDownloadListener's signatures.
 */
package com.qualavel.client.adsdk.addialog.mvp.video;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public interface ITTAdVideoView extends IAdVideoView  {
    void onIdle();
    void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd);
    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

}
