/*
 * Picks a patch ad for the position in the TaskInfo and hands it to the IPatchAdView, or hands it
 * null when nothing arrives in time. dispatchRequestAd either loads an "open_tongyong" open ad
 * through OpenAdHelper or calls requestAd. requestAd serves from AdCachePoolManager when it can;
 * otherwise it fetches channel config through ProbabilityProcessor and tries channels one at a
 * time until one returns ads. The isShowAd flag makes sure the view receives a single result, and
 * any later ads go to the cache. The collect* methods record request, return, show, click and
 * callback events.
 */
package com.qualavel.adlib.adcontent.presenter;

import android.os.Handler;
import android.os.Looper;

import com.qualavel.adlib.adcontent.view.patchad.IPatchAdView;
import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.feed.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequest;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequestImpl;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdConfigUtils;
import com.qualavel.adlib.utils.AdUploadUtil;
import com.qualavel.adlib.utils.OpenAdHelper;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BasePresenter;
import common.support.model.TaskInfo;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

import java.util.List;

/**
 * 贴片广告
 * <p>
 * 逻辑：
 * 1.先请求一次后台接口，获取该广告位置的渠道和概率
 * 2.根据渠道和概率，单个请求广告
 * <p>
 * 注意点：3秒超时
 */

public class PatchAdActivityPresenter extends BasePresenter<IPatchAdView> {

    /**
     * Total budget in milliseconds, counted from startRequestTime and not from each channel
     * request.
     */
    private static final long REQUEST_TIME_OUT = 3000L;
    private TaskInfo taskInfo;
    private ProbabilityProcessor processor; //概率处理器

    /**
     * Keeps the collectAdData click report to once per presenter instance, however many clicks
     * reach collectClickData.
     */
    private boolean isClickReported = false;
    /**
     * Set when the view has been given a result (an ad or null); nothing here clears it. Every
     * callback checks it, so later results are cached or dropped.
     */
    private boolean isShowAd = false;
    private long startRequestTime = 0L;
    /**
     * Created with no Looper, so it posts to the looper of the thread that builds the presenter.
     */
    private Handler mTimeOutHandler = new Handler();

    /**
     * Must run before dispatchRequestAd or the collect methods, which read taskInfo without a null
     * check; the processor is keyed to the same position id.
     */
    public void initTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        processor = new ProbabilityProcessor(taskInfo.adPositionId);
    }

    public void dispatchRequestAd() {
        // When the open ad is active for this position, the result arrives through onGetOpenAd
        // instead of onGetAdInfo.
        if (AdConfigUtils.isOpenAdActive(taskInfo.adPositionId)) {
            requestOpenPatchAd();
        } else {
            requestAd();
        }
    }

    /**
     * Same choice as dispatchRequestAd, but decided by whether the current time falls in one of
     * two fixed millisecond windows.
     */
    private void checkActivityTime() {
        long[] activityTime1 = new long[]{1572537600000L, 1572624000000L};
        long[] activityTime2 = new long[]{1573315200000L, 1573488000000L};
        long currentTimeMillis = System.currentTimeMillis();
        if((currentTimeMillis >= activityTime1[0] && currentTimeMillis < activityTime1[1])
                || (currentTimeMillis > activityTime2[0] && currentTimeMillis < activityTime2[1])) {
            requestOpenPatchAd();
        } else {
            requestAd();
        }
    }

    private void requestOpenPatchAd() {
        try {
            OpenAdHelper helper = new OpenAdHelper();
            // A failed load still reaches the view as onGetOpenAd(null), so the view always gets
            // an answer unless loadOpenAd throws.
            helper.loadOpenAd("open_tongyong", taskInfo.adPositionId, new OpenAdHelper.ILoadAdCallBack() {
                @Override
                public void onGetAd(AdEntity adEntity) {
                    if(getView() != null) {
                        getView().onGetOpenAd(adEntity);
                    }
                }

                @Override
                public void onGetAdFail(int code, String msg) {
                    if(getView() != null) {
                        getView().onGetOpenAd(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestAd() {
        if (getView() == null)
            return;
        if (taskInfo == null) return;
        // Stamped before the cache check and the config fetch, so the time spent getting config
        // counts against the 3 s budget.
        startRequestTime = System.currentTimeMillis();
        // A cache hit is delivered synchronously on the calling thread and starts no network work.
        if (AdCachePoolManager.init().isHaveCache(taskInfo.adPositionId)) {
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(taskInfo.adPositionId);
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(adEntity);
            }
            return;
        }
        try {
            // A config error ends the flow at once with a null result; on success the channel
            // chain starts.
            processor.getAdConfig(isError -> {
                if (isError) {
                    onRequestFail();
                } else {
                    startAdRequestProcessor();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Rechecks until the budget is spent. Example: started at t=0 and called at t=1200, diff=1200
     * and delayTime=1800, so it runs again near t=3000, finds diff>=3000 and calls onRequestFail.
     * A late ad may set isShowAd first, which makes that call do nothing.
     */
    private void checkTimeOut() {
        long diff = System.currentTimeMillis() - startRequestTime;
        long delayTime = REQUEST_TIME_OUT - diff;
        if (diff >= REQUEST_TIME_OUT) {
            onRequestFail();
        } else {
            mTimeOutHandler.postDelayed(() -> {
                checkTimeOut();
            }, delayTime);
        }
    }

    private void onRequestFail() {
        // The guard keeps a timeout that fires after an ad was shown from overwriting it with
        // null.
        if (!isShowAd) {
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(null);
            }
        }
    }

    private void startAdRequestProcessor() {
        AdChannelBean adChannelBean = processor.nextRequestChannel();
        // Code -1 means no channel is left, so instead of failing now it waits out whatever is
        // left of the shared 3 s window.
        if (adChannelBean.getDspCode() == -1) {
            checkTimeOut();
        } else {
            LogToFile.write("adInfo: ", "请求贴片广告 channel =" + adChannelBean.getDspCode() +
                    "positionCode = " + adChannelBean.getDspPositionCode());
            Logger.d("PatchAdActivityPresenter", "请求贴片广告 channel =" + adChannelBean.getDspCode() +
                    " positionCode = " + adChannelBean.getDspPositionCode());
            collectReqData(adChannelBean);
            AdRequest adRequest = new AdRequestImpl(adChannelBean);
            adRequest.requestAd(new AdCallBack() {
                @Override
                public void reqSuccess(List<AdEntity> adEntityList) {
                    collectResData(adChannelBean, adEntityList == null ? 0 : adEntityList.size());
                    if (adEntityList == null || adEntityList.isEmpty()) {
                        // An empty result is treated as a failure of this channel, and the next
                        // one is tried while nothing has been shown.
                        adRequest.cancelCountDown();
                        // The isTimeOut check leaves advancing to reqTimeOut, so one channel does
                        // not start two follow-on requests.
                        if (!isShowAd && !adRequest.isTimeOut()) {
                            startAdRequestProcessor();
                        }
                        return;
                    }
                    // The first non-empty response wins; ads from slower channels are kept in the
                    // cache for a later requestAd.
                    if (!isShowAd) {
                        isShowAd = true;
                        PatchAdActivityPresenter.this.onGetAdInfo(adEntityList);
                    } else {
                        AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
                    }
                }

                @Override
                public void reqFail(int code, String msg) {
                    collectResData(adChannelBean, 0);
                    adRequest.cancelCountDown();
                    if (!isShowAd) {
                        if (!adRequest.isTimeOut()) {
                            startAdRequestProcessor();
                        }
                    }
                }

                @Override
                public void reqTimeOut() {
                    // On a per-request timeout the chain moves on without cancelling, so this
                    // request may still answer later and be cached.
                    if (!isShowAd) {
                        startAdRequestProcessor();
                    }
                }
            });
        }
    }

    /**
     * Shows the first entity and caches the rest. The list passed in is changed: element 0 is
     * removed before the remainder is cached.
     */
    private void onGetAdInfo(List<AdEntity> adEntityList) {
        if (adEntityList != null && !adEntityList.isEmpty()) {
            AdEntity entity = adEntityList.get(0);
            // Posted to the main looper because channel callbacks may arrive on another thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getView() != null) {
                    getView().onGetAdInfo(entity);
                }
            });
            // The entity is already captured by the lambda, so removing it here does not affect
            // what the view receives.
            adEntityList.remove(0);
            if (!adEntityList.isEmpty()) {
                AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
            }
        }
    }

    /**
     * 收集请求数据
     */
    private void collectReqData(AdChannelBean adChannelBean) {
        if (adChannelBean == null)
            return;
        // The "request" event carries the channel's request count and zero ads; the matching
        // "return" event below carries the number received.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(), adChannelBean.getRequests(),
                0, 3, adChannelBean.getDspCode(), "request", null);

    }

    /**
     * 收集返回数据
     */
    private void collectResData(AdChannelBean adChannelBean, int adEntityNum) {
        if (adChannelBean == null)
            return;
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(), adChannelBean.getRequests(),
                adEntityNum, 3, adChannelBean.getDspCode(), "return", null);

    }

    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null)
            return;
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adEntity.getAdPlaceId(), 0,
                0, 3, adEntity.getAdChannel(), "show", adEntity);
        // Unlike the click path, show data is also uploaded through AdUploadUtil each time it is
        // called.
        AdUploadUtil.uploadAdData(taskInfo.adPositionId, adEntity.getAdType(),
                adEntity.getAdChannel(), adEntity.getAdAppCode(), adEntity.getAdPlaceId());
    }

    public void collectOpenShowData(AdEntity adEntity) {
        if (adEntity == null)
            return;
        // Open-ad events put "open_tongyong" first and the real position second, which separates
        // them from patch-ad events.
        AdCollectUtils.collectAdEvent("open_tongyong", taskInfo.adPositionId, adEntity.getAdPlaceId(), 0,
                0, 3, adEntity.getAdChannel(), "show", adEntity);
    }

    public void collectOpenClickData(AdEntity adEntity) {
        if (adEntity == null)
            return;
        AdCollectUtils.collectAdEvent("open_tongyong", taskInfo.adPositionId, adEntity.getAdPlaceId(), 0,
                0, 3, adEntity.getAdChannel(), "click", adEntity);
    }

    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null)
            return;
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adEntity.getAdPlaceId(), 0,
                0, 3, adEntity.getAdChannel(), "click", adEntity);

        if (!isClickReported) {
            isClickReported = true;
            // Reported once per instance, tagged with the task's eventId.
            AdCollectUtils.collectAdData(1, 3,
                    adEntity.getAdChannel(), taskInfo.eventId, adEntity.getAdPlaceId());
        }
    }

    private void collectClickData(AdChannelBean adChannelBean) {
        if (adChannelBean == null)
            return;
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adChannelBean.getDspPositionCode(), 0,
                0, 3, adChannelBean.getDspCode(), "click", null);

        //点击数据
        AdCollectUtils.collectAdData(1, 1,
                adChannelBean.getDspCode(), taskInfo.eventId, adChannelBean.getDspPositionCode());
    }

    /**
     * Unlike the other collect methods, there is no null check, so adEntity must not be null.
     */
    public void collectCallbackData(AdEntity adEntity) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId, adEntity.getAdPlaceId(),
                0, 0, 3, adEntity.getAdChannel(), "callback", adEntity);
    }

}
