/*
 * Picks and loads a patch ad for one task's ad position, hands it to the view, and records
 * request, return, show, click and callback events. initTaskInfo must run first: it stores the
 * task and builds the ProbabilityProcessor that chooses channels. dispatchRequestAd reads
 * tiepianOpen from config. A value of 1 loads an open-screen ad, 2 runs the patch path, and
 * anything else, or a missing config, falls back to the fixed time windows. The patch path serves
 * a cached ad if there is one, otherwise it tries channels one at a time. The shared isShowAd flag
 * lets only the first result reach the view, and later batches go into the cache.
 */
package com.qualavel.adlib.addialog.mvp.patchad;

import android.os.Handler;
import android.os.Looper;

import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.AdRequest;
import com.qualavel.adlib.adcore.reuqest.AdRequestImpl;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.OpenAdHelper;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BasePresenter;
import common.support.model.TaskInfo;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

import java.util.List;

public class PatchAdActivityPresenter extends BasePresenter<IPatchAdView> {

    private TaskInfo taskInfo;

    /**
     * Makes collectAdData fire for only the first click this presenter sees; later clicks still
     * log click events.
     */
    private boolean isClickReported = false;

    /**
     * Total wait in milliseconds, counted from startRequestTime; it is only checked once the
     * processor has no channel left.
     */
    private static final long REQUEST_TIME_OUT = 3000;

    /**
     * Becomes true once the view has been given an ad or a null; nothing in this class resets it,
     * so each presenter serves a single display.
     */
    private boolean isShowAd = false;

    private long startRequestTime = 0L;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the presenter.
     */
    private Handler mTimeOutHandler = new Handler();

    private ProbabilityProcessor processor;

    public void initTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        processor = new ProbabilityProcessor(taskInfo.adPositionId);
    }

    public void dispatchRequestAd() {
        try {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null) {
                if (config.tiepianOpen == 1) {
                    requestOpenPatchAd();
                } else if (config.tiepianOpen == 2) {
                    requestAd();
                } else {
                    checkActivityTime();
                }
            }else {
                checkActivityTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 活动期间展示开屏广告
     */
    private void checkActivityTime() {
        long[] activityTime1 = { 1572537600000L, 1572624000000L };
        long[] activityTime2 = {1573315200000L, 1573488000000L};
        long nowTime = System.currentTimeMillis();
        // The first window includes its start instant and the second excludes it; both exclude
        // their end instant.
        if (nowTime >= activityTime1[0] && nowTime < activityTime1[1] ||
                nowTime > activityTime2[0] && nowTime < activityTime2[1]) {
            requestOpenPatchAd();
        } else {
            requestAd();
        }
    }

    private void requestOpenPatchAd() {
        try {
            // Success and failure both reach onGetOpenAd, with null meaning no open-screen ad, so
            // the view always gets an answer.
            new OpenAdHelper().loadOpenAd("open_tongyong", taskInfo.adPositionId, new OpenAdHelper.ILoadAdCallBack() {
                @Override
                public void onGetAd(AdEntity adEntity) {
                    if (getView() != null) {
                        getView().onGetOpenAd(adEntity);
                    }
                }

                @Override
                public void onGetAdFail(int code, String message) {
                    if (getView() != null) {
                        getView().onGetOpenAd(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestAd() {
        if (getView() == null || taskInfo == null) {
            return;
        }
        // 检查超时
        startRequestTime = System.currentTimeMillis();
        // A cache hit is shown at once and sets isShowAd, so no channel request is made.
        if (AdCachePoolManager.init().isHaveCache(taskInfo.adPositionId)) {
            // 有缓存，直接取缓存展示
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(taskInfo.adPositionId);
            isShowAd = true;
            if (getView() != null) {
               getView().onGetAdInfo(adEntity);
            }
            return;
        }
        startAdRequestProcessor();
    }

    private void checkTimeOut() {
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - startRequestTime;
        // The method polls instead of failing at once. Started at t and called at t+1200, it
        // reposts after 1800 ms; at t+3000 the difference reaches 3000 and onRequestFail runs.
        if (diff < REQUEST_TIME_OUT) {
            mTimeOutHandler.postDelayed(() -> checkTimeOut(),REQUEST_TIME_OUT - diff);
        }else {
            // 请求超时，获取不到广告
            onRequestFail();
        }
    }

    private void onRequestFail(){
        // The view gets null only if nothing was shown yet, so a timeout after a successful
        // display does nothing.
        if (!isShowAd) {
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(null);
            }
        }
    }

    /**
     * 请求广告
     */
    private void startAdRequestProcessor() {
        AdChannelBean adChannelBean = processor.nextRequestChannel();
        // A channel code of -1 ends the chain. Instead of failing at once, the presenter waits out
        // the rest of the 3000 ms window, then reports null.
        if (adChannelBean.getDspCode() == -1){
            // 可能存在没有广告位的情况
            checkTimeOut();
            return;
        }
        String text = "请求贴片广告 channel =" + adChannelBean.getDspCode() +
                "positionCode = " + adChannelBean.getDspPositionCode();
        LogToFile.write("adInfo: ", text);
        Logger.d("PatchAdActivityPresenter", "请求贴片广告 channel =" + adChannelBean.getDspCode() +
                " positionCode = " + adChannelBean.getDspPositionCode());
        // 收集广告请求数据
        collectReqData(adChannelBean);
        // Each attempt builds a fresh request, and the callback closes over this adRequest and
        // channel so it can advance the chain.
        AdRequest adRequest = new AdRequestImpl(adChannelBean);
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> adEntityList) {
                int number = adEntityList == null ? 0 : adEntityList.size();
                collectResData(adChannelBean, number);
                // Only the first non-empty batch is shown. Batches arriving after something was
                // shown go into the cache for this position.
                if (!isShowAd && number > 0) {
                    isShowAd = true;
                    onGetAdInfo(adEntityList);
                } else if (!isShowAd) {
                    adRequest.cancelCountDown();
                    if (!adRequest.isTimeOut()) {
                        startAdRequestProcessor();
                    }
                } else {
                    // Once an ad is shown, any later batch from a slower channel is kept for the
                    // next display at this position.
                    AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
                }
            }

            @Override
            public void reqFail(int errorCode, String errorMsg) {
                // 收集返回数据
                collectResData(adChannelBean, 0);
                adRequest.cancelCountDown();
                // The same timeout check as above stops the chain from being started twice for one
                // failed channel.
                if (!isShowAd && !adRequest.isTimeOut()) {
                    startAdRequestProcessor();
                }
            }

            @Override
            public void reqTimeOut() {
                // The next channel starts without cancelling this one, so a late reply from the
                // timed-out channel is still recorded and cached.
                if (!isShowAd) {
                    startAdRequestProcessor();
                }
            }
        });
    }

    /**
     * The first entity is shown and the rest are cached; for three entities, one goes to the view
     * and two go to AdCachePoolManager.
     */
    private void onGetAdInfo(List<AdEntity> adEntityList) {
        if (adEntityList == null || adEntityList.isEmpty()) {
            return;
        }
        AdEntity show = adEntityList.get(0);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posted through a main-looper Handler, so the view call runs on the main thread whichever
        // thread delivered the callback.
        mainHandler.post(() -> {
            if (getView() != null) {
                getView().onGetAdInfo(show);
            }
        });
        adEntityList.remove(0);
        if (!adEntityList.isEmpty()) {
            AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
        }
    }

    /**
     * 收集第三方广告请求数据
     * @param adChannelBean
     */
    private void collectReqData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        // Request events carry the channel's request count and zero returned ads; the matching
        // return event reports the real count.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                "",
                adChannelBean.getDspPositionCode(),
                adChannelBean.getRequests(),
                0,
                3, adChannelBean.getDspCode(),
                "request",
                null);
    }

    private void collectResData(AdChannelBean adChannelBean, int showCount) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                "",
                adChannelBean.getDspPositionCode(),
                adChannelBean.getRequests(),
                showCount,
                3, adChannelBean.getDspCode(),
                "return",
                null);
    }

    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        // Show and click events for patch ads use the task's position id as the first argument;
        // the open-screen variants use "open_tongyong" instead.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0,
                0,
                3,
                adEntity.getAdChannel(),
                "show",
                adEntity);
    }

    public void collectOpenShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent("open_tongyong",
                taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0,
                0,
                3,
                adEntity.getAdChannel(),
                "show",
                adEntity);
    }

    public void collectOpenClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent("open_tongyong",
                taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0,
                0,
                3,
                adEntity.getAdChannel(),
                "click",
                adEntity);
    }

    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0,
                0,
                3,
                adEntity.getAdChannel(),
                "click",
                adEntity);
        // Each click logs an event, but the aggregated click report is sent only once per
        // presenter instance.
        if (!isClickReported) {
            // 平台每一次展示收集一次有效点击
            isClickReported = true;
            AdCollectUtils.collectAdData(1, 3, adEntity.getAdChannel(), taskInfo.eventId, adEntity.getAdPlaceId());
        }
    }

    private void collectClickData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        // Unlike the AdEntity overload, this logs a click without an entity and calls
        // collectAdData on every call, with 1 rather than 3 as its second argument.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                taskInfo.adPositionId,
                adChannelBean.getDspPositionCode(),
                0,
                0,
                3,
                adChannelBean.getDspCode(),
                "click",
                null);
        AdCollectUtils.collectAdData(1, 1, adChannelBean.getDspCode(), taskInfo.eventId, adChannelBean.getDspPositionCode());
    }

    public void collectCallbackData(AdEntity adEntity) {
        // The caller must pass a non-null entity, because it is dereferenced without a check.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0,
                0,
                3,
                adEntity.getAdChannel(),
                "callback",
                adEntity);
    }
}
