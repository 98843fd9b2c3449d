/*
 * Requests feed ads from the TT SDK for one ad id and caches what comes back. The constructors
 * that take an id first initialize channel 2 through AdFactory. They then get the TTAdManager from
 * TTAdManagerHolder, create an ad native with the application context, and call loadFeedAd with
 * this object as listener. A non-empty result is stored in AdCachePoolManager under adId, and the
 * first ad goes to the optional AdCSJLoadListener; errors are only logged and passed on.
 */
package com.qualavel.client.adsdk.adcore.ttad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qualavel.client.adsdk.AdFactory;
import com.qualavel.client.adsdk.adcore.AdCachePoolManager;
import com.qualavel.client.adsdk.interfaces.AdCSJLoadListener;
import com.qualavel.client.tools.Logger;

import java.util.List;

public final class TTAdDataProcess implements TTAdNative.FeedAdListener {

    private TTAdManager ttAdManager;
    private TTAdNative mTTAdNative;
    private String adId;

    private AdCSJLoadListener adCSJLoadListener;

    AdCachePoolManager adCachePoolManager = AdCachePoolManager.init();

    /**
     * This constructor skips channel setup and leaves adId null, so the slot from getAdSlot
     * carries a null code id.
     */
    public TTAdDataProcess(Context context) {
        ttAdManager = TTAdManagerHolder.getInstance().getTTAdManager(context.getApplicationContext());
        mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        mTTAdNative.loadFeedAd(getAdSlot(), this);
    }

    public TTAdDataProcess(Context context, String adId) {
        initCSJSDK(context);
        this.ttAdManager = TTAdManagerHolder.getInstance().getTTAdManager(context.getApplicationContext());
        this.mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());

        this.adId = adId;
        mTTAdNative.loadFeedAd(getAdSlot(), this);
    }

    public TTAdDataProcess(Context context, String adId, AdCSJLoadListener adCSJLoadListener) {
        initCSJSDK(context);
        this.ttAdManager = TTAdManagerHolder.getInstance().getTTAdManager(context.getApplicationContext());
        this.mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());

        // The listener and adId are assigned before loadFeedAd, because getAdSlot reads adId and a
        // callback could otherwise find no listener.
        this.adCSJLoadListener = adCSJLoadListener;
        this.adId = adId;
        mTTAdNative.loadFeedAd(getAdSlot(), this);

    }

    private void initCSJSDK(Context context) {
        AdFactory.getInstance().buildAdChannel(2).initAdChannel(context);
    }

    /**
     * Requests 3 ads with deep-link support and 640x320 images, using whatever adId holds at the
     * time of the call.
     */
    private AdSlot getAdSlot() {
        return new AdSlot.Builder()
                .setCodeId(adId)                 /*广告位id*/
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();
    }

    @Override
    public void onError(int code, String message) {
        Logger.d("AdThreadPoolV2", "CSJAD code:" + code + "  " + message);
        if (adCSJLoadListener != null) {
            adCSJLoadListener.onError(code, message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        Logger.d("AdThreadPoolV2", " CSJAD  onFeedAdLoad");
        // A null or empty result is logged and dropped, so nothing is cached and the listener gets
        // neither onFeedAdLoad nor onError.
        if (ads == null || ads.isEmpty()) {
            Logger.d("AdThreadPoolV2", " CSJAD  onFeedAdLoad data is null");
            return;
        }

        Logger.d("AdThreadPoolV2", "CSJAD  size :" + ads.size());
        // The full list is cached under adId, while the listener receives only the first ad.
        adCachePoolManager.setCsjFeedAdMap(adId, ads);
        if (adCSJLoadListener != null) {
            adCSJLoadListener.onFeedAdLoad(ads.get(0));
        }
    }


}
