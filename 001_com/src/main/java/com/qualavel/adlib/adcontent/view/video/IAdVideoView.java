/*
 * Callbacks that AdVideoPresenter sends to a video ad screen covering limit, error, click, show,
 * download progress, play failure, reward and close events; AdInVideoBaseActivity implements them
 * and turns them into flags, navigation and finishing.
 */
package com.qualavel.adlib.adcontent.view.video;

import android.os.Bundle;

import com.qualavel.adlib.apiad.adsdkx.bean.ydao.YdaoVideoData;

import common.support.base.IBaseView;

public interface IAdVideoView extends IBaseView {

    void onVideoHasLimit();

    void onAdVideoError(int code, String message, int type);

    void onAdVideoClick();

    void onAdVideoClose();

    void onAdVideoComplete();

    void onVideoShow();

    void onCSJIdle();

    void onCSJDownloadActive(final long totalBytes, long currBytes, String fileName, final String appName);

    void onPlayFail();

    void onReward(Bundle bundle);

    void onGetYDVideoData(YdaoVideoData ydaoVideoData);

    void onGetAdFail();

    void onShowVideo(Object onShowVideo);
}
