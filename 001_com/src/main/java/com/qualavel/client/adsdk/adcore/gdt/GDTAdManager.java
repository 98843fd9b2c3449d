/*
 * Shared entry point for the GDT channel, which reports channel id 1. initAdChannel only writes a
 * log line. The ad objects themselves are created per request by the two build methods, and
 * GDTDataProcess uses buildNativeExpressAD to make its loader.
 */
package com.qualavel.client.adsdk.adcore.gdt;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qualavel.client.adsdk.interfaces.IAdChannelManager;
import com.qualavel.client.tools.Logger;

public class GDTAdManager implements IAdChannelManager {

    /**
     * Callers pass this app id into the build methods, as GDTDataProcess does.
     */
    public static final String APPID = "YOUR_GDT_APP_ID";

    private static volatile GDTAdManager gdtAdManager;

    private GDTAdManager() {
    }

    public static GDTAdManager getInstance() {
        if (gdtAdManager == null) {
            synchronized (GDTAdManager.class) {
                if (gdtAdManager == null) {
                    gdtAdManager = new GDTAdManager();
                }
            }
        }
        return gdtAdManager;
    }

    @Override
    public void initAdChannel(Context context) {
        Logger.d("AdChannel", "GDTAd build and init success");
    }

    /**
     * Creates a native express loader for one code id and attaches a VideoOption with auto-play
     * policy 0 and muted auto-play, so any video ad from this loader uses those settings. The
     * caller still has to call loadAD.
     */
    public NativeExpressAD buildNativeExpressAD(Context context, ADSize adSize,
                                                String appId, String codeId,
                                                NativeExpressAD.NativeExpressADListener nativeExpressADListener) {

        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, appId, codeId, nativeExpressADListener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        return nativeExpressAD;
    }

    /**
     * Returns the reward video object with no video options set, and its events go to the given
     * listener.
     */
    public RewardVideoAD buildRewardVideoAD(Context context, String appId, String codeId, RewardVideoADListener rewardVideoADListener) {
        return new RewardVideoAD(context, appId, codeId, rewardVideoADListener);
    }

    @Override
    public int getChannelId() {
        return 1;
    }
}
