/*
 * Puts the keyboard's ad operations behind AdBussinessService. Reward and gold box pops are
 * dialogs built over a view the caller passes in and registered on the default EventBus while they
 * are shown. Coin results reach the caller through the AdFactory singleton's coin listener, which
 * is set before a pop opens and released when it closes. Other ads go to AdSdkManager, and native
 * render ads are loaded and bound through the BD advance SDK.
 */
package com.qualavel.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dhcw.sdk.BDAdvanceNativeRenderAd;
import com.dhcw.sdk.BDAdvanceNativeRenderItem;
import com.dhcw.sdk.BDAdvanceNativeRenderListener;
import com.qualavel.adlib.adcontent.view.pop.KeyboardGoldDialog;
import com.qualavel.adlib.adcore.cache.PreLoadVideoManager;
import com.qualavel.adlib.addialog.mvp.view.KeyboardGoldBoxDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import common.biz.service.AdBussinessService;
import common.biz.service.AdCallback;
import common.biz.service.CatAdListener;
import common.biz.service.CatAdLoadListener;
import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.support.model.TaskInfo;
import common.support.model.UserTask;
import common.support.utils.Logger;
import common.support.utils.NavigationHelper;

/**
 * AdBussinessService over the ad library: the keyboard's reward pops are shown over the keyboard
 * window (KeyboardGoldDialog, which claims the coins from the server), the other ads go through
 * AdSdkManager. Handed out by common.biz.ServiceManager.
 */
public class AdBussinessServiceImpl implements AdBussinessService {

    private static final String TAG = "AdBussinessService";

    @Override
    public void initApiAd(Context context) {
        AdSdkManager.getInstance().initAd(context);
    }

    @Override
    public void preLoadVideoToCache() {
        PreLoadVideoManager.init().preLoadVideoToCache();
    }

    /**
     * adId is the pop type of the keyboard (0 typing coins, 31 daily task...), taskInfo the task
     * (eventId / taskId). The coins the pop's presenter receives are reported through the ad
     * factory's coin listener, which is bound to callBack for the time the pop is open.
     */
    @Override
    public void showAdPop(Context context, int adId, TaskInfo taskInfo, View v, final AdCallback callBack) {
        // Without a view there is no window token to show over, so the caller gets the same end as
        // a failed claim followed by a close.
        if (v == null) {
            Logger.e(TAG, "showAdPop: no window to show over");
            if (callBack != null) {
                callBack.onReceiverCoinError(adId, "no window");
                callBack.OnAdClosed();
            }
            return;
        }
        // A missing task becomes an empty TaskInfo, so the builder and taskId below never see
        // null.
        final TaskInfo info = taskInfo != null ? taskInfo : new TaskInfo();
        // Captured once, so every coin success from this pop reports this task's id in place of
        // the balance.
        final int taskId = info.taskId;
        // Any close listener left by an earlier show is dropped so it is not called for this pop.
        AdFactory.getInstance().adListener = null;
        // This replaces whatever coin listener the shared AdFactory held; only the latest pop
        // receives coin results.
        AdFactory.getInstance().adCoinReceiverLister = new AdCoinReceiverLister() {
            @Override
            public void onReceiverCoinSuccess(int balance, int coin) {
                if (callBack != null) {
                    callBack.onReceiverCoinSuccess(taskId, coin);
                }
            }

            @Override
            public void onReceiverCoinError(int errorCode, String message) {
                if (callBack != null) {
                    callBack.onReceiverCoinError(errorCode, message);
                }
            }
        };
        final KeyboardGoldDialog dialog = new KeyboardGoldDialog.Builder(context)
                .setTaskInfo(info)
                .setGoldTaskType(adId)
                .create(v);
        // The pop is registered as an EventBus subscriber while it is up, and it must be
        // unregistered on every exit so the bus does not keep it.
        EventBus.getDefault().register(dialog);
        // Dismissal undoes the setup in reverse. It unregisters the pop, clears the factory's
        // listeners so later coins do not reach this callback, and then tells the caller.
        dialog.setOnDismissListener(d -> {
            if (EventBus.getDefault().isRegistered(dialog)) {
                EventBus.getDefault().unregister(dialog);
            }
            // Clearing the listeners before OnAdClosed means a new pop opened from that callback
            // keeps its own listener.
            AdFactory.getInstance().unBindAdListener();
            if (callBack != null) {
                callBack.OnAdClosed();
            }
        });
        try {
            // show fails with BadTokenException when the view's window token is no longer valid.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // The keyboard window is gone (hidden meanwhile): nothing is shown.
            Logger.e(TAG, "showAdPop: " + e.getMessage());
            // The same cleanup as the dismiss path: unregister, release the listeners, then report
            // an error and a close to the caller.
            if (EventBus.getDefault().isRegistered(dialog)) {
                EventBus.getDefault().unregister(dialog);
            }
            AdFactory.getInstance().unBindAdListener();
            if (callBack != null) {
                callBack.onReceiverCoinError(adId, "no window");
                callBack.OnAdClosed();
            }
        }
    }

    @Override
    public void showAd(int adId, int type, TaskInfo taskInfo, AdListener mAdListener, AdCoinReceiverLister lister) {
        AdSdkManager.getInstance().showAdV2(adId, type, taskInfo, mAdListener, lister);
    }

    @Override
    public void openBaiDuFeed(Context context, UserTask userTask) {
        // Only a task with a non-empty url opens the web page; otherwise nothing happens.
        if (userTask != null && !TextUtils.isEmpty(userTask.url)) {
            NavigationHelper.jumpToWebActivity(context, userTask.url, false);
        }
    }

    @Override
    public void showGoldBoxPop(Context context, View v, TaskInfo taskInfo, boolean isModifyAdId) {
        KeyboardGoldBoxDialog dialog = new KeyboardGoldBoxDialog.Builder(context).setTaskInfo(taskInfo)
                .setIsExtraReward(isModifyAdId).create(v);
        // Registered on the bus for its lifetime and unregistered on dismiss.
        EventBus.getDefault().register(dialog);
        dialog.setOnDismissListener(d -> EventBus.getDefault().unregister(dialog));
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // The window is gone, so only the bus registration is undone; no callback exists to
            // tell.
            Logger.e(TAG, "showGoldBoxPop: " + e.getMessage());
            if (EventBus.getDefault().isRegistered(dialog)) {
                EventBus.getDefault().unregister(dialog);
            }
        }
    }

    @Override
    public Intent getADBrowserIntent(Context context, String url) {
        return AdSdkManager.getInstance().getADBrowserIntent(context, url);
    }

    /**
     * Loads one native render ad of adId through the BD advance SDK; the first item loaded goes to
     * catAdListener, to be bound later with bindCatNativeRenderAd.
     */
    @Override
    public void loadCatNativeRenderAd(Activity activity, ViewGroup rootView, String adId, CatAdLoadListener catAdListener) {
        // Only loads: the item is handed to the caller, who binds it later with
        // bindCatNativeRenderAd.
        loadNativeRenderAd(activity, adId, item -> {
            if (catAdListener != null) {
                catAdListener.onAdLoad(item);
            }
        });
    }

    @Override
    public void showCatNativeRenderAd(Activity activity, ViewGroup rootView, String adId, CatAdListener catAdListener) {
        // Load and bind in one step: the first item loaded is put into rootView at once.
        loadNativeRenderAd(activity, adId, item -> bindCatNativeRenderAd(item, activity, rootView, adId, catAdListener));
    }

    /**
     * Shows the loaded item in rootView: the SDK reports its exposure and the taps on rootView.
     */
    @Override
    public void bindCatNativeRenderAd(BDAdvanceNativeRenderItem adItem, Activity activity, ViewGroup rootView,
                                      String adId, CatAdListener catAdListener) {
        // Without an item or a container there is nothing to bind, and the caller gets no
        // callback.
        if (adItem == null || rootView == null) {
            return;
        }
        // The container is made visible before the SDK is given it, since the exposure is reported
        // for this view.
        rootView.setVisibility(View.VISIBLE);
        adItem.registerViewForInteraction(rootView, new BDAdvanceNativeRenderItem.InteractionListener() {
            @Override
            public void onADExposed() {
                if (catAdListener != null) {
                    catAdListener.onAdShow(adItem);
                }
            }

            @Override
            public void onADClicked() {
                if (catAdListener != null) {
                    catAdListener.onAdClick();
                }
            }
        });
    }

    private void loadNativeRenderAd(Activity activity, String adId, CatAdLoadListener onLoad) {
        BDAdvanceNativeRenderAd ad = new BDAdvanceNativeRenderAd(activity, adId);
        ad.setBdAdvanceNativeRenderListener(new BDAdvanceNativeRenderListener() {
            @Override
            public void onLoadAd(List<BDAdvanceNativeRenderItem> items) {
                // Only the first item is used; an empty or null list gives no callback.
                if (items != null && !items.isEmpty()) {
                    onLoad.onAdLoad(items.get(0));
                }
            }

            @Override
            public void onAdFailed() {
                // A failed load is only logged, and the caller's listener is never called.
                Logger.e(TAG, "native render ad failed: " + adId);
            }
        });
        // Loading starts only after the listener is attached, so an early result is not missed.
        ad.loadAD();
    }

    @Override
    public void unBindAdListener() {
        AdFactory.getInstance().unBindAdListener();
    }
}
