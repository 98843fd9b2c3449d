/*
 * Runs one rewarded-video ad request for a task's ad position and forwards the ad's events to the
 * attached view. initTask must run first, since requestAd returns at once while taskInfo is null.
 * requestAd plays a video already cached for the position if there is one. Otherwise it asks the
 * ProbabilityProcessor whether the position is limited, and if not, startAdRequestProcessor tries
 * one channel at a time. Timeouts move on to the next channel. Running out of channels or passing
 * the timeout limit falls back to handleCommonVideoAd, which uses the shared cached position. The
 * shared flag isShowAd ensures only the first success is shown, and later successes are queued in
 * the cache.
 */
package com.qualavel.adlib.adcontent.presenter;

import android.content.Context;
import android.os.Bundle;

import com.qualavel.adlib.adcontent.view.video.IAdVideoView;
import com.qualavel.adlib.adcore.cache.AdVideoEntity;
import com.qualavel.adlib.adcore.cache.PreLoadVideoManager;
import com.qualavel.adlib.adcore.cpc.CpcVideoAdapter;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoCallBack;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoRequestFactory;
import com.qualavel.adlib.adcore.reuqest.video.IAdVideoRequest;
import com.qualavel.adlib.adcore.reuqest.video.VideoDesConfig;
import com.qualavel.adlib.apiad.adsdkx.AdVideoErrorCode;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdUploadUtil;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BasePresenter;
import common.support.model.TaskInfo;
import common.support.model.config.ParameterConfig;
import common.support.model.event.PreVideoAdCloseEvent;
import common.support.utils.ConfigUtils;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdVideoPresenter extends BasePresenter<IAdVideoView> {

    /**
     * Counts reqTimeOut callbacks across every channel tried in one round, not per channel, and is
     * reset to 0 whenever the fallback starts.
     */
    protected int timeOutCount = 0;
    /**
     * Ensures the aggregate click report in collectClickData is sent once per presenter, while the
     * per-click event is still sent every time.
     */
    private boolean isClickReported;
    private TaskInfo taskInfo;
    private ProbabilityProcessor processor;
    private IAdVideoView adVideoView;
    /**
     * Once true, later onADSuccess results go to the cache instead of the view, and pending
     * timeouts stop starting new channels; nothing in this class sets it back to false.
     */
    private boolean isShowAd = false;
    /**
     * Only 40 and 41 choose countdown texts in the VideoDesConfig built below; any other value
     * leaves both texts null.
     */
    private int goldType;
    private IAdVideoRequest adVideoRequest;
    /**
     * Used twice: as the number of timeouts allowed before the fallback, and as the video timeout
     * handed to VideoDesConfig.
     */
    private static final int totalADRequestTimeOut = 3;

    /**
     * Captures the view once into adVideoView, which the request callbacks use later, while other
     * paths re-read getView() each time; the processor is keyed by the task's ad position.
     */
    public void initTask(TaskInfo info, int goldType) {
        this.adVideoView = getView();
        this.taskInfo = info;
        this.goldType = goldType;
        processor = new ProbabilityProcessor(info.adPositionId);
    }

    public void requestAd() {
        if (getView() == null || taskInfo == null) {
            return;
        }

        //判断缓存队列有没有数据 有的话直接播放
        if (PreLoadVideoManager.init().isHaveCache(taskInfo.adPositionId)) {
            //如果存在
            Logger.i("adVideoInfo", "开始抓取缓存队列 激励视频 adPlaceId:" + taskInfo.adPositionId);
            LogToFile.write("adVideoInfo", "开始抓取缓存队列 激励视频 adPositionId = " + taskInfo.adPositionId);
            // A null entity here means the cache reported data but gave nothing usable, so the
            // common fallback runs instead of a network request.
            AdVideoEntity adVideoEntity = PreLoadVideoManager.init().fetchCashVideo(taskInfo.adPositionId);
            if (adVideoEntity == null) {
                //上游空数据 调取通用广告逻辑
                handleCommonVideoAd();
                return;
            }
            // The entity has already been taken out of the cache; if the view is gone it is
            // dropped, and control falls through to the processor path below.
            if (getView() != null) {
                getView().onShowVideo(adVideoEntity.getVideoObj());
                return;
            } else {
                Logger.i("adVideoInfo", "缓存队列 激励视频 adPositionId = " + taskInfo.adPositionId + ">>>已过期");
                LogToFile.write("adVideoInfo", "缓存队列 激励视频 adPositionId = " + taskInfo.adPositionId + ">>>已过期");
            }
        }

        try {
            // The callback's boolean true means the position has hit its limit and the view is
            // told so; false starts the channel polling.
            processor.getAdConfig(aBoolean -> {
                if (aBoolean) {
                    if (adVideoView != null) {
                        adVideoView.onVideoHasLimit();
                    }
                } else {
                    startAdRequestProcessor();
                }
            });
        }catch (Exception e){

        }
    }

    private void startAdRequestProcessor() {
        AdChannelBean adChannelBean = processor.nextRequestChannel();
        // A dspCode of -1 is the processor's signal that no channel is left to try.
        if (adChannelBean.getDspCode() == -1) {
            //全部轮询完毕且无广告
            if (adVideoRequest != null) {
                AdVideoRequestFactory requestFactory = (AdVideoRequestFactory) adVideoRequest;
                requestFactory.removeCallBack();
            }
            LogToFile.write("adVideoInfo", "该位置的广告视频全部轮询完毕并且无任何广告,准备调用缓存里的通用广告展现>>> adPositionId = " + taskInfo.adPositionId);
            Logger.i("adVideoInfo", "该位置的广告视频全部轮询完毕并且无任何广告,准备调用缓存里的通用广告展现>>> adPositionId = " + taskInfo.adPositionId);

            // Resetting the counter and setting isShowAd before the fallback makes any timeouts
            // still pending from earlier requests skip starting another channel.
            timeOutCount = 0;
            isShowAd = true;
            handleCommonVideoAd();
        } else {
            Logger.i("adVideoInfo", "channel = " + adChannelBean.getDspCode() + " placeId = " + adChannelBean.getDspPositionCode() + ";adPosition=" + taskInfo.adPositionId);
            LogToFile.write("adVideoInfo: ", "开始请求视频广告： channel =" + adChannelBean.getDspCode() + ";positionCode = "
                    + adChannelBean.getDspPositionCode() + ";adPositionId=" + taskInfo.adPositionId);
            // The field is overwritten for every channel, so later removeCallBack calls reach only
            // the most recent request.
            adVideoRequest = new AdVideoRequestFactory(adChannelBean, false);
            if (adVideoRequest == null) {
                startAdRequestProcessor();
                return;
            }
            // The request event is reported before the request is sent, so every tried channel is
            // recorded even if it never answers.
            collectReqData(adChannelBean);

            ParameterConfig config = ConfigUtils.getConfig();
            // A CPC countdown is set only when the config has a positive adTime and the channel
            // code is 6 or 13.
            if (config != null && config.adTime > 0 && (adChannelBean.getDspCode()
                    == 6 || adChannelBean.getDspCode() == 13)) {
                ((AdVideoRequestFactory) adVideoRequest).setCpcCountdown(config.adTime);
            }

            // For example, goldType 40 gives "可直接提现" then "提现已解锁", 41 gives "可领提现券" then "提现券已到账",
            // and any other value gives null for both.
            VideoDesConfig videDesConfig = new VideoDesConfig.Builder()
                    .setCountDownAwardDes(goldType == 40
                            ? "可直接提现" : goldType == 41 ? "可领提现券" : null)
                    .setCountDownSuccessDes(goldType == 40
                            ? "提现已解锁" : goldType == 41 ? "提现券已到账" : null)
                    .setOpenTimeout(true)
                    .setVideoTimeout(totalADRequestTimeOut)
                    .build();

            ((AdVideoRequestFactory) adVideoRequest).setVideDesConfig(videDesConfig);
            // The view is cast to Context, so the view must be a Context or this throws; the
            // callback captures this adChannelBean, so each event is reported against the channel
            // that produced it.
            adVideoRequest.requestAdVideo((Context) adVideoView, new AdVideoCallBack() {
                @Override
                public void onError(int code, String message) {
                    // Only an empty response is recorded, as a return with type 0; other errors do
                    // nothing here, and polling moves on only through reqTimeOut.
                    if (code == AdVideoErrorCode.ADVIDEO_RESPONSE_NULL) {
                        collectResData(adChannelBean, 0);
                    }
                }

                @Override
                public void reqTimeOut() {
                    //视频加载时 延迟3秒还没播放出来 触发逻辑 继续轮询下一个渠道
                    timeOutCount++;

                    // Trace: timeouts 1, 2 and 3 each start the next channel below; the fourth
                    // makes the count 4, which is greater than 3, so the fallback runs instead.
                    if (timeOutCount > totalADRequestTimeOut && !isShowAd) {
                        // This detaches the latest request held in the field, which may be a later
                        // channel than the one whose callback timed out.
                        AdVideoRequestFactory requestFactory = (AdVideoRequestFactory) adVideoRequest;
                        requestFactory.removeCallBack();
                        timeOutCount = 0;
                        isShowAd = true;
                        handleCommonVideoAd();
                        return;
                    }

                    // If a video is already showing, the timeout is ignored and no further channel
                    // is tried.
                    if (!isShowAd) {
                        Logger.i("adVideoInfo", "该激励视频" + totalADRequestTimeOut + "s 超时：channel = " + adChannelBean.getDspCode() + " placeId = " + adChannelBean.getDspPositionCode() + ";adPosition=" + taskInfo.adPositionId);
                        LogToFile.write("adVideoInfo", "该激励视频" + totalADRequestTimeOut + "s 超时：channel = " + adChannelBean.getDspCode()
                                + ";placeId = " + adChannelBean.getDspPositionCode() + ";adPosition=" + taskInfo.adPositionId);
                        startAdRequestProcessor();
                    }
                }

                @Override
                public void onADShow() {
                    //视频开始展现
                    collectShowData(adChannelBean);
                    // The show event is reported before the view is told.
                    if (adVideoView != null) {
                        adVideoView.onVideoShow();
                    }
                }

                @Override
                public void onADSuccess(Object object) {
                    //成功
                    Logger.i("adVideoInfo video : onADSuccess");
                    // Only the first success reaches the view; later ones from slower channels are
                    // kept for this position, so the next requestAd can play them from the cache.
                    if (!isShowAd) {
                        isShowAd = true;
                        if (getView() != null) {
                            Logger.i("adVideoInfo onShowVideo positionId:" + adChannelBean.getDspPositionCode());
                            getView().onShowVideo(object);
                        }
                    } else {
                        Logger.i("adVideoInfo enqueueCache positionId:" + adChannelBean.getDspPositionCode());
                        //已有在播放  添加到缓存队列
                        enqueueCache(object);
                    }
                }

                @Override
                public void onADClick() {
                    //视频点击
                    if (adVideoView != null) {
                        adVideoView.onAdVideoClick();
                    }

                    // The click event is reported on every click, after the view has been
                    // notified.
                    collectClickData(adChannelBean);
                }

                @Override
                public void onADLoad() {
                    //视频加载成功
                    collectResData(adChannelBean, 1);
                }

                @Override
                public void onADClose() {
                    //视频关闭
                    EventBus.getDefault().post(new PreVideoAdCloseEvent());
                }

                @Override
                public void onVideoComplete() {
                    //播放完毕
                    if (adVideoView != null) {
                        adVideoView.onAdVideoComplete();
                    }
                }

                @Override
                public void onVideoReward(Bundle extra) {
                    //奖励回调
                    if (adVideoView != null) {
                        adVideoView.onReward(extra);
                    }
                }

                @Override
                public void showCommonAdVideo() {
                    Logger.i("adVideoInfo", "总的广告请求时长超过10s 触发通用广告展现");
                    LogToFile.write("adVideoInfo", "总的广告请求时长超过10s 触发通用广告展现 ");
                    // Setting isShowAd here keeps later timeouts and successes from showing a
                    // second video.
                    isShowAd = true;
                    handleCommonVideoAd();
                }
            });
        }
    }

    /**
     * Uses the shared position "task_tongyong_2". On a hit it records the task's position on the
     * manager, shows the video and starts preloading the next one. On a miss, or when the view is
     * gone, it tells the captured view that the ad failed and reports a default-ad show event.
     */
    private void handleCommonVideoAd() {
        Logger.i("adVideoInfo", "总的广告请求时长超过20s 触发通用广告展现");
        LogToFile.write("adVideoInfo", "总的广告请求时长超过20s 触发通用广告展现 ");
        if (PreLoadVideoManager.init().isHaveCache("task_tongyong_2")) {
            AdVideoEntity adVideoEntity = PreLoadVideoManager.init().fetchCashVideo("task_tongyong_2");
            Logger.i("adVideoInfo", "获取出来的通用广告为:" + adVideoEntity);
            if (adVideoEntity != null && getView() != null) {
                // Set before showing, so the manager knows which task position the common video is
                // being shown for.
                PreLoadVideoManager.init().relayShowAdPosition = taskInfo.adPositionId;
                Logger.i("adVideoInfo", "通用广告 容器为:" + getView());
                getView().onShowVideo(adVideoEntity.getVideoObj());
                Logger.i("adVideoInfo", "通用广告已使用开始预加载下一条通用广告 ");
                // Preloading right after use means the shared position can be filled again for the
                // next fallback.
                PreLoadVideoManager.init().preLoadVideoToCache();
                LogToFile.write("adVideoInfo", "通用广告已使用开始预加载下一条通用广告 ");
                return;
            }
        }
        Logger.i("adVideoInfo", "缓存队列里面的通用位置的激励视频 adPositionId = task_tongyong_2>>>已过期或不存在");
        LogToFile.write("adVideoInfo", "缓存队列里面的通用位置的激励视频 adPositionId = task_tongyong_2>>>已过期或不存在");
        adVideoView.onGetAdFail();
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 2, "show", "视频兜底");
    }

    private void collectReqData(AdChannelBean adChannelBean) {
        // Reports the request with a result of 0; collectResData sends the same event as "return"
        // with the caller's type of 0 or 1.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(),
                1, 0, 2, adChannelBean.getDspCode(), "request", null);
    }

    private void collectResData(AdChannelBean adChannelBean, final int type) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(),
                1, type, 2, adChannelBean.getDspCode(), "return", null);
    }

    public void collectShowData(AdChannelBean adChannelBean) {
        // A show is reported to three places: the event log, the aggregate data with first
        // argument 2, and the upload utility with the channel's app and position codes.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adChannelBean.getDspPositionCode(),
                0, 0, 2,
                adChannelBean.getDspCode(), "show", null);

        AdCollectUtils.collectAdData(2, 2, adChannelBean.getDspCode(), taskInfo.eventId,
                adChannelBean.getDspPositionCode());
        AdUploadUtil.uploadAdData(taskInfo.adPositionId, adChannelBean.getPositionType(),
                adChannelBean.getDspCode(), adChannelBean.getDspAppCode(), adChannelBean.getDspPositionCode());
    }

    public void collectClickData(AdChannelBean adChannelBean) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adChannelBean.getDspPositionCode(),
                0, 0, 2,
                adChannelBean.getDspCode(), "click", null);
        if (!isClickReported) {
            isClickReported = true;

            AdCollectUtils.collectAdData(1, 2, adChannelBean.getDspCode(), taskInfo.eventId,
                    adChannelBean.getDspPositionCode());
        }
    }

    private void enqueueCache(Object object) {
        //将广告放入缓存队列
        AdVideoEntity entity = new AdVideoEntity();
        // The entry is stamped with the current time in milliseconds when it is queued, then
        // wrapped in a one-item list, since addAd takes a list.
        entity.setTimeSpan(System.currentTimeMillis());
        entity.setVideoObj(object);
        List<AdVideoEntity> adVideoEntityList = new ArrayList<>();
        adVideoEntityList.add(entity);
        PreLoadVideoManager.init().addAd(taskInfo.adPositionId, adVideoEntityList);
        Logger.i("adVideoInfo", "将该广告位置的视频放入缓存队列：adPositionId=" + taskInfo.adPositionId + ";缓存大小 size="
                + PreLoadVideoManager.init().getCacheSize());
        LogToFile.write("adVideoInfo", "将该广告位置的视频放入缓存队列：adPositionId=" + taskInfo.adPositionId + ";缓存大小 size="
                + PreLoadVideoManager.init().getCacheSize());
    }

    public void showCpcVideo(CpcVideoAdapter similar) {
    }

    public void showDotCVideo(AdChannelBean similar) {
    }
}
