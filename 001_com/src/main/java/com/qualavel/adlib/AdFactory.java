/*
 * Holds the listeners of the ad being shown and builds the channel managers for AdSdkManager.
 * showAdV2P stores the caller's listeners in the public fields and starts the ad screen matching
 * adType through an implicit intent limited to this app's package. The ad screens and
 * AdBussinessServiceImpl read and clear those fields, so only one show's listeners live at a time.
 */
package com.qualavel.adlib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.qualavel.adlib.adcore.cpc.CPCAdManager;
import com.qualavel.adlib.adcore.ttad.TTAdManagerHolder;
import com.qualavel.adlib.interfaces.IAdChannelManager;
import com.qualavel.adlib.interfaces.IAdFactory;
import com.qualavel.client.App;

import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.utils.Logger;

/**
 * Process-wide singleton. It builds channel managers and launches the ad screens. The listeners of
 * the last show are kept in public fields, where the ad screens read them when the ad closes or the
 * coins are received.
 */
public class AdFactory implements IAdFactory {
    /**
     * Intent actions of the three ad screens; getAction maps adType 1, 2 and 3 to them.
     */
    public static final String ACTION_POP_AD = "com.qjp.ime.intent.popad";
    public static final String ACTION_REWARD_VIDEO_AD = "com.qbbq.ime.intent.rewardvideoad";
    public static final String ACTION_CONTENT_AD = "com.qbbq.ime.intent.contentad";

    private volatile static AdFactory adFactory;
    /**
     * Close listener of the current show; null after unBindAdListener.
     */
    public AdListener adListener;
    /**
     * Coin listener of the current show; AdBussinessServiceImpl also sets it directly for keyboard
     * pops.
     */
    public AdCoinReceiverLister adCoinReceiverLister;

    private AdFactory() {
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a
     * half-constructed instance.
     */
    public static AdFactory getInstance() {
        if (null == adFactory) {
            synchronized (AdFactory.class) {
                if (null == adFactory) {
                    adFactory = new AdFactory();
                }
            }
        }
        return adFactory;
    }

    /**
     * Channel 2 is the CSJ holder; 6 and 13 share the CPC manager, which is told which code it
     * serves. Other channels have no manager and give null.
     */
    @Override
    public IAdChannelManager buildAdChannel(int channel) {
        switch (channel) {
            case 2:
                return TTAdManagerHolder.getInstance();
            case 6:
            case 13: {
                CPCAdManager cpcAdManager = CPCAdManager.getInstance();
                // The CPC manager is one shared instance, so its channel is set on every build:
                // building 13 after 6 leaves it on 13.
                cpcAdManager.setAdChannel(channel);
                return cpcAdManager;
            }
            default:
                return null;
        }
    }

    /**
     * The listeners are held in public fields of the shared instance, so a second call replaces
     * the first call's listeners until unBindAdListener clears them.
     */
    public void showAdV2P(int adType, int pageAction, TaskInfo taskInfo,
                          @Nullable AdListener adListener, @Nullable AdCoinReceiverLister adCoinReceiverLister) {
        // The fields are set before the screen starts, so the screen finds them as it opens.
        this.adListener = adListener;
        this.adCoinReceiverLister = adCoinReceiverLister;
        jumpToV2(adType, pageAction, taskInfo);
    }

    /**
     * The action is chosen by adType: 1 is the pop window, 2 is reward video and 3 is content. Any
     * other adType starts nothing.
     */
    private void jumpToV2(int adType, int pageAction, TaskInfo taskInfo) {
        String action = getAction(adType);
        if (action == null) {
            Logger.d("AdChannel", "no ad screen for adType " + adType);
            return;
        }
        // An implicit intent on the action; the screen is found by its intent filter.
        Intent intent = new Intent(action);
        // Limiting the intent to this app's package means only this app's activities can answer
        // the action.
        intent.setPackage(BaseApp.getContext().getPackageName());
        // CLEAR_TASK only takes effect together with NEW_TASK. It is skipped when the keyboard is
        // used in-app.
        if (!App.useKeyboardInApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Required because the launch goes through the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sent to the screen as extras: the page action and the task whose ad is shown.
        intent.putExtra(Constants.POP_PAGE_ACTION, pageAction);
        intent.putExtra(Constants.TASK_INFO, taskInfo);
        Logger.d("AdChannel", "show ad, adType:" + adType + " pageAction:" + pageAction);
        try {
            BaseApp.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No ad screen handles the action in this build: nothing is shown, so the listeners
            // of this show are dropped rather than told the ad closed.
            Logger.e("AdChannel", "no ad screen for action " + action);
            // Releasing the listeners here keeps the singleton from holding callbacks that will
            // never be called.
            unBindAdListener();
        }
    }

    private String getAction(int adType) {
        switch (adType) {
            case 1:
                return ACTION_POP_AD;
            case 2:
                return ACTION_REWARD_VIDEO_AD;
            case 3:
                return ACTION_CONTENT_AD;
            default:
                // Any other adType gives null, which jumpToV2 treats as "no screen".
                return null;
        }
    }

    /**
     * Releases the listeners so the singleton no longer holds them.
     */
    public void unBindAdListener() {
        adListener = null;
        adCoinReceiverLister = null;
        Logger.d("AdChannel", "call unBindAdListener");
    }
}
