/*
 * Fetches one patch ad for a position and hands it to the view. It tries the cache pool first and
 * otherwise runs a waterfall of channels supplied by ProbabilityProcessor. Each channel request
 * either delivers ads or moves on to the next channel. Once the processor reports no channel left,
 * the presenter waits until three seconds after the start and then reports failure. The isShowAd
 * flag is shared by all these paths: the first ad or the failure to reach the view sets it, and
 * later responses only fill the cache.
 */
package com.qualavel.adlib.addialog.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.AdRequest;
import com.qualavel.adlib.adcore.reuqest.AdRequestImpl;
import com.qualavel.adlib.addialog.mvp.patchad.IPatchAdView;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BasePresenter;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

import java.util.List;

public class PatchAdPresenter extends BasePresenter<IPatchAdView> {
    private String mAdPositionId;
    private ProbabilityProcessor processor;
    private boolean isClickReported = false;
    /**
     * Never reset in this class, so after the first delivery the waterfall stops and late ads go
     * to the cache pool.
     */
    private boolean isShowAd = false;

    private static final long REQUEST_TIME_OUT = 3000;
    private long startRequestTime = 0;
    /**
     * A Handler built without arguments binds to the looper of the thread that creates the
     * presenter; checkTimeOut re-posts itself on it.
     */
    private Handler mTimeOutHandler = new Handler();

    /**
     * Must run before requestAd, since requestAd and the waterfall use both the position id and
     * the processor created here.
     */
    public void initPositionId(String positionId){
        mAdPositionId = positionId;
        processor = new ProbabilityProcessor(mAdPositionId);
    }

    public void requestAd() {
        if (getView() == null) return;
        // The start time is stamped once here, so the three-second budget covers the whole
        // waterfall and not one channel.
        startRequestTime = System.currentTimeMillis();
        if (AdCachePoolManager.init().isHaveCache(mAdPositionId)) {
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(mAdPositionId);
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(adEntity);
            }
        } else {
            startAdRequestProcessor();
        }
    }

    /**
     * Example: if channels run out 1200 ms after the start, the check re-posts itself for 1800 ms;
     * by then the interval reaches 3000 and onRequestFail runs, which does nothing if an ad
     * arrived meanwhile and set isShowAd.
     */
    private void checkTimeOut() {
        long currTime = System.currentTimeMillis();
        long intervalTime = currTime - startRequestTime;
        long delayTime = REQUEST_TIME_OUT - intervalTime;
        if (intervalTime >= REQUEST_TIME_OUT) {
            onRequestFail();
        } else {
            mTimeOutHandler.postDelayed(() -> checkTimeOut(), delayTime);
        }
    }

    private void onRequestFail() {
        if (!isShowAd){
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(null);
            }
        }
    }

    private void startAdRequestProcessor() {
        final AdChannelBean adChannelBean = processor.nextRequestChannel();
        // A dsp code of -1 means the processor has no channel left; instead of failing at once,
        // the rest of the time budget is waited out.
        if (adChannelBean.getDspCode() == -1) {
            checkTimeOut();
            return;
        }
        LogToFile.write("adInfo: ", "请求贴片广告 channel =" + adChannelBean.getDspCode() + "positionCode = " + adChannelBean.getDspPositionCode());
        Logger.d("PatchAdActivityPresenter", "请求贴片广告 channel =" + adChannelBean.getDspCode() + " positionCode = " + adChannelBean.getDspPositionCode());
        collectReqData(adChannelBean);
        AdRequest adRequest = new AdRequestImpl(adChannelBean);
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> adEntityList) {
                collectResData(adChannelBean, adEntityList == null ? 0 : adEntityList.size());
                // An empty result before anything is shown stops this request's countdown and
                // tries the next channel, unless the request reports it has already timed out.
                if (!isShowAd && (adEntityList == null || adEntityList.isEmpty())) {
                    adRequest.cancelCountDown();
                    if (!adRequest.isTimeOut()) {
                        startAdRequestProcessor();
                    }
                } else if (!isShowAd) {
                    isShowAd = true;
                    onGetAdInfo(adEntityList);
                } else {
                    AdCachePoolManager.init().addAd(mAdPositionId, adEntityList);
                }
            }

            @Override
            public void reqFail(int code, String mErrorMsg) {
                collectResData(adChannelBean, 0);
                adRequest.cancelCountDown();
                if (!isShowAd && !adRequest.isTimeOut()){
                    startAdRequestProcessor();
                }
            }

            @Override
            public void reqTimeOut() {
                if (!isShowAd){
                    startAdRequestProcessor();
                }
            }
        });
    }

    /**
     * The first entity is captured before it is removed from the list, and the view call is posted
     * to the main looper. Any remaining entities are cached for this position. The list passed in
     * is modified.
     */
    private void onGetAdInfo(List<AdEntity> adEntityList) {
        if (adEntityList == null || adEntityList.isEmpty()){
            return;
        }
        AdEntity adEntity = adEntityList.get(0);
        new Handler(Looper.getMainLooper()).post(()->{
            if (getView() != null)
                getView().onGetAdInfo(adEntity);
        });
        adEntityList.remove(0);

        if (!adEntityList.isEmpty()){
            AdCachePoolManager.init().addAd(mAdPositionId, adEntityList);
        }
    }

    private void collectReqData(AdChannelBean channelBean){
        if (channelBean == null) return;
        // Request and return events carry the same channel codes; the return event also carries
        // how many entities came back, with 0 on failure.
        AdCollectUtils.collectAdEvent(mAdPositionId, "", channelBean.getDspPositionCode(), channelBean.getRequests(), 0, 3, channelBean.getDspCode(), "request", null);
    }

    private void collectResData(AdChannelBean channelBean, int cacheSize){
        if (channelBean == null) return;
        AdCollectUtils.collectAdEvent(mAdPositionId, "", channelBean.getDspPositionCode(), channelBean.getRequests(), cacheSize, 3, channelBean.getDspCode(), "return", null);
    }

    public void collectShowData(AdEntity adEntity){
        if (adEntity == null) return;
        AdCollectUtils.collectAdEvent(mAdPositionId, mAdPositionId, adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(), "show", adEntity);
    }

    public void collectClickData(AdEntity adEntity){
        if (adEntity == null) return;
        AdCollectUtils.collectAdEvent(mAdPositionId, mAdPositionId, adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(), "click", adEntity);
    }

    private void collectClickData(AdChannelBean channelBean){
        if (channelBean == null) return;
        AdCollectUtils.collectAdEvent(mAdPositionId, mAdPositionId, channelBean.getDspPositionCode(), 0, 0, 3, channelBean.getDspCode(), "click", null);
    }
}
