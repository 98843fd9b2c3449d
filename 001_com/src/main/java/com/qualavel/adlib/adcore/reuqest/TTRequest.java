/*
 * Loads either feed ads or a splash ad through TTAdSdk, depending on the request type set before
 * requestAd, and converts the results into AdEntity objects. Feed loads build an AdSlot sized from
 * the set dimensions and the channel's request count; splash loads use a fixed-size slot and a
 * 3000 timeout argument. Both listeners pass data to handle methods that set the success flag and
 * call onAdSuccess, while errors and timeouts go to onAdFail.
 */
package com.qualavel.adlib.adcore.reuqest;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdChannelBean;

import common.support.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class TTRequest extends AdRequest {

    public TTRequest(AdChannelBean channelBean) {
        super(channelBean);
    }

    @Override
    public void requestAd(AdCallBack callBack) {
        super.requestAd(callBack);
        // Any type other than REQUEST_TYPE_SPLASH, including the feed default from AdRequestImpl,
        // takes the feed path.
        if (getRequestType() != AdRequestType.REQUEST_TYPE_SPLASH){
            loadTTAd();
        }else {
            loadOpenAd();
        }
    }

    private void loadTTAd() {
        TTAdSdk.getAdManager().createAdNative(BaseApp.getContext())
                .loadFeedAd(getAdSlot(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                onAdFail(i, s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Exceptions are printed and reported as a failure.
                try {
                    handleAdResponse(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFail(0, e.toString());
                }
            }
        });
    }

    private void loadOpenAd(){
        // 3000 is passed as the splash load timeout; onTimeout then reports code 0.
        TTAdSdk.getAdManager().createAdNative(BaseApp.getContext())
                .loadSplashAd(getOpenAdSlot(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                onAdFail(i,s);
            }

            @Override
            public void onTimeout() {
                onAdFail(0,"请求开屏广告超时");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                try {
                    handleOpenAdResponse(ttSplashAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },3000);
    }

    private void handleOpenAdResponse(TTSplashAd ttSplashAd) {
        // A null splash ad fails with code 0; otherwise a single-entity list is delivered.
        if (ttSplashAd == null){
            onAdFail(0,"SDK返回数据为空");
            return;
        }
        AdEntity adEntity = new AdEntity();
        adEntity.setAdChannel(mAdChannelBean.getDspCode());
        adEntity.setAdPositionId(mAdChannelBean.getId());
        adEntity.setAdType(mAdChannelBean.getPositionType());
        adEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        // Interaction type 4 marks the entity as a download; any other value clears the flag.
        adEntity.setDownload(ttSplashAd.getInteractionType() == 4);
        isRequestSuccess = true;
        adEntity.setTtSplashAd(ttSplashAd);
        adEntity.setTimeSpan(System.currentTimeMillis());
        List<AdEntity> adEntities  = new ArrayList<>();
        adEntities.add(adEntity);
        onAdSuccess(adEntities);
    }

    private AdSlot getOpenAdSlot(){
        // The splash slot requests a fixed 1080 by 1920 image size and no ad count, independent of
        // the set size.
        return new AdSlot.Builder()
                .setCodeId(mAdChannelBean.getDspPositionCode())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080,1920)
                .build();
    }

    private AdSlot getAdSlot() {
        // Unset width or height falls back to 640 or 320 separately. Example: mAdWidth 0 and
        // mAdHeight 250 yield 640 by 250; the ad count comes from getRequests.
        return new AdSlot.Builder()
                .setCodeId(mAdChannelBean.getDspPositionCode())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mAdWidth > 0 ? mAdWidth : 640,mAdHeight > 0 ? mAdHeight : 320)
                .setAdCount(mAdChannelBean.getRequests())
                .build();
    }

    private void handleAdResponse(List<TTFeedAd> list) {
        // Null or empty feed lists fail with code 0.
        if (list == null || list.isEmpty()) {
            onAdFail(0, "SDK返回数据为空");
            return;
        }
        isRequestSuccess = true;
        List<AdEntity> adEntities = new ArrayList<>();
        for (TTFeedAd feedAd : list) {
            adEntities.add(adDataToEntity(feedAd));
        }
        onAdSuccess(adEntities);

    }

    private AdEntity adDataToEntity(TTFeedAd feedAd) {
        AdEntity adEntity = new AdEntity();
        // A null feed ad still yields an entity with no fields set, and it is added to the list.
        if (feedAd != null){
            adEntity.setAdTitle(feedAd.getTitle());
            adEntity.setAdChannel(mAdChannelBean.getDspCode());
            adEntity.setAdDescription(feedAd.getDescription());
            adEntity.setAdDspLogoBitmap(feedAd.getAdLogo());
            adEntity.setAdPositionId(mAdChannelBean.getId());
            adEntity.setAdType(mAdChannelBean.getPositionType());
            adEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
            adEntity.setDownload(feedAd.getInteractionType() == 4);
            // Only the first image is used, and only when it is non-null and valid; otherwise the
            // image list stays unset even if later images exist.
            if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()){
                TTImage image = feedAd.getImageList().get(0);
                if (image != null && image.isValid()){
                    List<String> imgList = new ArrayList<>();
                    imgList.add(image.getImageUrl());
                    adEntity.setImageLis(imgList);
                }
            }
            // getAdStyle runs only inside the null check, so it never sees a null feed ad.
            adEntity.setAdvStyle(getAdStyle(feedAd));
            adEntity.setCsjAdFeed(feedAd);
            adEntity.setTimeSpan(System.currentTimeMillis());
        }
        return adEntity;
    }

    private int getAdStyle(TTFeedAd feedAd) {
        // Mode 3 gives 0, 4 gives 1, 2 gives 2 and 5 gives 3; any other mode gives 0.
        if (feedAd.getImageMode() == 3) {
            return 0;
        }else if (feedAd.getImageMode() == 4){
            return 1;
        }else if (feedAd.getImageMode() == 2){
            return 2;
        }else if (feedAd.getImageMode() == 5) {
            /**
             * 视频广告
             */
            return 3;
        }
        return 0;
    }

    @Override
    String getSdkAppId() {
        return "YOUR_TT_APP_ID";
    }
}
