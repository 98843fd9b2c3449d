/*
 * Loads one interstitial ad for the task's ad position and reports its request, return, show,
 * click and callback events. requestAd serves a cached entity from AdCachePoolManager when one
 * exists; otherwise the ProbabilityProcessor config either reports a limit or starts trying
 * channels one after another until a channel returns ads or none are left. The isShowAd flag
 * records that the view already has a result, so later replies go to the cache and the time-out
 * stops reporting. initTaskInfo must be called first, since requestAd and every collect method
 * read taskInfo.
 */
package com.qualavel.adlib.adcontent.presenter;

import android.os.Handler;
import android.os.Looper;

import com.qualavel.adlib.adcontent.view.inter.IInterAdView;
import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.feed.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequest;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequestImpl;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdUploadUtil;
import com.qualavel.adlib.utils.OpenAdHelper;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BasePresenter;
import common.support.model.TaskInfo;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

import java.util.List;

public class InterAdActivityPresenter extends BasePresenter<IInterAdView> {

    /**
     * Milliseconds counted from startRequestTime; once this much time has passed with no ad,
     * checkTimeOut hands null to the view.
     */
    private static final long REQUEST_TIME_OUT = 3000;
    private TaskInfo taskInfo;
    private ProbabilityProcessor processor;
    /**
     * Makes collectClickData(AdEntity) send collectAdData only on the first click for this
     * presenter.
     */
    private boolean isClickReported = false;
    /**
     * Set when an entity or null reaches the view; later channel results are then cached instead
     * of shown.
     */
    private boolean isShowAd = false;
    private long startRequestTime = 0;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the presenter has
     * to be built on a thread with a Looper.
     */
    private Handler mTimeOutHandler = new Handler();

    public InterAdActivityPresenter() {
    }

    public void initTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        // The processor is keyed by the position id and supplies the order of channels to try.
        processor = new ProbabilityProcessor(taskInfo.adPositionId);
    }

    public void dispatchRequestAd() {
        requestAd();
    }

    /**
     * Loads an ad for the fixed "open_tongyong" position and passes the entity, or null on
     * failure, to onGetOpenAd; exceptions thrown while starting the load are only printed.
     */
    private void requestOpenPatchAd() {
        try {
            new OpenAdHelper().loadOpenAd("open_tongyong", taskInfo.adPositionId,
                    new OpenAdHelper.ILoadAdCallBack() {
                        @Override
                        public void onGetAd(AdEntity entity) {
                            if (getView() != null) {
                                getView().onGetOpenAd(entity);
                            }
                        }

                        @Override
                        public void onGetAdFail(int errorCode, String msg) {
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
        // Reset on each call, so the 3000 ms window always runs from the latest requestAd.
        startRequestTime = System.currentTimeMillis();
        // A cache hit skips both the limit check and any network request.
        if (AdCachePoolManager.init().isHaveCache(taskInfo.adPositionId)) {
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(taskInfo.adPositionId);
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(adEntity);
            }
            return;
        }
        try {
            // The config callback picks between reporting the limit to the view and starting the
            // channel chain.
            processor.getAdConfig(isLimit -> {
                if (isLimit) {
                    onRequestLimit();
                } else {
                    startAdRequestProcessor();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Waits out the rest of the window instead of failing at once; for example, with 1200 ms gone
     * it posts itself again after 1800 ms, then finds 3000 ms passed and calls onRequestFail.
     */
    private void checkTimeOut() {
        long intervalTime = System.currentTimeMillis() - startRequestTime;
        long time = REQUEST_TIME_OUT - intervalTime;
        if (intervalTime >= REQUEST_TIME_OUT) {
            onRequestFail();
        } else {
            mTimeOutHandler.postDelayed(() -> {
                checkTimeOut();
            }, time);
        }
    }

    private void onRequestFail() {
        // A time-out that ends after an ad was shown does nothing.
        if (!isShowAd) {
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(null);
            }
        }
    }

    private void onRequestLimit() {
        // 请求限制了
        if (getView() != null) {
            getView().onLimit();
        }
    }

    private void startAdRequestProcessor() {
        AdChannelBean adChannelBean = processor.nextRequestChannel();
        // A dsp code of -1 means the processor has no channel left to try.
        if (adChannelBean.getDspCode() == -1) {
            // no channel left to request: wait for the time-out
            checkTimeOut();
            return;
        }
        LogToFile.write("adInfo: ", "请求贴片广告 channel =" + adChannelBean.getDspCode() + "positionCode = " + adChannelBean.getDspPositionCode());
        Logger.d("PatchAdActivityPresenter", "请求贴片广告 channel =" + adChannelBean.getDspCode() + " positionCode = " + adChannelBean.getDspPositionCode());
        // A request event is logged before sending, and each reply then logs a return event with
        // the number of entities received.
        collectReqData(adChannelBean);
        AdRequest adRequest = new AdRequestImpl(adChannelBean);
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> adEntityList) {
                collectResData(adChannelBean, adEntityList == null ? 0 : adEntityList.size());
                if (adEntityList == null || adEntityList.isEmpty()) {
                    // When isTimeOut() is true, reqTimeOut has already moved on to the next
                    // channel, so skipping here keeps one request from starting two chains.
                    adRequest.cancelCountDown();
                    if (!isShowAd && !adRequest.isTimeOut()) {
                        startAdRequestProcessor();
                    }
                    return;
                }
                // If the view already has an ad, for example from a faster channel, the whole list
                // is kept for later in the cache.
                if (!isShowAd) {
                    isShowAd = true;
                    onGetAdInfo(adEntityList);
                } else {
                    AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
                }
            }

            @Override
            public void reqFail(int errCode, String errMsg) {
                collectResData(adChannelBean, 0);
                adRequest.cancelCountDown();
                if (!isShowAd && !adRequest.isTimeOut()) {
                    startAdRequestProcessor();
                }
            }

            @Override
            public void reqTimeOut() {
                // A timed-out channel is passed over at once; if its reply arrives later,
                // reqSuccess caches it.
                if (!isShowAd) {
                    startAdRequestProcessor();
                }
            }
        });
    }

    private void onGetAdInfo(List<AdEntity> adEntityList) {
        if (adEntityList == null || adEntityList.isEmpty()) {
            onRequestFail();
            return;
        }
        AdEntity entity = adEntityList.get(0);
        // Posting to the main looper puts the view update on the UI thread, whatever thread the
        // callback runs on.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getView() != null) {
                getView().onGetAdInfo(entity);
            }
        });
        // This changes the caller's list: with three entities, the first is shown and the other
        // two are cached.
        adEntityList.remove(0);
        if (!adEntityList.isEmpty()) {
            AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
        }
    }

    private void collectReqData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        // Sends the same fields as collectResData, but with the "request" event and a return count
        // of 0.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), 0, 3, adChannelBean.getDspCode(), "request", null);
    }

    private void collectResData(AdChannelBean adChannelBean, int returns) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), returns, 3, adChannelBean.getDspCode(), "return", null);
    }

    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        // Each show is sent both as a collect event and through AdUploadUtil.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(),
                "show", adEntity);
        AdUploadUtil.uploadAdData(taskInfo.adPositionId, adEntity.getAdType(), adEntity.getAdChannel(), adEntity.getAdAppCode(), adEntity.getAdPlaceId());
    }

    public void collectOpenShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }

        // Open-ad events put "open_tongyong" first and the task position second, unlike the
        // interstitial events.
        AdCollectUtils.collectAdEvent("open_tongyong", taskInfo.adPositionId,
                adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(),
                "show", adEntity);
    }

    public void collectOpenClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }

        AdCollectUtils.collectAdEvent("open_tongyong", taskInfo.adPositionId,
                adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(),
                "click", adEntity);
    }

    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(),
                "click", adEntity);
        // The click event is logged on every call, but collectAdData is sent only once.
        if (!isClickReported) {
            isClickReported = true;
            AdCollectUtils.collectAdData(1, 3, adEntity.getAdChannel(), taskInfo.eventId, adEntity.getAdPlaceId());
        }
    }

    /**
     * Reports a click from the channel bean rather than an entity, and sends collectAdData on each
     * call without checking isClickReported.
     */
    private void collectClickData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adChannelBean.getDspPositionCode(), 0, 0, 3, adChannelBean.getDspCode(),
                "click", null);
        AdCollectUtils.collectAdData(1, 1, adChannelBean.getDspCode(), taskInfo.eventId, adChannelBean.getDspPositionCode());
    }

    /**
     * Unlike the other collect methods it has no null check, so adEntity must not be null.
     */
    public void collectCallbackData(AdEntity adEntity) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                taskInfo.adPositionId, adEntity.getAdPlaceId(), 0, 0, 3,
                adEntity.getAdChannel(), "callback", adEntity);
    }
}
