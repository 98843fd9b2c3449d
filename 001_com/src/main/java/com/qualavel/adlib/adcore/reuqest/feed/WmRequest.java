/*
 * Requests native ads through the NativePot SDK and turns each returned NativeWmResponse into an
 * AdEntity for the base AdRequest callbacks. requestAd lets the superclass take the callback, then
 * loadAd makes the request by constructing a NativePot; nothing else is called on it here, and
 * results arrive only through its listener. A non-empty list is mapped entry by entry, with a
 * semicolon-separated image string split into the image list, and is delivered through
 * onAdSuccess. No-ad events, a null or empty list and mapping exceptions all go to onAdFail with
 * code 0.
 */
package com.qualavel.adlib.adcore.reuqest.feed;

import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdChannelBean;
import com.talnobex.appsdkdex.nativepot.NativePot;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.XAdNativePotListener;

import common.support.base.BaseApp;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WmRequest extends AdRequest {

    public WmRequest(AdChannelBean bean) {
        super(bean);
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        // The superclass call runs first so the callback exists before the listener can report.
        super.requestAd(adCallBack);
        // Exceptions thrown while creating the loader are printed and not passed to the callback.
        try {
            loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadAd() {
        // Passes the fixed app id and key, the channel's DSP position code and a null fifth
        // argument to the SDK.
        NativePot nativePot = new NativePot(BaseApp.getContext(),
                "YOUR_TALNOBEX_APP_ID",
                "YOUR_TALNOBEX_APP_KEY",
                mAdChannelBean.getDspPositionCode(), null, new XAdNativePotListener() {
            @Override
            public void onAdRequest() {
                Logger.i("TalnoBex", "onAdRequest");
            }

            @Override
            public void onNativepresent(List<NativeWmResponse> list) {//获取成功
                // Exceptions from mapping are printed and reported as a failure with code 0.
                try {
                    // A null list makes this size call throw, so it reaches onAdFail through the
                    // catch rather than through the empty check in handleResponse.
                    Logger.i("TalnoBex", "onNativepresent list size:" + list.size());
                    handleResponse(list);
                }catch (Exception e){
                    e.printStackTrace();
                    onAdFail(0, e.getMessage());
                }
            }
            @Override
            public void onNoAD(String s) {//获取失败
                Logger.i("TalnoBex", "onNoAD msg:" + s);
                // The SDK's no-ad message is forwarded with code 0.
                onAdFail(0, s);
            }
        });
        Logger.i("TalnoBex", "loadAd");
    }

    /**
     * Only the first element is checked for null. isRequestSuccess is set after every entity is
     * built, so an exception during mapping leaves it unset.
     */
    private void handleResponse(List<NativeWmResponse> list) {
        if (list == null || list.isEmpty() || list.get(0) == null) {
            onAdFail(0, "SDK返回数据为空");
            return;
        }
        List<AdEntity> adEntities = new ArrayList<>();
        for (NativeWmResponse nativeWmResponse : list) {
            AdEntity entity = addDataToEntity(nativeWmResponse);
            adEntities.add(entity);
        }
        isRequestSuccess = true;
        onAdSuccess(adEntities);
    }


    /**
     * Fills the same channel fields as the other feed loaders, keeps the raw response on the
     * entity, and stamps it with the current time.
     */
    private AdEntity addDataToEntity(NativeWmResponse nativeWmResponse){
        AdEntity entity = new AdEntity();
        entity.setAdTitle(nativeWmResponse.getTitle());
        entity.setAdChannel(mAdChannelBean.getDspCode());
        entity.setAdDescription(nativeWmResponse.getDesc());
        entity.setAdPositionId(mAdChannelBean.getId());
        entity.setAdType(mAdChannelBean.getPositionType());
        entity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        String imgUrl = nativeWmResponse.getImgUrl();
        // The image field holds URLs separated by semicolons. "a.jpg;b.jpg" gives two entries,
        // while ";" splits to an empty array and leaves the image list unset; a null string throws
        // here.
        String[] split = imgUrl.split(";");
        if (split.length > 0){
            entity.setImageLis(Arrays.asList(split));
        }
        entity.setNativeWmResponse(nativeWmResponse);
        entity.setTimeSpan(System.currentTimeMillis());
        return entity;
    }

    /**
     * This loader does not use getSdkAppId; loadAd passes its ids to NativePot directly.
     */
    @Override
    String getSdkAppId() {
        return null;
    }
}
