/*
 * Requests one native feed ad through the shared CPC factory and turns the SDK's answer into a
 * one-element AdEntity list. requestAd hands the callback to the base class, then loadCpcRequest
 * records this DSP code on CPCAdManager, sizes the slot, picks the ad type and starts the SDK
 * call. The load listener sends success to handResponse and failure to onAdFail, and a failure
 * also discards the shared manager so the next CPC request starts with a new factory.
 */
package com.qualavel.adlib.adcore.reuqest.feed;

import android.os.Bundle;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;
import com.qualavel.adlib.bean.AdChannelBean;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CpcRequest extends AdRequest {

    public CpcRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        super.requestAd(adCallBack);
        loadCpcRequest();
    }

    @Override
    String getSdkAppId() {
        return null;
    }

    private void loadCpcRequest() {
        CPCAdManager cpcAdManager = CPCAdManager.getInstance();
        cpcAdManager.setAdChannel(mAdChannelBean.getDspCode());
        ICliFactory iCliFactory = cpcAdManager.getFactory();
        if (iCliFactory == null) {
            return;
        }

        // Sizes are in dp and converted to pixels; a non-positive width or height falls back to
        // 640 by 360 dp, so setSize(0, 0) still yields a 640x360 dp slot.
        int viewWidth = DisplayUtil.dip2px(BaseApp.getContext(), mAdWidth > 0 ? mAdWidth : 640.0F);
        int viewHeight = DisplayUtil.dip2px(BaseApp.getContext(), mAdHeight > 0 ? mAdHeight : 360.0F);
        IMultiAdRequest adRequest = iCliFactory.createNativeMultiAdRequest();
        boolean isPreview = getRequestType() == 1;

        boolean isJBPush = mAdChannelBean.isSecondStayAd();
        int adType = mAdChannelBean.getCpcAdType();
        // The second-stay check runs after the preview check, so a preview request that is also a
        // second-stay ad ends up with ad type 5, not 6.
        if (isPreview) {
            adType = 6;
        }
        if (isJBPush) {
            adType = 5;
        }
        Bundle bundle = new Bundle();
        // Only second-stay ads add the jump_server extra; every other request sends an empty
        // bundle.
        if (isJBPush) {
            bundle.putBoolean("jump_server", true);
        }
        // Preview requests ask for the full screen size in pixels instead of the dp-derived slot
        // size.
        AdRequestParam adParams = new AdRequestParam.Builder()
                .adslotID(mAdChannelBean.getDspPositionCode())
                .adType(adType)
                .bannerSize(isPreview ? DisplayUtil.screenWidthPx : viewWidth,
                        isPreview ? DisplayUtil.screenhightPx : viewHeight) //设置广告位宽高
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObj) {
                        Logger.i("CpcRequest", "onADLoaded");
                        handResponse(adObj);
                    }

                    @Override
                    public void onAdFailed(String error) {
                        Logger.i("CpcRequest", "onAdFailed:" + error);
                        onAdFail(0, error);
                        // Clears the singleton and its factory, so the next getInstance and
                        // getFactory create new ones.
                        cpcAdManager.destoryObj();
                    }
                })
                .extraBundle(bundle)
                .build();
        // The SDK call runs only when the factory returned a request object; otherwise no callback
        // arrives.
        if (adRequest != null) {
            adRequest.invokeADV(adParams);
        }
    }

    private void handResponse(IMultiAdObject iMultiAdObject) {
        if (iMultiAdObject == null) {
            onAdFail(0, "SDK返回数据为空");
            return;
        }
        // The converted bundle is only logged; the entity keeps the raw IMultiAdObject.
        ICliBundle iCliBundle = iMultiAdObject.convert2ICliBundle();
        if (iCliBundle != null) {
            Logger.i("CpcRequest", "竞价" + "SDK竞胜方name:"
                    + iCliBundle.tbundle.getString("convertorName") + ";" + "竞胜方广告位:"
                    + iCliBundle.tbundle.getString("dspSlotid"));
        }
        isRequestSuccess = true;

        List<AdEntity> adEntities = new ArrayList<>();
        adEntities.add(cpcDataToEntity(iMultiAdObject));
        onAdSuccess(adEntities);
    }

    /**
     * Copies the channel's codes and ids onto the entity and stamps it with the current wall-clock
     * time in milliseconds.
     */
    private AdEntity cpcDataToEntity(IMultiAdObject iMultiAdObject) {
        AdEntity adEntity = new AdEntity();
        adEntity.setMultiAdObject(iMultiAdObject);
        adEntity.setAdChannel(mAdChannelBean.getDspCode());
        adEntity.setAdType(mAdChannelBean.getPositionType());
        adEntity.setAdPositionId(mAdChannelBean.getId());
        adEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        adEntity.setAdAppCode(mAdChannelBean.getDspAppCode());
        adEntity.setTimeSpan(System.currentTimeMillis());
        return adEntity;
    }


}
