/*
 * Delivers one ad for a position to an AdRequestListener. A cached ad from AdCachePoolManager is
 * served at once when present. Otherwise the ProbabilityProcessor loads the channel list, and
 * channels are tried one at a time until one returns ads or none remain. Dsp code 14 goes through
 * the AdSdkXFa native API and other codes go through AdRequestImpl. The shared isShowAd flag stops
 * further channel attempts once a result has been delivered. Request, return, show and click
 * events are reported through AdCollectUtils.
 */
package com.qualavel.adlib.utils;

import android.os.Handler;
import android.os.Looper;

import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.feed.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequest;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequestImpl;
import com.qualavel.adlib.apiad.adsdkx.AdSdkXFa;
import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot;
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative;
import com.qualavel.adlib.bean.AdChannelBean;

import java.util.List;

public class AdRequestHelper {
    private String mAdPositionId;//广告位ID
    private ProbabilityProcessor mProcessor;//请求广告处理
    private AdRequestListener mListener;//请求广告结果

    /**
     * Set once a result, or the final null, has been handed out. requestAd does not clear it, so
     * resetShowAd must run before a new network request on the same instance; otherwise SDK
     * successes only go to the cache.
     */
    private boolean isShowAd = false;//是否处于展示状态
    private boolean mIsPreLoad = false;//是否预加载
    /**
     * Passed only to AdRequestImpl on the SDK path; the API path ignores it.
     */
    private int requestType = 0;
    private String realPosition;//真实位置

    public interface AdRequestListener {
        void onRequestSuccess(AdEntity entity);
    }

    /**
     * On a cache hit the listener is called synchronously. A preload reads with getCacheAd and a
     * normal request reads with fetchAd.
     */
    public void requestAd(String adPositionId, boolean isPreLoad, AdRequestListener listener) {
        this.mListener = listener;
        this.mAdPositionId = adPositionId;
        mProcessor = new ProbabilityProcessor(adPositionId);
        this.mIsPreLoad = isPreLoad;
        if (AdCachePoolManager.init().isHaveCache(mAdPositionId)) {
            AdEntity bean;
            if (isPreLoad) {
                bean = AdCachePoolManager.init().getCacheAd(mAdPositionId);
            } else {
                bean = AdCachePoolManager.init().fetchAd(mAdPositionId);
            }
            isShowAd = true;
            if (mListener != null) {
                mListener.onRequestSuccess(bean);
            }
        } else {
            try {
                //广告请求处理，获得广告配置和 随机表
                mProcessor.getAdConfig(success -> {
                    if (success) {//没有广告配置信息或者没有广告
                        if (mListener != null) {
                            mListener.onRequestSuccess(null);
                        }

                    } else {
                        startAdRequestProcessor();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    //展示广告之后，重新置为未展示
    public void resetShowAd() {
        isShowAd = false;
    }

    //广告请求类型
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRealPosition(String real) {
        this.realPosition = real;
    }


    //请求广告的流程
    private void startAdRequestProcessor() {
        // Each call removes the head of the processor's list, so this method re-enters through the
        // callbacks and walks the channels in order until the sentinel appears.
        AdChannelBean adChannelBean = mProcessor.nextRequestChannel();
        //没有机会了，广告失败
        if (adChannelBean.getDspCode() == ProbabilityProcessor.AD_CHANNEL_ERR) {
            if (mListener != null) {
                mListener.onRequestSuccess(null);
            }
            // Marking the helper as shown here keeps late callbacks from earlier channels from
            // restarting the chain.
            isShowAd = true;
            return;
        }
        // Dsp code 14 is routed to the API path, which tags its slot with the same channel type
        // 14.
        if (adChannelBean.getDspCode() == 14) {
            requestAdFromApi(adChannelBean);
        } else {
            requestAdFromSDK(adChannelBean);
        }
    }

    private void requestAdFromSDK(AdChannelBean adChannelBean) {
        collectReqData(adChannelBean);
        AdRequest adRequest = new AdRequestImpl(adChannelBean, requestType);
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> adEntities) {
                collectResData(adChannelBean, (adEntities == null ? 0 : adEntities.size()));
                if (adEntities == null || adEntities.isEmpty()) {
                    // The countdown is cancelled before moving on so the timer does not also fire
                    // reqTimeOut. The isTimeOut check stops a late empty reply from advancing a
                    // second time after the timeout already moved to the next channel.
                    adRequest.cancelCountDown();
                    if (!isShowAd && !adRequest.isTimeOut()) {
                        startAdRequestProcessor();
                    }
                    return;
                }
                if (!isShowAd) {//判断是不是已经展示了
                    isShowAd = true;
                    onGetAdInfo(adEntities);
                } else {
                    // A success that arrives after something was already delivered is kept in the
                    // cache for later requests instead of being dropped.
                    AdCachePoolManager.init().addAd(mAdPositionId, adEntities);
                }
            }

            @Override
            public void reqFail(int adPositionId, String msg) {
                collectResData(adChannelBean, 0);
                adRequest.cancelCountDown();
                if (!isShowAd && !adRequest.isTimeOut()) {//判断是不是已经展示了
                    startAdRequestProcessor();
                }
            }

            @Override
            public void reqTimeOut() {
                if (!isShowAd) {//判断是不是已经展示了
                    startAdRequestProcessor();
                }
            }
        });
    }

    private void requestAdFromApi(AdChannelBean adChannelBean) {
        collectReqData(adChannelBean);
        AdParameterSlot adParameterSlot = new AdParameterSlot.Builder()
                .setAdPlaceId(adChannelBean.getDspPositionCode())
                .setAdChannelType(14)
                .setAdType(adChannelBean.getPositionType())
                .setDspAppCode(adChannelBean.getDspAppCode())
                .build();
        AdSdkXFa.getInstance().createNativeAd(adParameterSlot, new AdNative.OnNativeAdListener() {
            @Override
            public void onAdShow(List<? extends AdEntity> entity) {
                collectResData(adChannelBean, entity.size());
                if (entity.isEmpty()) {
                    if (!isShowAd) {
                        startAdRequestProcessor();
                    }
                    return;
                }
                // Unlike the SDK path, ads that arrive after a delivery are discarded here rather
                // than cached.
                if (!isShowAd) {//判断是不是已经展示了
                    isShowAd = true;
                    onGetAdInfo((List) entity);
                }
            }

            @Override
            public void onAdError(Integer code, String message) {
                collectResData(adChannelBean, 0);
                if (!isShowAd) {//判断是不是已经展示了
                    startAdRequestProcessor();
                }
            }
        });
    }

    //收集广告请求
    private void collectReqData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        // Reports a "request" event with a returned count of 0 and ad type 1. collectResData
        // reports the same fields under "return" with the number of ads received.
        AdCollectUtils.reportAdEvent(mAdPositionId, realPosition, adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), 0, 1, adChannelBean.getDspCode(), "request", null, "1");
    }

    //收集广告
    private void collectResData(AdChannelBean adChannelBean, int size) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mAdPositionId, realPosition, adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), size, 1, adChannelBean.getDspCode(), "return", null, "1");
    }

    /**
     * Besides the "show" report, the shown ad's identifiers are also posted through AdUploadUtil.
     */
    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mAdPositionId, realPosition, adEntity.getAdPlaceId(), 0, 0, 1, adEntity.getAdChannel(), "show", adEntity, "1");
        AdUploadUtil.uploadAdData(mAdPositionId, adEntity.getAdType(), adEntity.getAdChannel(), adEntity.getAdAppCode(), adEntity.getAdPlaceId());
    }

    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mAdPositionId, realPosition, adEntity.getAdPlaceId(), 0, 0, 1, adEntity.getAdChannel(), "click", adEntity, "1");
    }

    private void collectClickData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.reportAdEvent(mAdPositionId, "", adChannelBean.getDspPositionCode(), 0, 0, 1, adChannelBean.getDspCode(), "click", null, "1");
    }

    /**
     * Has no null check, so adEntity must be non-null. The position id fills both position
     * arguments.
     */
    public void collectCallbackData(AdEntity adEntity) {
        AdCollectUtils.collectAdEvent(
                mAdPositionId,
                mAdPositionId,
                adEntity.getAdPlaceId(),
                0, 0,
                1,
                adEntity.getAdChannel(),
                "callback",
                adEntity);
    }


    //获取广告信息成功，回调第一条并缓存其余
    private void onGetAdInfo(List<AdEntity> adEntities) {
        // A preload caches the whole list, including the first ad, and calls the listener on the
        // current thread. A normal request posts the first ad to the main thread and caches only
        // the rest.
        if (adEntities == null || adEntities.isEmpty()) {
            return;
        }
        if (mIsPreLoad) {
            AdCachePoolManager.init().addAd(mAdPositionId, adEntities);
            if (mListener != null) {
                mListener.onRequestSuccess(adEntities.get(0));
            }
        } else {
            // The first ad is captured before remove(0), so the posted runnable still sees it. The
            // caller's list must be mutable because it is shortened here.
            AdEntity adEntity = adEntities.get(0);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) {
                    mListener.onRequestSuccess(adEntity);
                }
            });
            adEntities.remove(0);
            if (!adEntities.isEmpty()) {
                AdCachePoolManager.init().addAd(mAdPositionId, adEntities);
            }
        }
    }
}
