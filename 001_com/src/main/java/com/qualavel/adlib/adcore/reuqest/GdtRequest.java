/*
 * Loads native ads through NativeUnifiedAD for one channel and converts each result into an
 * AdEntity. requestAd hands the callback to the base class and starts the load; the listener sends
 * results to handleResponse and errors to onAdFail. The number of ads requested comes from the
 * channel's getRequests value.
 */
package com.qualavel.adlib.adcore.reuqest;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdChannelBean;

import common.support.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class GdtRequest extends AdRequest {

    private final static String TAG = "GdtRequest";

    public GdtRequest(AdChannelBean channelBean) {
        super(channelBean);
    }

    @Override
    public void requestAd(AdCallBack callBack) {
        super.requestAd(callBack);
        loadAd();
    }

    private void loadAd() {
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(BaseApp.getContext(), getSdkAppId(), mAdChannelBean.getDspPositionCode(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A null AdError becomes code 0 with the empty-data message; otherwise the SDK's
                // own code and message pass through.
                onAdFail(adError == null ? 0 : adError.getErrorCode(), adError == null ? "SDK返回数据为空" : adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Exceptions are printed and reported as a failure.
                try {
                    handleResponse(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFail(0, e.toString());
                }
            }
        });
        nativeUnifiedAD.setBrowserType(BrowserType.Sys);
        nativeUnifiedAD.setVideoPlayPolicy(1);
        nativeUnifiedAD.setVideoADContainerRender(1);
        // Called last, after the browser type and video settings are applied, so the load uses
        // them.
        nativeUnifiedAD.loadData(mAdChannelBean.getRequests());
    }

    private void handleResponse(List<NativeUnifiedADData> list) {
        // Null or empty results fail with code 0 instead of reaching onAdSuccess.
        if (list == null || list.isEmpty()) {
            onAdFail(0, "SDK返回数据为空");
            return;
        }
        isRequestSuccess = true;
        List<AdEntity> adEntities = new ArrayList<>();
        for (NativeUnifiedADData adData : list) {
            adEntities.add(adDataToEntity(adData));
        }
        onAdSuccess(adEntities);
    }

    private AdEntity adDataToEntity(NativeUnifiedADData adData) {
        AdEntity adEntity = new AdEntity();
        adEntity.setAdChannel(mAdChannelBean.getDspCode());
        adEntity.setAdPositionId(mAdChannelBean.getId());
        adEntity.setAdType(mAdChannelBean.getPositionType());
        adEntity.setTimeSpan(System.currentTimeMillis());
        adEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        List<String> imgs = new ArrayList<>();
        List<String> imgList = adData.getImgList();
        // Image fallback: the image list when non-empty, else a one-item list holding getImgUrl.
        // Example: three list images give three entries, none give one.
        if (imgList == null || imgList.isEmpty()) {
            imgs.add(adData.getImgUrl());
        } else {
            imgs.addAll(imgList);
        }
        adEntity.setImageLis(imgs);
        adEntity.setAdTitle(adData.getTitle());
        adEntity.setAdDescription(adData.getDesc());
        // The SDK data object is stored on the entity next to the copied fields.
        adEntity.setGdtData(adData);
        adEntity.setAdvStyle(getAdStyle(adData));
        return adEntity;
    }

    /**
     * 根据素材类型获取广告样式
     */
    private int getAdStyle(NativeUnifiedADData adData) {
        // Pattern types 1 and 3 map to style 1, type 2 maps to style 3, and every other type maps
        // to 0.
        if (adData.getAdPatternType() == 3 ||
        adData.getAdPatternType() == 1) {
            return 1;
        } else if (adData.getAdPatternType() == 2) {
            return 3;
        }
        return 0;
    }

    @Override
    String getSdkAppId() {
        return "YOUR_GDT_APP_ID";
    }
}
