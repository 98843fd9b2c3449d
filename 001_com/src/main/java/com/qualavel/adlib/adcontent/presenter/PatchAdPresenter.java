/*
 * Requests a patch ad for a plain position id string and delivers one result, an ad or null, to
 * the IPatchAdView. initPositionId builds the ProbabilityProcessor. requestAd first tries
 * AdCachePoolManager, then fetches channel config and walks the channels through
 * startAdRequestProcessor, falling back to null once the shared 3 s window has passed. The
 * isShowAd flag makes the first ad win and sends extra ads to the cache. Compared with the
 * TaskInfo-based presenter, there is no open-ad branch, no upload on show and no once-only click
 * report.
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
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BasePresenter;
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

public class PatchAdPresenter extends BasePresenter<IPatchAdView> {

    /**
     * Budget for the whole attempt, measured from startRequestTime, shared by every channel tried.
     */
    private static final long REQUEST_TIME_OUT = 3000L;
    private String mAdPositionId;
    private ProbabilityProcessor processor; //概率处理器

    private boolean isClickReported = false;
    /**
     * Set once the view has its answer; never cleared in this class, so it decides between showing
     * and caching.
     */
    private boolean isShowAd = false;
    private long startRequestTime = 0L;
    /**
     * Has no explicit Looper, so it posts to the looper of the thread that creates the presenter.
     */
    private Handler mTimeOutHandler = new Handler();

    /**
     * Must be called before requestAd, which uses processor and mAdPositionId without checks.
     */
    public void initPositionId(String adPositionId) {
        this.mAdPositionId = adPositionId;
        processor = new ProbabilityProcessor(mAdPositionId);
    }

    public void requestAd() {
        if (getView() == null)
            return;
        // Set before the cache check, so config fetching uses up part of the 3 s window.
        startRequestTime = System.currentTimeMillis();
        // A cached ad is delivered at once on the caller's thread, skipping config and network.
        if (AdCachePoolManager.init().isHaveCache(mAdPositionId)) {
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(mAdPositionId);
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(adEntity);
            }
            return;
        }
        try {
            // An error in the channel config gives the view null immediately.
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
     * Example: diff=2500 gives delayTime=500, so the check runs again at about 3000 ms and reports
     * failure unless an ad has been shown meanwhile.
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
        // The flag check makes a late timeout harmless once a real ad was shown.
        if (!isShowAd) {
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(null);
            }
        }
    }

    private void startAdRequestProcessor() {
        AdChannelBean adChannelBean = processor.nextRequestChannel();
        // -1 marks an exhausted channel list, so it falls back to waiting for the time budget.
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
                    // An empty list counts as a miss for this channel; the next one is tried only
                    // if nothing is shown and this request has not already timed out.
                    if (adEntityList == null || adEntityList.isEmpty()) {
                        adRequest.cancelCountDown();
                        if (!isShowAd && !adRequest.isTimeOut()) {
                            startAdRequestProcessor();
                        }
                        return;
                    }
                    // The first channel with ads is shown; ads from channels answering later are
                    // cached.
                    if (!isShowAd) {
                        isShowAd = true;
                        PatchAdPresenter.this.onGetAdInfo(adEntityList);
                    } else {
                        AdCachePoolManager.init().addAd(mAdPositionId, adEntityList);
                    }
                }

                @Override
                public void reqFail(int code, String msg) {
                    collectResData(adChannelBean, 0);
                    // The request's own countdown is cancelled before the chain decides whether to
                    // move on.
                    adRequest.cancelCountDown();
                    if (!isShowAd) {
                        if (!adRequest.isTimeOut()) {
                            startAdRequestProcessor();
                        }
                    }
                }

                @Override
                public void reqTimeOut() {
                    // Advances without cancelling this request, so its ads can still arrive later
                    // and be cached.
                    if (!isShowAd) {
                        startAdRequestProcessor();
                    }
                }
            });
        }
    }

    /**
     * Removes the shown entity from the caller's list and caches what remains.
     */
    private void onGetAdInfo(List<AdEntity> adEntityList) {
        if (adEntityList != null && !adEntityList.isEmpty()) {
            AdEntity entity = adEntityList.get(0);
            // The view is updated on the main thread; the entity is captured before the removal
            // below.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getView() != null) {
                    getView().onGetAdInfo(entity);
                }
            });
            adEntityList.remove(0);
            if (!adEntityList.isEmpty()) {
                AdCachePoolManager.init().addAd(mAdPositionId, adEntityList);
            }
        }
    }

    /**
     * 收集请求数据
     */
    private void collectReqData(AdChannelBean adChannelBean) {
        if (adChannelBean == null)
            return;
        // The "request" event carries the channel's request count; "return" carries how many ads
        // arrived.
        AdCollectUtils.collectAdEvent(mAdPositionId, "", adChannelBean.getDspPositionCode(), adChannelBean.getRequests(),
                0, 3, adChannelBean.getDspCode(), "request", null);

    }

    /**
     * 收集返回数据
     */
    private void collectResData(AdChannelBean adChannelBean, int adEntityNum) {
        if (adChannelBean == null)
            return;
        AdCollectUtils.collectAdEvent(mAdPositionId, "", adChannelBean.getDspPositionCode(), adChannelBean.getRequests(),
                adEntityNum, 3, adChannelBean.getDspCode(), "return", null);

    }

    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null)
            return;
        // Show and click events use the position id for both position arguments.
        AdCollectUtils.collectAdEvent(mAdPositionId, mAdPositionId, adEntity.getAdPlaceId(), 0,
                0, 3, adEntity.getAdChannel(), "show", adEntity);
    }

    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null)
            return;
        AdCollectUtils.collectAdEvent(mAdPositionId, mAdPositionId, adEntity.getAdPlaceId(), 0,
                0, 3, adEntity.getAdChannel(), "click", adEntity);
    }

    private void collectClickData(AdChannelBean adChannelBean) {
        if (adChannelBean == null)
            return;
        AdCollectUtils.collectAdEvent(mAdPositionId, mAdPositionId, adChannelBean.getDspPositionCode(), 0,
                0, 3, adChannelBean.getDspCode(), "click", null);
    }
}
