/*
 * Singleton that picks an ad channel manager by numeric type and remembers that manager's channel
 * id. It then starts an ad screen through an Intent whose action depends on the ad type and the
 * remembered channel. showAdV2P keeps the caller's listeners in public fields, and
 * unBindAdListener clears them. buildAdChannel has to run before showAdV2P, because the channel id
 * it stores decides the reward-video action and the POP_AD_CHANNEL extra.
 */
package com.qualavel.client.adsdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualavel.client.App;
import com.qualavel.client.adsdk.adcore.baidu.BaiduAdManager;
import com.qualavel.client.adsdk.adcore.cpc.CPCAdManager;
import com.qualavel.client.adsdk.adcore.gdt.GDTAdManager;
import com.qualavel.client.adsdk.adcore.ttad.TTAdManagerHolder;
import com.qualavel.client.adsdk.adcore.xmi.XiaoMiAdManager;
import com.qualavel.client.adsdk.adcore.youdao.YouDaoAdManagerHolder;
import com.qualavel.client.adsdk.interfaces.AdCoinReceiverLister;
import com.qualavel.client.adsdk.interfaces.AdListener;
import com.qualavel.client.adsdk.interfaces.IAdChannelManager;
import com.qualavel.client.adsdk.interfaces.IAdFactory;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.tools.Logger;

public class AdFactory implements IAdFactory{
    /**
     * volatile lets the double-checked locking in getInstance hand other threads only a fully
     * built instance.
     */
    private volatile static AdFactory adFactory;
    public AdListener adListener;
    public AdCoinReceiverLister adCoinReceiverLister;
    /**
     * Channel id of the manager from the last successful buildAdChannel; it stays 0 until the
     * first one. jumpToV2 reads it for both the extra and the action.
     */
    private int chanelAd;

    public static AdFactory getInstance(){
        if (null == adFactory){
            synchronized (AdFactory.class){
                if (null == adFactory){
                    adFactory = new AdFactory();
                }
            }
        }
        return adFactory;
    }

    @Override
    public IAdChannelManager buildAdChannel(int channelType) {
        // Types 1 to 6 each select one manager singleton. Any other value returns null and leaves
        // adChannelManager and chanelAd unchanged, so callers that chain initAdChannel on the
        // result get a NullPointerException.
        switch (channelType) {
            case 1: {
                adChannelManager = GDTAdManager.getInstance();
                chanelAd = adChannelManager.getChannelId();
                return adChannelManager;
            }
            case 2: {
                adChannelManager = TTAdManagerHolder.getInstance();
                chanelAd = adChannelManager.getChannelId();
                return adChannelManager;
            }
            case 3: {
                adChannelManager = XiaoMiAdManager.getInstance();
                chanelAd = adChannelManager.getChannelId();
                return adChannelManager;
            }
            case 4: {
                adChannelManager = BaiduAdManager.getInstance();
                chanelAd = adChannelManager.getChannelId();
                return adChannelManager;
            }
            case 5: {
                adChannelManager = YouDaoAdManagerHolder.getInstance();
                chanelAd = adChannelManager.getChannelId();
                return adChannelManager;
            }
            case 6: {
                adChannelManager = CPCAdManager.getInstance();
                chanelAd = adChannelManager.getChannelId();
                return adChannelManager;
            }
            default:
                return null;
        }
    }

    @Deprecated
    public void preLoadAd(Context context, int adType) {

    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    private int eventId;
    public IAdChannelManager adChannelManager;

    public void showAdV2P(@NonNull int adType, @NonNull int pageAction, @NonNull TaskInfo taskInfo,
                          @Nullable AdListener adListener, @Nullable AdCoinReceiverLister adCoinReceiverLister){
        // Each call overwrites the listeners from any earlier call, so only the latest request's
        // listeners stay reachable.
        this.adListener = adListener;
        this.adCoinReceiverLister = adCoinReceiverLister;
        jumpToV2(adType, pageAction, taskInfo);
    }

    private void jumpToV2(@NonNull int adType, @NonNull int pageAction, @NonNull TaskInfo taskInfo ){
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TASK is added only when useKeyboardInApp is false;
        // FLAG_ACTIVITY_NEW_TASK is added in every case.
        if (!App.useKeyboardInApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.POP_PAGE_ACTION, pageAction);
        intent.putExtra(Constants.TASK_INFO, taskInfo);
        intent.putExtra(Constants.POP_AD_CHANNEL, chanelAd);
        // adType 1 gets the pop-up action and 3 the content action. For 2, the action follows
        // chanelAd: if chanelAd is 1 it ends in gdtrewardvideoad, if 2 in ttadrewardvideoad, and
        // otherwise in rewardvideoad. Any other adType leaves the intent with no action.
        if (adType==1) {
            intent.setAction("com.qjp.ime.intent.popad");
            Logger.d("AdChannel", "show pop window for ad");
        }else if (adType==2) {
            if (chanelAd==1) {
                intent.setAction("com.qbbq.ime.intent.gdtrewardvideoad");
            }else if (chanelAd==2){
                intent.setAction("com.qbbq.ime.intent.ttadrewardvideoad");
            }else {
                intent.setAction("com.qbbq.ime.intent.rewardvideoad");
            }
            Logger.d("AdChannel", "show rewardVideo for ad");
        }else if (adType==3){
            intent.setAction("com.qbbq.ime.intent.contentad");
            Logger.d("AdChannel", "show content for ad");
        }
        App.getInstance().startActivity(intent);
    }

    /**
     * Dropping both references keeps the singleton from holding the caller's listeners after the
     * ad flow ends.
     */
    public void unBindAdListener(){
        adListener = null;
        adCoinReceiverLister = null;
        Logger.d("AdChannel", "call unBindAdListener");
    }
}
