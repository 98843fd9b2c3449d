/*
 * Loads one splash ad for a position and reports it through ILoadAdCallBack. A cached ad is used
 * first. Otherwise channels from ProbabilityProcessor are tried in turn via AdRequestImpl with
 * request type 1 and a 540x800 size. The hasCallback flag, shared by the success and failure
 * paths, makes the callback fire at most once over the instance's life; later successes go to the
 * cache. Request, return, show and click events are reported with ad type 3.
 */
package com.qualavel.adlib.utils;

import android.os.Handler;
import android.os.Looper;

import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.feed.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequest;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequestImpl;
import com.qualavel.adlib.bean.AdChannelBean;

import java.util.List;

public class OpenAdHelper {
    public static final String OPEN_COMMON_POSITION = "open_tongyong";

    private ProbabilityProcessor mProcessor;
    private ILoadAdCallBack mCallback;
    private boolean hasCallback;
    /**
     * loadOpenAd overwrites this default with its position argument.
     */
    private String mOpenAdPosition = OPEN_COMMON_POSITION;//开屏广告位
    private String mRealPosition;//真实位置

    public interface ILoadAdCallBack {
        void onGetAd(AdEntity entity);

        void onGetAdFail(int type, String msg);
    }

    /**
     * Creates the processor that requestOpenAd needs, so this is the entry point. hasCallback is
     * never reset, so one instance reports a single result.
     */
    public void loadOpenAd(String adPosition, String real, ILoadAdCallBack callBack) {
        this.mOpenAdPosition = adPosition;
        this.mCallback = callBack;
        mProcessor = new ProbabilityProcessor(adPosition);
        this.mRealPosition = real;
        requestOpenAd();
    }

    public void requestOpenAd() {
        if (AdCachePoolManager.init().isHaveCache(mOpenAdPosition)) {
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(mOpenAdPosition);
            callbackSuccess(adEntity);
        } else {
            try {
                mProcessor.getAdConfig(success -> {
                    // True means the server config has no channels; this is reported as failure
                    // code 0 with an empty message.
                    if (success) {
                        callbackFail(0, "");
                    } else {
                        startAdRequestProcessor();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    //请求广告的流程
    private void startAdRequestProcessor() {
        AdChannelBean adChannelBean = mProcessor.nextRequestChannel();
        //没有机会了，广告失败
        if (adChannelBean.getDspCode() == ProbabilityProcessor.AD_CHANNEL_ERR) {
            callbackFail(0, "");
            return;
        }

        collectReqData(adChannelBean);
        final AdRequest adRequest = new AdRequestImpl(adChannelBean, 1);
        adRequest.setSize(540, 800);
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> adEntities) {
                collectResData(adChannelBean, (adEntities == null ? 0 : adEntities.size()));
                // A null or empty success list makes onGetAdInfo return without a callback. This
                // method does not move to the next channel in that case either.
                if (!hasCallback) {//判断是不是已经展示了
                    onGetAdInfo(adEntities);
                } else {
                    AdCachePoolManager.init().addAd(mOpenAdPosition, adEntities);
                }
            }

            @Override
            public void reqFail(int adPositionId, String msg) {
                collectResData(adChannelBean, 0);
                // As in the feed path, the countdown is cancelled and the timeout state checked,
                // so a reply that arrives after a timeout has already advanced does not advance
                // again.
                adRequest.cancelCountDown();
                if (!hasCallback && !adRequest.isTimeOut()) {//判断是不是已经展示了
                    startAdRequestProcessor();
                }
            }

            @Override
            public void reqTimeOut() {
                if (!hasCallback) {//判断是不是已经展示了
                    startAdRequestProcessor();
                }
            }
        });
    }

    //获取广告信息成功，回调第一条并缓存其余
    private void onGetAdInfo(List<AdEntity> adEntities) {
        if (adEntities == null || adEntities.isEmpty()) {
            return;
        }

        AdEntity adEntity = adEntities.get(0);
        // hasCallback is set only when this posted runnable runs. callbackSuccess therefore
        // re-checks it, so two quick successes still produce one delivery.
        new Handler(Looper.getMainLooper()).post(() -> {
            callbackSuccess(adEntity);
        });
        adEntities.remove(0);
        if (!adEntities.isEmpty()) {
            AdCachePoolManager.init().addAd(mOpenAdPosition, adEntities);
        }
    }

    //收集广告请求
    private void collectReqData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mOpenAdPosition, mRealPosition, adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), 0, 3, adChannelBean.getDspCode(), "request", null, "1");
    }

    //收集广告
    private void collectResData(AdChannelBean adChannelBean, int size) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mOpenAdPosition, mRealPosition, adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), size, 3, adChannelBean.getDspCode(), "return", null, "1");
    }

    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mOpenAdPosition, mRealPosition, adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(), "show", adEntity, "1");
    }

    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mOpenAdPosition, mRealPosition, adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(), "click", adEntity, "1");
    }

    /**
     * The mCallback null check and the hasCallback flag together make the success and failure
     * callbacks mutually exclusive and at most once.
     */
    private void callbackSuccess(AdEntity adEntity) {
        if (mCallback != null && !hasCallback) {
            hasCallback = true;
            mCallback.onGetAd(adEntity);
        }
    }

    private void callbackFail(int code, String msg) {
        if (mCallback != null && !hasCallback) {
            hasCallback = true;
            mCallback.onGetAdFail(code, msg);
        }
    }
}
