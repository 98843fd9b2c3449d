/*
 * Drives a rewarded video ad for one task. It first tries a cached video for the task's ad
 * position; otherwise it asks channels one at a time from a ProbabilityProcessor, each through a
 * new AdVideoRequestFactory. When the channels run out, timeouts pile up or the request callback
 * asks for it, it falls back to a shared cached video. The isShowAd flag is shared by every
 * callback: the first success is shown and sets it, after which failures stop retrying and later
 * successes are cached. Request, fill, show and click events are reported through AdCollectUtils,
 * and initTask must run before requestAd.
 */
package com.qualavel.adlib.addialog.mvp.video;

import android.content.Context;
import android.os.Bundle;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.ui.front.InciteADActivity;
import com.elvenor.advlib.ui.front.InciteVideoListener;
import com.qualavel.adlib.adcore.cache.AdVideoEntity;
import com.qualavel.adlib.adcore.cache.PreLoadVideoManager;
import com.qualavel.adlib.adcore.cpc.CpcVideoAdapter;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoCallBack;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoRequestFactory;
import com.qualavel.adlib.adcore.reuqest.video.IAdVideoRequest;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BasePresenter;
import common.support.model.TaskInfo;
import common.support.model.event.PreVideoAdCloseEvent;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import mobi.android.RewardAd;
import mobi.android.base.AdShowListener;

import org.greenrobot.eventbus.EventBus;

public class AdVideoPresenter extends BasePresenter<IAdVideoView> {
    private IAdVideoView adVideoView;
    private IAdVideoRequest adVideoRequest;
    private ProbabilityProcessor processor;
    private TaskInfo taskInfo;//记录这条任务信息
    private int goldType;
    /**
     * Set once a video has been shown or the fallback has run. While it is false, errors and
     * timeouts move on to the next channel; once it is true, late successes go to the cache
     * instead of the view.
     */
    private boolean isShowAd = false;
    private static final int totalADRequestTimeOut = 3; // 超时次数超过该值后改用通用广告
    protected int timeOutCount = 0; //请求超时次数
    /**
     * Limits the second report in collectClickData to the first click this presenter sees; the
     * click event itself is sent on every click.
     */
    private boolean isClickReported = false;

    /**
     * Must be called before requestAd, because it creates the channel processor for the task's ad
     * position and captures the view that later callbacks use.
     */
    public void initTask(TaskInfo taskInfo, int goldType) {
        this.adVideoView = getView();
        this.taskInfo = taskInfo;
        this.goldType = goldType;
        processor = new ProbabilityProcessor(taskInfo.adPositionId);
    }

    public void requestAd() {
        if (getView() == null || taskInfo == null) {
            return;
        }
        //先判断缓存队列里面是否存在该对于的视频广告 有的话直接取用
        if (PreLoadVideoManager.init().isHaveCache(taskInfo.adPositionId)) {
            Logger.i("adVideoInfo", "开始抓取缓存队列 激励视频 adPositionId:" + taskInfo.adPositionId);
            LogToFile.write("adVideoInfo", ("开始抓取缓存队列 激励视频 adPositionId = " + taskInfo.adPositionId));
            AdVideoEntity entity = PreLoadVideoManager.init().fetchCashVideo(taskInfo.adPositionId);
            // A null entity goes straight to the shared fallback rather than to a new request.
            if (entity == null) {
                handleCommonVideoAd();
                return;
            }
            if (getView() != null) {
                getView().onShowVideo(entity.getVideoObj());
                return;
            }
            // With no view attached, the cached video is not shown; the code logs it as expired
            // and falls through to a fresh request.
            Logger.i("adVideoInfo", "缓存队列 激励视频 adPositionId = " + taskInfo.adPositionId + ">>>已过期");
            LogToFile.write("adVideoInfo", "缓存队列 激励视频 adPositionId = " + taskInfo.adPositionId + ">>>已过期");
        }
        startAdRequestProcessor();
    }

    /**
     * 发起广告请求
     */
    private void startAdRequestProcessor() {
        // Each call takes the next channel. onError and reqTimeOut call this method again, so
        // channels are tried in turn until one succeeds, isShowAd is set, or the processor returns
        // -1.
        final AdChannelBean adChannelBean = processor.nextRequestChannel();

        // A DSP code of -1 ends the rotation: the previous request's callback is detached, the
        // timeout counter is reset, isShowAd stops any further retries, and the shared fallback is
        // tried.
        if (adChannelBean.getDspCode() == -1) {
            if (adVideoRequest != null) {
                ((AdVideoRequestFactory) adVideoRequest).removeCallBack();
            }
            LogToFile.write("adVideoInfo", "该位置的广告视频全部轮询完毕并且无任何广告,准备调用缓存里的通用广告展现>>> adPositionId = " + taskInfo.adPositionId);
            Logger.i("adVideoInfo", "该位置的广告视频全部轮询完毕并且无任何广告,准备调用缓存里的通用广告展现>>> adPositionId = " + taskInfo.adPositionId);
            timeOutCount = 0;
            isShowAd = true;
            handleCommonVideoAd();
            return;
        }
        Logger.i("adVideoInfo", "channel = " + adChannelBean.getDspCode() + " placeId = " + adChannelBean.getDspPositionCode() + ";adPosition=" + taskInfo.adPositionId);
        LogToFile.write("adVideoInfo: ", "开始请求视频广告： channel =" + adChannelBean.getDspCode() + ";positionCode = " + adChannelBean.getDspPositionCode() + ";adPositionId=" + taskInfo.adPositionId);

        collectReqData(adChannelBean);

        // A new request object replaces the previous one each round; the view is cast to Context,
        // so the view must be one or the cast fails.
        adVideoRequest = new AdVideoRequestFactory(adChannelBean, false);
        adVideoRequest.requestAdVideo((Context) adVideoView, new AdVideoCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                collectResData(adChannelBean, 0);
                // Retry only while nothing has been shown, so an error that arrives after a
                // success or after the fallback does not start another request.
                if (!isShowAd) {
                    startAdRequestProcessor();
                }
            }

            @Override
            public void reqTimeOut() {
                timeOutCount++;
                // Example with the limit of 3: timeouts one to three each move on to the next
                // channel; the fourth makes the count 4, which detaches the callback, resets the
                // count and shows the shared fallback.
                if (timeOutCount > totalADRequestTimeOut) {
                    ((AdVideoRequestFactory) adVideoRequest).removeCallBack();
                    timeOutCount = 0;
                    isShowAd = true;
                    handleCommonVideoAd();
                    return;
                }
                if (!isShowAd) {
                    Logger.i("adVideoInfo", "该激励视频8s 超时：channel = " + adChannelBean.getDspCode() + " placeId = " + adChannelBean.getDspPositionCode() + ";adPosition=" + taskInfo.adPositionId);
                    LogToFile.write("adVideoInfo", "该激励视频8s 超时：channel = " + adChannelBean.getDspCode() + ";placeId = " + adChannelBean.getDspPositionCode() + ";adPosition=" + taskInfo.adPositionId);
                    startAdRequestProcessor();
                }
            }

            @Override
            public void onADShow() {
                collectShowData(adChannelBean);
                if (adVideoView != null) {
                    adVideoView.onVideoShow();
                }
            }

            @Override
            public void onADClick() {
                if (adVideoView != null) {
                    adVideoView.onAdVideoClick();
                }
                collectClickData(adChannelBean);
            }

            @Override
            public void onADClose() {
                EventBus.getDefault().post(new PreVideoAdCloseEvent());
            }

            @Override
            public void onADSuccess(Object videoObj) {
                Logger.i("adVideoInfo video : onADSuccess");
                // The first success is shown; any success after that, such as one arriving after
                // the fallback ran, is kept in the cache for this position.
                if (isShowAd == false) {
                    isShowAd = true;
                    if (getView() != null) {
                        Logger.i("adVideoInfo video : onShowVideo");
                        getView().onShowVideo(videoObj);
                    }
                } else {
                    enqueueCache(videoObj);
                }
            }

            @Override
            public void onADLoad() {
                // onADLoad reports the channel's response as filled (1), while onError reports it
                // as empty (0).
                collectResData(adChannelBean, 1);
            }

            @Override
            public void onVideoComplete() {
                if (adVideoView != null) {
                    adVideoView.onAdVideoComplete();
                }
            }

            @Override
            public void showCommonAdVideo() {
                Logger.i("adVideoInfo", "总的广告请求时长超过20s 触发通用广告展现");
                LogToFile.write("adVideoInfo", "总的广告请求时长超过20s 触发通用广告展现 ");
                // Setting the flag before the fallback keeps callbacks that are still pending from
                // starting new requests.
                isShowAd = true;
                handleCommonVideoAd();
            }
        });
    }

    /**
     * DotC激励视频展示
     */
    public void showDotCVideo(AdChannelBean adChannelBean) {
        // Plays through the RewardAd SDK by the channel's position code; its finish callback is
        // passed to the view as a close, and its error callback as a play failure.
        RewardAd.show(adChannelBean.getDspPositionCode(), new AdShowListener() {
            @Override
            public void onStart(String s) {
                collectShowData(adChannelBean);
            }

            @Override
            public void onFinish(String s, boolean b) {
                if (getView() != null) {
                    getView().onAdVideoClose();
                }
            }

            @Override
            public void onError(String s, String s1) {
                if (getView() != null) {
                    getView().onPlayFail();
                }
            }

            @Override
            public void onClick(String s) {
                collectClickData(adChannelBean);
            }
        });
    }


    /**
     * 通用广告展现
     */
    private void handleCommonVideoAd() {
        Logger.i("adVideoInfo", "总的广告请求时长超过20s 触发通用广告展现");
        LogToFile.write("adVideoInfo", "总的广告请求时长超过20s 触发通用广告展现 ");
        // The shared fallback video is looked up in the same cache under a fixed key.
        boolean isHaveCache = PreLoadVideoManager.init().isHaveCache("task_tongyong_2");
        if (isHaveCache) {
            AdVideoEntity entity = PreLoadVideoManager.init().fetchCashVideo("task_tongyong_2");
            Logger.i("adVideoInfo", "获取出来的通用广告为:" + entity);
            if (entity != null && getView() != null) {
                // The task's position is recorded on the cache manager before the video is shown,
                // then a replacement is preloaded because the cached one has just been used.
                PreLoadVideoManager.init().relayShowAdPosition = taskInfo.adPositionId;
                Logger.i("adVideoInfo", "通用广告 容器为:" + getView());
                getView().onShowVideo(entity.getVideoObj());
                Logger.i("adVideoInfo", "通用广告已使用开始预加载下一条通用广告 ");
                PreLoadVideoManager.init().preLoadVideoToCache();
                LogToFile.write("adVideoInfo", "通用广告已使用开始预加载下一条通用广告 ");
                return;
            }
        }
        Logger.i("adVideoInfo", "缓存队列里面的通用位置的激励视频 adPositionId = " + "task_tongyong_2" + ">>>已过期或不存在");
        LogToFile.write("adVideoInfo", "缓存队列里面的通用位置的激励视频 adPositionId = " + "task_tongyong_2" + ">>>已过期或不存在");
        // No usable shared video: the view is told the ad failed, and a default-ad show event is
        // reported for the task's position.
        adVideoView.onGetAdFail();
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 2, "show", "视频兜底");
    }

    public void showCpcVideo(CpcVideoAdapter adapter) {
        // A live activity is needed to launch the player; without one nothing is shown and no
        // callback reaches the view.
        if (getActivity() == null) {
            return;
        }
        ICliBundle bundle = adapter.getCpcAdContent();
        AdChannelBean adChannelBean = adapter.getAdChannelBean();
        Bundle skipParam = new Bundle();
        // The extra bundle passes the channel's slot code and a jump flag to the incentive video
        // screen.
        skipParam.putString("adslotid", adChannelBean.getDspPositionCode());
        skipParam.putBoolean("jump_server", true);
        InciteADActivity.showInciteVideo(getActivity(), bundle, skipParam, new InciteVideoListener() {
            @Override
            public void onVideoComplete(Bundle bundle) {
                if (getView() != null) {
                    getView().onAdVideoComplete();
                }
            }

            @Override
            public void onVideoFail(Bundle bundle) {
                Logger.d("AdVideoPresenter", "onVideoFail");
                if (getView() != null) {
                    getView().onPlayFail();
                }
            }

            @Override
            public void onADShow(Bundle bundle) {
                collectShowData(adChannelBean);
            }

            @Override
            public void onADClick(Bundle bundle) {
                collectClickData(adChannelBean);
            }

            @Override
            public void onADClose(Bundle bundle) {
                if (getView() != null) {
                    getView().onAdVideoClose();
                }
            }
        });
    }

    /**
     * Request and return events use an empty second position id and a flag of 1, while show and
     * click events pass the task's position twice with 0.
     */
    private void collectReqData(AdChannelBean adChannelBean) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(), 1, 0, 2, adChannelBean.getDspCode(), "request", null);
    }

    private void collectResData(AdChannelBean adChannelBean, int isFill) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(), 1, isFill, 2, adChannelBean.getDspCode(), "return", null);
    }

    public void collectShowData(AdChannelBean adChannelBean) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adChannelBean.getDspPositionCode(), 0, 0, 2, adChannelBean.getDspCode(), "show", null);
        // Besides the event, a record keyed by the task's eventId is sent; clicks send the same
        // record with 1 in place of the first 2.
        AdCollectUtils.collectAdData(2, 2, adChannelBean.getDspCode(), taskInfo.eventId, adChannelBean.getDspPositionCode());
    }

    public void collectClickData(AdChannelBean adChannelBean) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adChannelBean.getDspPositionCode(), 0, 0, 2, adChannelBean.getDspCode(), "click", null);
        if (!isClickReported) {
            isClickReported = true;
            AdCollectUtils.collectAdData(1, 2, adChannelBean.getDspCode(), taskInfo.eventId, adChannelBean.getDspPositionCode());
        }
    }

    /**
     * 放入缓存队列
     */
    private void enqueueCache(Object videoObj) {
        // Stamps the video with the current time and adds it as a one-item list under the task's
        // position.
        AdVideoEntity entity = new AdVideoEntity();
        entity.setTimeSpan(System.currentTimeMillis());
        entity.setVideoObj(videoObj);
        List<AdVideoEntity> list = new ArrayList<>();
        list.add(entity);
        PreLoadVideoManager.init().addAd(taskInfo.adPositionId, list);
        Logger.i("adVideoInfo", "将该广告位置的视频放入缓存队列：adPositionId=" + taskInfo.adPositionId + ";缓存大小 size=" + PreLoadVideoManager.init().getCacheSize());
        LogToFile.write("adVideoInfo", "将该广告位置的视频放入缓存队列：adPositionId=" + taskInfo.adPositionId + ";缓存大小 size=" + PreLoadVideoManager.init().getCacheSize());
    }
}
