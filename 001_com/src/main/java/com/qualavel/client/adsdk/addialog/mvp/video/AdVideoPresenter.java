/*
 * Loads a rewarded video ad for the channel given to fetchVideoAd and turns each SDK's callbacks
 * into IAdVideoView calls: load and playback failures become onAdVideoError, clicks become
 * onAdVideoClick and closing becomes onAdVideoClose. Both loaders cast the view to a Context, so
 * the view must also be one. For the TT loader, the loaded ad is handed back on the cache callback
 * for the view to show. Its download and cache events go to ITTAdVideoView methods when the view
 * implements that interface, and to the onCSJ methods otherwise. The TaskInfo is shared with the
 * caller, and its adPlaceId selects the ad unit.
 */
package com.qualavel.client.adsdk.addialog.mvp.video;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qualavel.client.adsdk.adcore.ttad.TTAdManagerHolder;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.tools.Logger;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.video.VideoAd;
import com.youdao.sdk.video.YouDaoVideo;

public class AdVideoPresenter implements IAdVideoPresenter {
    /**
     * Callback target; each working loader returns early when it is null.
     */
    IAdVideoView adVideoView;
    /**
     * Same object the caller passed in, so a change made by setTaskAdPlace is seen by the caller
     * too.
     */
    TaskInfo taskInfo;
    int adChannelId;

    public AdVideoPresenter(IAdVideoView adVideoView, TaskInfo taskInfo) {
        this.adVideoView = adVideoView;
        this.taskInfo = taskInfo;
    }

    /**
     * Call it before fetchVideoAd, because the loaders read adPlaceId when they build their
     * request.
     */
    public void setTaskAdPlace(String adPlaceId) {
        this.taskInfo.adPlaceId = adPlaceId;
    }

    /**
     * Stores the channel and dispatches to one loader; ids outside 1 to 5 hit default and request
     * nothing.
     */
    public void fetchVideoAd(int adChannelId) {
        this.adChannelId = adChannelId;
        switch (adChannelId) {
            case 4:
                loadBaiduAdVideo();
                break;
            case 5:
                loadYouDaoVideo();
                break;
            case 3:
                loadXiaomiAdVideo();
                break;
            case 1:
                loadGdtAdVideo();
                break;
            case 2:
                loadTTAdVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadXiaomiAdVideo() {

    }

    @Override
    public void loadBaiduAdVideo() {

    }

    @Override
    public void loadYouDaoVideo() {
        if (adVideoView == null)
            return;
        // Built with the current adPlaceId and the view as Context; onFail passes request failures
        // to the view, while onSuccess only logs.
        YouDaoVideo youDaoVideo = new YouDaoVideo(taskInfo.adPlaceId, "激励视频", (Context) adVideoView, new YouDaoVideo.YouDaoVideoListener() {
            @Override
            public void onFail(NativeErrorCode errorCode) {
                adVideoView.onAdVideoError(errorCode.getCode(), errorCode.toString());
            }

            @Override
            public void onSuccess(VideoAd videos) {
                Logger.d("YouDaoVideo", "onSuccess");
            }
        });
        // A ready ad plays at once; preload errors and the end, click and close events are
        // forwarded, and the other events only log.
        youDaoVideo.setmYouDaoVideoEventListener(new YouDaoVideo.YouDaoVideoEventListener() {
            @Override
            public void onReady(VideoAd videos) {
                youDaoVideo.isReady();
                Logger.d("YouDaoVideo", "onReady");
                youDaoVideo.play();
            }

            @Override
            public void onError(VideoAd videos, NativeErrorCode errorCode) {
                Logger.d("YouDaoVideo", "onError");
                adVideoView.onAdVideoError(errorCode.getCode(), "视频预加载失败");
            }

            @Override
            public void onPlayStart(VideoAd videos) {
                Logger.d("YouDaoVideo", "onPlayStart");
            }

            @Override
            public void onPlayEnd(VideoAd videos, String type) {
                videos.isReady();
                Logger.d("YouDaoVideo", "onPlayEnd");
                adVideoView.onAdVideoComplete();
            }

            @Override
            public void onImpression(VideoAd videos) {
                videos.isReady();
                Logger.d("YouDaoVideo", "onImpression");
            }

            @Override
            public void onClick(VideoAd videos) {
                adVideoView.onAdVideoClick();
            }

            @Override
            public void onPlayStop(VideoAd videos) {
                Logger.d("YouDaoVideo", "onPlayStop");
            }

            @Override
            public void onClosed(VideoAd videos) {
                Logger.d("YouDaoVideo", "onClosed");
                adVideoView.onAdVideoClose();
                // The ad object is released only after the view has been told of the close.
                youDaoVideo.destroy();
            }
        });
        RequestParameters parameters = new RequestParameters.Builder().location(null).build();
        // Both listeners are attached before this call sends the request, so events from this
        // request reach them.
        youDaoVideo.loadAd(parameters);
    }


    @Override
    public void loadGdtAdVideo() {

    }

    @Override
    public void loadTTAdVideo() {
        if (adVideoView == null) {
            Logger.d("VideoAd", "adVideoView is null");
            return;
        }
        TTAdManagerHolder adManagerHolder = TTAdManagerHolder.getInstance();
        //创建TTAdNative对象,用于调用广告请求接口
        adManagerHolder.initAdChannel((Context) adVideoView);
        TTAdNative mTTAdNative = adManagerHolder.getTTAdManager(((Context) adVideoView)).createAdNative(((Context) adVideoView));
        // One-element array so the anonymous listener can store the ad in onRewardVideoAdLoad and
        // read it in onRewardVideoCached, which a captured local could not allow; it holds null
        // until the load callback runs.
        TTRewardVideoAd[] ttRewardVideoAd = {null};
        mTTAdNative.loadRewardVideoAd(getAdSlot(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                adVideoView.onAdVideoError(errorCode, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ttRewardVideoAd[0] = ad;
                // Bar clicks and close are forwarded; show, completion and reward verification
                // only log.
                ttRewardVideoAd[0].setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.d("VideoAd", "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adVideoView.onAdVideoClick();
                    }

                    @Override
                    public void onAdClose() {
                        adVideoView.onAdVideoClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.d("VideoAd", "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {

                        // Sent as code 0 with an empty message; the activity, now on channel 2,
                        // finishes on it.
                        adVideoView.onAdVideoError(0, "");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                               String rewardName) {
                        Logger.d("VideoAd", "verify:" + rewardVerify
                                + " amount:" + rewardAmount
                                + " name:" + rewardName);
                    }
                });

                // Idle and progress events go to ITTAdVideoView when the view implements it, else
                // to the matching onCSJ method.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        if (adVideoView instanceof ITTAdVideoView) {
                            ((ITTAdVideoView) adVideoView).onIdle();
                        } else {

                            adVideoView.onCSJIdle();
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {


                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {


                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {


                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {


                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (adVideoView instanceof ITTAdVideoView) {
                            ((ITTAdVideoView) adVideoView).
                                    onDownloadActive(totalBytes, currBytes, fileName, appName);
                        } else {

                            adVideoView.onCSJDownloadActive(totalBytes, currBytes, fileName, appName);
                        }

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                // Hands over the stored ad for the view to show; it is null if the load callback
                // has not run.
                if (adVideoView instanceof ITTAdVideoView) {
                    ((ITTAdVideoView) adVideoView).onRewardVideoCached(ttRewardVideoAd[0]);
                } else {

                    adVideoView.onCSJRewardVideoCached(ttRewardVideoAd[0]);
                }

            }
        });
    }

    /**
     * Uses taskInfo.adPlaceId as the code id, or a fixed code id when taskInfo is null, and asks
     * for deep link support and a 1080 by 1920 image size.
     */
    private AdSlot getAdSlot() {
        return new AdSlot.Builder()
                .setCodeId(taskInfo != null ? taskInfo.adPlaceId : "908622204")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1)//期望视频的播放方向
                .build();
    }

}
