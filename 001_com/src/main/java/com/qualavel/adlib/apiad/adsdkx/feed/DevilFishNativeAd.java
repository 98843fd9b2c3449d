/*
 * Requests a native ad over HTTP, keeps the first returned ad in static state, and offers helpers
 * that read display text and images, wire click views and route clicks. requestAd has to succeed
 * first. registerViewForInteraction then snapshots the stored ad, reports its impression trackers
 * and forwards clicks to ObInteractionListener. jumpToTarget takes an ad, opens its link and
 * reports click trackers. The getters take the DevilFishAdData that requestAd stores as the
 * AdEntity's ad object, and they always read its first ad.
 */
package com.qualavel.adlib.apiad.adsdkx.feed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.apiad.adsdkx.AdVideoErrorCode;
import com.qualavel.adlib.apiad.adsdkx.api.ApiTools;
import com.qualavel.adlib.apiad.adsdkx.api.OnNetDataListener;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAdData;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAdResponse;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAds;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAssets;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishLink;
import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot;
import com.qualavel.adlib.apiad.adsdkx.config.zhangyu.DevilFishConstant;
import com.qualavel.adlib.apiad.adsdkx.config.zhangyu.DevilFishParametersController;
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative;
import com.qualavel.adlib.apiad.adsdkx.report.DevilFishReport;

import common.support.base.BaseApp;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DevilFishNativeAd {

    /**
     * First ad of the latest successful response; it is set on success and cleared on an empty
     * response or a failure. A later request overwrites it, so registerViewForInteraction binds
     * whichever ad arrived last.
     */
    private static DevilFishAds devilFishAds;

    /**
     * 请求广告
     */
    public static void requestAd(final AdParameterSlot adParameterSlot, final AdNative.OnNativeAdListener onNativeAdListener){
        // All request parameters come from the slot and are appended to the base URL as a query
        // string.
        String url = DevilFishConstant.DEVILFISH_AD_URL + DevilFishParametersController.getDevilFishParameter(adParameterSlot);
        ApiTools.requestAd(BaseApp.getContext(), url, DevilFishAdResponse.class, new OnNetDataListener.OnGetNetDataListener(){

            @Override
            public HttpParams onParams(HttpParams params) {
                // Returns the params unchanged, since everything is already in the URL.
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                DevilFishAdResponse devilFishAdResponse = (DevilFishAdResponse)response;
                AdEntity adEntity = new AdEntity();
                // With three ads returned, devilFishAds becomes ads[0], and the whole data object
                // goes into the entity; the getters also read ads[0], so both views agree.
                if (devilFishAdResponse.data != null &&
                          devilFishAdResponse.data.ads != null &&
                          devilFishAdResponse.data.ads.size() > 0) {
                    devilFishAds = devilFishAdResponse.data.ads.get(0);
                    adEntity.setAdObject(devilFishAdResponse.data);
                    adEntity.setAdChannel(14);
                    adEntity.setAdPositionId(adParameterSlot.adPlaceId);
                    adEntity.setAdAppCode(adParameterSlot.dspAppCode);
                    adEntity.setAdType(adParameterSlot.adType);
                    // The listener always receives a single-element list.
                    List<AdEntity> adCacheList = new ArrayList<>();
                    adCacheList.add(adEntity);
                    if (onNativeAdListener != null) {
                        onNativeAdListener.onAdShow(adCacheList);
                    }
                } else {
                    // Cleared so a stale ad from an earlier response cannot be registered.
                    devilFishAds = null;
                    if (onNativeAdListener != null) {
                        onNativeAdListener.onAdError(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "无广告物料返回");
                    }
                }
            }

            @Override
            public void onFail(Integer code, String message, Object response) {
                // Cleared for the same reason as on an empty response, then the failure is logged
                // and forwarded.
                devilFishAds = null;
                Logger.i("AdDevilFish------->", "ad onFail code:" + code + ";msg:" + message);

                if (onNativeAdListener != null) {
                    onNativeAdListener.onAdError(code, message);
                }
            }
        });
    }

    /**
     * Returns the text of the first asset that has a title, which may itself be null, or "" when
     * none has one. It expects ads to be non-empty and native and assets to be non-null; otherwise
     * the read throws.
     */
    public static String getTitle(DevilFishAdData devilFishAdData){
        String result = "";
        for (DevilFishAssets devilFishAssets : devilFishAdData.ads.get(0).fishNative.assets) {
            if (devilFishAssets.title != null){
                return devilFishAssets.title.text;
            }
        }
        return result;
    }

    /**
     * Returns the URL of the first image asset with type 3, or "" when there is none; it has the
     * same preconditions as getTitle.
     */
    public static String getImageMain(DevilFishAdData devilFishAdData){
        String result = "";
        for (DevilFishAssets devilFishAssets : devilFishAdData.ads.get(0).fishNative.assets) {
            if (devilFishAssets.img != null && devilFishAssets.img.type == 3){
                return devilFishAssets.img.url;
            }
        }
        return result;
    }

    /**
     * Like getImageMain but matches type 1; the first match wins.
     */
    public static String getLogoImg(DevilFishAdData devilFishAdData){
        String result = "";
        for (DevilFishAssets devilFishAssets : devilFishAdData.ads.get(0).fishNative.assets) {
            if (devilFishAssets.img != null && devilFishAssets.img.type == 1){
                return devilFishAssets.img.url;
            }
        }
        return result;
    }

    /**
     * Stops at the first asset carrying data, even if its value is empty. If that value is "" or
     * null, or no asset has data, the default label is returned. For example, data.value "" with a
     * later asset valued "Go" still yields the default.
     */
    public static String getCreateBtnText(DevilFishAdData devilFishAdData){
        String result = "";
        for (DevilFishAssets devilFishAssets : devilFishAdData.ads.get(0).fishNative.assets) {
            if (devilFishAssets.data != null){
                result = devilFishAssets.data.value;
                break;
            }
        }
        result = TextUtils.isEmpty(result) ? "立即查看" : result;
        return result;
    }


    /**
     * Snapshots the static ad so that clicks report the ad bound now, even if a later requestAd
     * replaces it. With no ad, nothing is wired. Each view's click listener is replaced and
     * forwards the view and ad to onObClicked; it does not navigate on its own. Impression
     * trackers are reported on every call, so registering twice reports twice.
     */
    public static void registerViewForInteraction(List<View> interactionViewList,
                                                  final ObInteractionListener interactionListener){
        final DevilFishAds registeredAd = devilFishAds;
        if (registeredAd == null){
            return;
        }
        if (interactionViewList != null && interactionViewList.size() > 0) {
            for (View view : interactionViewList) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (interactionListener != null) {
                            interactionListener.onObClicked(view, registeredAd);
                        }
                    }
                });
            }
        }

        // Throws if the ad has no native body, because fishNative is dereferenced without a check.
        List<String> searchTracks = registeredAd.fishNative.imptrackers;
        new DevilFishReport().showAdActionUpReport(BaseApp.getContext(), null, searchTracks);

    }

    //跳转目标地址
    public static void jumpToTarget(Context context, DevilFishAds devilFishAd){
        try {
            DevilFishLink devilFishLink = devilFishAd.fishNative.link;
            String url = devilFishLink.url;
            String fallback = devilFishLink.fallback;
            //埋点上报相关参数
            List<String> clickTrackers = devilFishLink.clicktrackers;
            if (TextUtils.isEmpty(fallback)) {
                DevilFishSaleActivity.jumpToDevilFishSale(context, url);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setData(uri);
                // Needed because context may be a non-Activity Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DevilFishSaleActivity.jumpToDevilFishSale(context, fallback);
                }
            }
            DevilFishReport report = new DevilFishReport();
            report.onClickAdActionUpReport(BaseApp.getContext(), null, clickTrackers);
        }catch (Exception e){

        }
    }

    /**
     * Receives clicks that registerViewForInteraction wires, together with the ad captured at
     * registration.
     */
    public interface ObInteractionListener {
        void onObClicked(View view, DevilFishAds devilFishAds);

        void onObCreativeClick(View view, DevilFishAds devilFishAds);
    }
}
