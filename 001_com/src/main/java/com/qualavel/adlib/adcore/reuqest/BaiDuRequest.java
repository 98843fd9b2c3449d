/*
 * Loads native feed ads through the SkyDexFeed SDK for one channel and turns each response into an
 * AdEntity. requestAd hands the callback to the base class, then builds the SDK client, whose
 * listener routes results to handBaiDuResponse and failures to onAdFail. Each entity copies the
 * channel's identifiers, the response's text and images, and a style code derived from the
 * material type.
 */
package com.qualavel.adlib.adcore.reuqest;

import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.client.SkyDexFeed;
import com.qualavel.client.SkyDexFeedNetworkResponse;
import com.qualavel.client.SkyDexFeedRequestParameters;

import common.support.base.BaseApp;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiDuRequest extends AdRequest {

    private final static String TAG = "BaiDuRequest";

    public BaiDuRequest(AdChannelBean channelBean) {
        super(channelBean);
    }

    @Override
    public void requestAd(AdCallBack callBack) {
        super.requestAd(callBack);
        requestBaiduAd();
    }

    private void requestBaiduAd() {

        // The listener is the only path back: onNativeLoad converts the list, and onNativeFail
        // forwards the SDK message with code 0.
        SkyDexFeed skyDexFeed = new SkyDexFeed(BaseApp.getContext(),  getSdkAppId(), mAdChannelBean.getDspPositionCode(), new SkyDexFeed.SkyDexFeedNetworkListener() {
            @Override
            public void onNativeLoad(List<SkyDexFeedNetworkResponse> list) {
                // An exception here is printed and reported as a failure.
                try {
                    handBaiDuResponse(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFail(0, e.toString());
                }
            }

            @Override
            public void onNativeFail(String s) {
                Logger.d(TAG, "onNativeFail: s = " + s);
                onAdFail(0, s);
            }
        });

        SkyDexFeedRequestParameters skyDexFeedRequestParameters = new SkyDexFeedRequestParameters
                .Builder()
                .downloadAppConfirmPolicy(1)
                .build();

        skyDexFeed.makeRequest(skyDexFeedRequestParameters);

    }

    private void handBaiDuResponse(List<SkyDexFeedNetworkResponse> skyDexFeedNetworkResponses) {
        // Null or empty lists are reported as failures with code 0, so onAdSuccess is never called
        // with an empty list from here.
        if (skyDexFeedNetworkResponses == null || skyDexFeedNetworkResponses.isEmpty()) {
            onAdFail(0, "SDK返回数据为空");
            return;
        }
        // Set before conversion; an exception in bdResponseToEntity propagates to the catch in
        // onNativeLoad, which reports code 0.
        isRequestSuccess = true;
        List<AdEntity> entityList = new ArrayList<>();
        for (SkyDexFeedNetworkResponse response : skyDexFeedNetworkResponses) {
            entityList.add(bdResponseToEntity(response));
        }
        onAdSuccess(entityList);
    }

    private AdEntity bdResponseToEntity(SkyDexFeedNetworkResponse response) {
        AdEntity adEntity = new AdEntity();
        adEntity.setAdChannel(mAdChannelBean.getDspCode());
        adEntity.setAdType(mAdChannelBean.getPositionType());
        adEntity.setAdPositionId(mAdChannelBean.getId());
        adEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        adEntity.setAdTitle(response.getTitle());
        adEntity.setDownload(response.isDownloadApp());
        adEntity.setAdDescription(response.getDesc());
        // Image fallback order: all multi-picture URLs, else the large image URL if non-empty,
        // else the icon URL. Example: no multi pictures and an empty image URL give a one-item
        // list holding the icon URL.
        List<String> imgs = new ArrayList<>();
        List<String> multiPicUrls = response.getMultiPicUrls();
        if (multiPicUrls != null && !multiPicUrls.isEmpty()) {
            imgs.addAll(multiPicUrls);
        } else {
            //没有多图，看是否有大图
            if (!StringUtils.isEmpty(response.getImageUrl())) {
                imgs.add(response.getImageUrl());
            } else {
                imgs.add(response.getIconUrl());
            }
        }
        adEntity.setImageLis(imgs);
        // The response's logo URL and ad-logo URL go to separate fields, the DSP logo and the
        // small icon.
        adEntity.setAdDspLogo(response.getLogoUrl());
        adEntity.setAdSmallIcon(response.getAdLogoUrl());
        // The raw response is kept on the entity alongside the copied fields.
        adEntity.setBaiduAdFeed(response);
        adEntity.setTimeSpan(System.currentTimeMillis());
        adEntity.setAdvStyle(getAdvStyle(response));
        //打印一下
        if (imgs.size() > 0)
            Logger.d(TAG, "handBaiDuResponse imgUrl = " + imgs.get(0));
        return adEntity;
    }

    /**
     * Video material maps to 3; otherwise more than one multi-picture URL gives 1, and zero or one
     * gives 0. Example: three URLs give 1, while a single URL gives 0 even though that URL is
     * still in the image list.
     */
    private int getAdvStyle(SkyDexFeedNetworkResponse response) {
        int advStyle = 0;
        SkyDexFeedNetworkResponse.MaterialType materialType = response.getMaterialType();
        if (materialType == SkyDexFeedNetworkResponse.MaterialType.VIDEO) {
            advStyle = 3;
        } else {
            List<String> multiPicUrls = response.getMultiPicUrls();
            if (multiPicUrls == null || multiPicUrls.size() <= 1) {
                advStyle = 0;
            } else {
                advStyle = 1;
            }
        }
        return advStyle;
    }

    @Override
    String getSdkAppId() {
        return "YOUR_BAIDU_APP_ID";
    }
}
