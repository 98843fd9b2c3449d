/*
 * Requests native ads for one channel from the NativePot SDK and turns each returned
 * NativeWmResponse into an AdEntity. requestAd runs the base class setup with the callback, then
 * starts the SDK load. The listener sends a delivered list through handleResponse and reports
 * onNoAD as a failure, both with error code 0. Results go back through the inherited onAdSuccess
 * and onAdFail.
 */
package com.qualavel.adlib.adcore.reuqest;

import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdChannelBean;
import com.talnobex.appsdkdex.nativepot.NativePot;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.XAdNativePotListener;

import common.support.base.BaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WmRequest extends AdRequest {

    public WmRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        // The base call runs before the SDK load is started, so whatever it sets up for the
        // callback is in place before any listener method can fire.
        super.requestAd(adCallBack);
        try {
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {
        new NativePot(BaseApp.getContext(), "YOUR_WM_APP_ID", "YOUR_WM_APP_SECRET", mAdChannelBean.getDspPositionCode(), null, new XAdNativePotListener() {
            @Override
            public void onNativepresent(List<NativeWmResponse> arrList) {
                // An exception while mapping the response is printed and reported as a failure.
                try {
                    handleResponse(arrList);
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFail(0, e.toString());
                }
            }

            @Override
            public void onAdRequest() {

            }

            @Override
            public void onNoAD(String erroMsg) {
                onAdFail(0, erroMsg);
            }
        });
    }

    private void handleResponse(List<NativeWmResponse> arrList) {
        // A null or empty list, or a null first element, ends the request as a failure with code 0
        // and no entities.
        if (arrList == null || arrList.isEmpty() || null == arrList.get(0)) {
            onAdFail(0, "SDK返回数据为空");
            return;
        }
        List<AdEntity> adEntityList = new ArrayList<>();
        for (NativeWmResponse nativeWmResponse : arrList) {
            adEntityList.add(addDataToEntity(nativeWmResponse));
        }
        // The inherited flag is set before onAdSuccess, so it already reads true while the success
        // callback runs.
        isRequestSuccess = true;
        onAdSuccess(adEntityList);
    }

    private AdEntity addDataToEntity(NativeWmResponse nativeWmResponse) {
        AdEntity adEntity = new AdEntity();
        adEntity.setAdTitle(nativeWmResponse.getTitle());
        adEntity.setAdChannel(mAdChannelBean.getDspCode());
        adEntity.setAdDescription(nativeWmResponse.getDesc());
        adEntity.setAdPositionId(mAdChannelBean.getId());
        adEntity.setAdType(mAdChannelBean.getPositionType());
        adEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        // Image URLs arrive as one semicolon-separated string, so "a.jpg;b.jpg" becomes a two-item
        // image list.
        String[] str = nativeWmResponse.getImgUrl().split(";");
        if (str.length > 0) {
            List<String> list = Arrays.asList(str);
            adEntity.setImageLis(list);
        }
        adEntity.setNativeWmResponse(nativeWmResponse);
        // The timestamp records when the response was converted, not when the request started.
        adEntity.setTimeSpan(System.currentTimeMillis());
        return adEntity;
    }

    /**
     * No app id is supplied through this hook; NativePot receives its credentials directly in
     * loadAd.
     */
    @Override
    String getSdkAppId() {
        return null;
    }
}
