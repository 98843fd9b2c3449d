/*
 * Fetches ads for web pages and reports ad show and click events, handing fetched results to the
 * attached IWebView. loadPatchAd first asks hasActive whether to swap in a fixed position id; that
 * choice comes from the tiepianOpen config value or, failing that, from two fixed time windows.
 * Each callback checks getView() when the result arrives.
 */
package com.brinotia.jb.combusiness.web;

import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdRequestHelper;

import common.support.base.BasePresenter;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;

/**
 * Ad requests and ad event reports of the H5 pages in BaseWebViewActivity.
 */
public class WebPresenter extends BasePresenter<IWebView> {

    /**
     * The page's requestId is handed back with the result so the page can match it.
     */
    public void requestAd(String positionId, String requestId) {
        AdRequestHelper adRequestHelper = new AdRequestHelper();
        adRequestHelper.requestAd(positionId, false, entity -> {
            if (getView() != null) {
                getView().onGetAdInfo(entity, positionId, requestId);
            }
        });
    }

    public void loadPatchAd(String positionId) {
        try {
            String spid = positionId;
            int requestType = 0;
            // When hasActive is true the request uses the fixed id with request type 1, while
            // setRealPosition still carries the caller's id; otherwise the caller's id goes out
            // with type 0.
            if (hasActive()) {
                spid = "open_tongyong";
                requestType = 1;
            }
            AdRequestHelper adRequestHelper = new AdRequestHelper();
            adRequestHelper.setRealPosition(positionId);
            adRequestHelper.setRequestType(requestType);
            // This is an effectively final copy for the lambda, since spid is reassigned above;
            // the view gets the id actually requested and a flag that is true only for a non-null
            // entity.
            String finalSpid = spid;
            adRequestHelper.requestAd(spid, true, adEntity -> {
                if (getView() != null) {
                    getView().onLoadAdInfo(finalSpid, adEntity != null);
                }
            });
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so the caller never sees them.
            ex.printStackTrace();
        }
    }

    /**
     * A tiepianOpen value of 1 forces the swap on and 2 forces it off; any other value, or a null
     * config, falls back to the time check.
     */
    private boolean hasActive() {
        ParameterConfig parameterConfig = ConfigUtils.getConfig();//获取配置
        if (parameterConfig != null) {
            if (parameterConfig.tiepianOpen == 1) {
                return true;
            } else if (parameterConfig.tiepianOpen == 2) {
                return false;
            } else {
                return checkInActivityTime();
            }
        } else {
            return checkInActivityTime();
        }
    }

    /**
     * This is true when the current wall-clock time lies inside either of two hard-coded
     * epoch-millisecond windows.
     */
    private boolean checkInActivityTime() {
        // 未配置开关时，按固定的活动时间段判断
        long[] activityTime0 = new long[]{1572537600000L, 1572624000000L};
        long[] activityTime1 = new long[]{1573315200000L, 1573488000000L};
        long currentTimeMillis = System.currentTimeMillis();
        return (currentTimeMillis >= activityTime0[0] && currentTimeMillis < activityTime0[1])
                || (currentTimeMillis > activityTime1[0] && currentTimeMillis < activityTime1[1]);
    }

    /**
     * Null entities are ignored; the show and click reports differ only in the event name.
     */
    public void collectShowData(AdEntity data) {
        if (data == null) return;
        AdCollectUtils.reportAdEvent(data.getAdPositionId(), "", data.getAdPlaceId(), 0, 0,
                3, data.getAdChannel(), "show", data, "1");
    }

    public void collectClickData(AdEntity data) {
        if (data == null) return;
        AdCollectUtils.reportAdEvent(data.getAdPositionId(), "", data.getAdPlaceId(), 0, 0,
                3, data.getAdChannel(), "click", data, "1");
    }
}
