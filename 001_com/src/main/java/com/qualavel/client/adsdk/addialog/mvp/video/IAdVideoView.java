/*
 * Callbacks the presenter sends to the screen; the onCSJ ones carry TT loader events when the
 * screen does not implement ITTAdVideoView.
 */
package com.qualavel.client.adsdk.addialog.mvp.video;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public interface IAdVideoView {

    void onAdVideoClick();

    void onAdVideoClose();

    void onAdVideoComplete();

    void onAdVideoError(int errorCode, String message);

    void onCSJIdle();
    void onCSJRewardVideoCached(TTRewardVideoAd ttRewardVideoAd);
    void onCSJDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

}
