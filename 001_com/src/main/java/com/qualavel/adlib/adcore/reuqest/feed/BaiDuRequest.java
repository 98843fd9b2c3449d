/*
 * Requests native feed ads through the SkyDex feed SDK for one ad channel and turns each returned
 * item into an AdEntity for the base AdRequest callbacks. requestAd lets the superclass take the
 * callback first, then builds a SkyDexFeed whose listener receives the SDK's load and fail events.
 * A non-empty result list is mapped item by item, using the channel's codes, the ad text, the
 * images and a display style, and is delivered through onAdSuccess. A null or empty list, a
 * mapping exception or an SDK failure goes to onAdFail with code 0.
 */
package com.qualavel.adlib.adcore.reuqest.feed;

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

/**
 * @description:百度的信息流广告
 */
public class BaiDuRequest extends AdRequest {

    public BaiDuRequest(AdChannelBean bean) {
        super(bean);
    }

    /**
     * Returns a fixed app id string, which requestBaiduAd passes to SkyDexFeed as its app id.
     */
    @Override
    String getSdkAppId() {
        return "YOUR_BAIDU_APP_ID";
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        // The superclass call comes before the SDK request so the callback is in place before any
        // listener event can reach onAdSuccess or onAdFail.
        super.requestAd(adCallBack);
        requestBaiduAd();
    }

    private void requestBaiduAd() {
        // Builds the loader from the app context, the fixed app id and the channel's DSP position
        // code; nothing is sent until makeRequest below.
        SkyDexFeed skyDexFeed = new SkyDexFeed(BaseApp.getContext(), getSdkAppId(), mAdChannelBean.getDspPositionCode(),
                new SkyDexFeed.SkyDexFeedNetworkListener() {
            @Override
            public void onNativeLoad(List<SkyDexFeedNetworkResponse> apiArray) {
                // If an exception is thrown while mapping, it is printed and reported through
                // onAdFail with code 0.
                try {
                    handBaiDuResponse(apiArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFail(0, e.getMessage());
                }
            }

            @Override
            public void onNativeFail(String s) {
                Logger.d("BaiDuRequest", "onNativeFail: s = " + s);
                // The SDK's failure text is passed on unchanged, always with code 0.
                onAdFail(0, s);
            }
        });
        SkyDexFeedRequestParameters requestParameters = new SkyDexFeedRequestParameters.Builder()
                .downloadAppConfirmPolicy(1)  // 下载确认策略
                .build();
        skyDexFeed.makeRequest(requestParameters);
    }

    /**
     * isRequestSuccess is set as soon as at least one item is present, before any mapping, so it
     * stays true even if mapping then throws. Each item becomes one entity, in the SDK's order.
     */
    private void handBaiDuResponse(List<SkyDexFeedNetworkResponse> apiArray) {
        if (apiArray != null && !apiArray.isEmpty()) {
            isRequestSuccess = true;
            List<AdEntity> adEntities = new ArrayList<>();
            for (SkyDexFeedNetworkResponse skyDexFeedNetworkResponse : apiArray) {
                AdEntity adEntity = bdResponseToEntity(skyDexFeedNetworkResponse);
                adEntities.add(adEntity);
            }
            onAdSuccess(adEntities);
        }else {
            onAdFail(0, "SDK返回数据为空");
        }
    }

    /**
     * Copies the channel identifiers and the ad text into a new entity, keeps the raw response for
     * later rendering, and stamps it with the current time in milliseconds.
     */
    private AdEntity bdResponseToEntity(SkyDexFeedNetworkResponse feedRDResponse) {
        AdEntity entity = new AdEntity();
        entity.setAdChannel(mAdChannelBean.getDspCode());
        entity.setAdType(mAdChannelBean.getPositionType());
        entity.setAdPositionId(mAdChannelBean.getId());
        entity.setAdPlaceId(mAdChannelBean.getDspPositionCode());

        entity.setAdTitle(feedRDResponse.getTitle());
        entity.setDownload(feedRDResponse.isDownloadApp());
        entity.setAdDescription(feedRDResponse.getDesc());

        // The multi-picture list wins when it is non-empty; otherwise the single image URL is
        // used, and if that is empty the icon URL is added whatever its value. For example, no
        // multi-pictures, image URL "" and icon "i" give ["i"].
        List<String> imgList = new ArrayList<>();
        List<String> imgUrls = feedRDResponse.getMultiPicUrls();
        if (imgUrls != null && !imgUrls.isEmpty()){
            imgList.addAll(imgUrls);
        } else {
            if (!StringUtils.isEmpty(feedRDResponse.getImageUrl())) {
                imgList.add(feedRDResponse.getImageUrl());
            } else {
                imgList.add(feedRDResponse.getIconUrl());
            }
        }
        entity.setImageLis(imgList);
        entity.setAdDspLogo(feedRDResponse.getLogoUrl());
        entity.setAdSmallIcon(feedRDResponse.getAdLogoUrl());
        entity.setBaiduAdFeed(feedRDResponse);
        entity.setTimeSpan(System.currentTimeMillis());
        entity.setAdvStyle(getAdvStyle(feedRDResponse));
        if (imgList.size() > 0){
            Logger.d("BaiDuRequest", "handBaiDuResponse imgUrl = " + imgList.get(0));
        }
        return entity;
    }

    /**
     * 0: 单张图片样式
     * 1：组图拼接样式
     * 3:视频样式
     */
    private int getAdvStyle(SkyDexFeedNetworkResponse feedRDResponse) {
        // Video material is checked before the picture count, and style 1 needs more than one
        // multi-picture URL. So a video gives 3 even with pictures, three URLs on a non-video give
        // 1, and a single URL gives 0.
        return feedRDResponse.getMaterialType() == SkyDexFeedNetworkResponse.MaterialType.VIDEO ? 3 : (
                feedRDResponse.getMultiPicUrls() != null && feedRDResponse.getMultiPicUrls().size() > 1 ? 1 : 0
        );
    }
}
