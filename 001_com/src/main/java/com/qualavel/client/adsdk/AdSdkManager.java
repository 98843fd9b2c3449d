/*
 * Entry point for ad display. initAd sets up placements, the default channel and the cache pool.
 * showAdV2 draws a channel for the ad type and looks up the placement for the page, type and
 * channel. It then writes the placement id into the task, initialises that channel and hands off
 * to AdFactory to start the ad screen. collectAdData packs ad event fields and forwards them to
 * CoinHelper.
 */
package com.qualavel.client.adsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualavel.client.App;
import com.qualavel.client.adsdk.adcore.AdCachePoolManager;
import com.qualavel.client.adsdk.adcore.AdPlaceManager;
import com.qualavel.client.adsdk.interfaces.AdCoinReceiverLister;
import com.qualavel.client.adsdk.interfaces.AdListener;
import com.qualavel.client.adsdk.utils.ProbabilityUtil;
import com.qualavel.client.data.CollectAdData;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.ToastUtils;
import com.qualavel.client.ui.business.CoinHelper;

public final class AdSdkManager {
    private volatile static AdSdkManager adManager = null;
    /**
     * Channel drawn by the last showAdV2 call; it stays 2 until the first call.
     */
    public int currentChannel = 2;

    private AdSdkManager() {}

    public static AdSdkManager getInstance(){
        if (null == adManager){
            synchronized (AdSdkManager.class){
                if (null == adManager){
                    adManager = new AdSdkManager();
                }
            }
        }
        return adManager;
    }

    private void initADChannel(Context context, int channelType){
        AdFactory.getInstance().buildAdChannel(channelType).initAdChannel(context);
    }

    private void buildAd(Context context, AdPlaceManager.AdeliceObj adeliceObj){
        AdRenderingEngine.renderAd(context, adeliceObj);
    }

    private int getAdChannelPool(int adType){
        return ProbabilityUtil.getAdChannelPool(adType);
    }

    @Deprecated
    public void preLoadAd(){

    }

    /**
     * 广告分发 分为弹窗、激励视频、内容流
     * @param adType
     * @param pageAction
     * @param taskInfo
     * @param listener
     */
    public void showAdV2(@NonNull int adType, @NonNull int pageAction, @NonNull TaskInfo taskInfo,
                         @Nullable AdListener listener, @Nullable AdCoinReceiverLister receiverLister){
        currentChannel = getAdChannelPool(adType);
        Logger.d("ADChannel",String.valueOf(currentChannel));
        AdPlaceManager.AdeliceObj adPlaceObj = AdPlaceManager.initStance()
                .getAdPlaceObj(pageAction, adType, currentChannel);
        // With no placement the user sees a toast and returns early, so no channel is built and
        // the listeners are never bound.
        if (adPlaceObj==null){
            ToastUtils.showCustomToast(App.getInstance(), "无效的视频");
            return;
        }
        // Mutates the caller's taskInfo, so the screen started later gets the placement id inside
        // the TASK_INFO extra.
        taskInfo.adPlaceId = adPlaceObj.placeId;
        // Must come before showAdV2P: building the channel updates AdFactory's stored channel id,
        // which jumpToV2 reads to choose the action.
        buildAd(App.getInstance(), adPlaceObj);
        AdFactory.getInstance().showAdV2P(adType, pageAction, taskInfo, listener, receiverLister);
    }

    public void initAd(){
        AdPlaceManager.initStance();
        // Channel 2 is initialised at startup regardless of what showAdV2 later draws.
        initADChannel(App.getInstance(), 2);//默认穿山甲
        AdCachePoolManager.init().initAdCachePool();
    }

    public void collectAdData(Context context, int action, int adType, int channelType, int eventId) {
        CollectAdData collectAdData = new CollectAdData();
        collectAdData.action = action;
        collectAdData.adType = adType;
        collectAdData.channel = channelType;
        collectAdData.eventId = eventId;
        CoinHelper.collectAd(context, collectAdData);
    }
}
