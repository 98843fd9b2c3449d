/*
 * Single entry point through which the app reaches the ad library. initAd sets up the default
 * channels through AdFactory and then the cache pool. startReAdConfig refreshes the stored ad
 * config. The show methods send the caller's listeners to AdFactory, which starts the screen and
 * keeps those listeners until the ad closes. The gold box and browser calls hand off to the
 * business service and the CPC browser.
 */
package com.qualavel.adlib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.elvenor.advlib.ui.front.ADBrowser;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.bean.AdData;
import com.qualavel.adlib.interfaces.IAdChannelManager;
import com.qualavel.adlib.utils.AdConfigUtils;

import common.biz.ServiceManager;
import common.biz.service.AdBussinessService;
import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.model.TaskInfo;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

/**
 * Process-wide entry point of the ad library: start-up, ad config refresh and the ad screens.
 * Which channel fills an ad is decided later, per ad position, by the screens' request helpers.
 */
public final class AdSdkManager {
    private volatile static AdSdkManager adManager = null;

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        if (null == adManager) {
            synchronized (AdSdkManager.class) {
                if (null == adManager) {
                    adManager = new AdSdkManager();
                }
            }
        }
        return adManager;
    }

    /**
     * Inits the default channels (CSJ and CPC) and the cache pool.
     */
    public void initAd(Context context) {
        // Channels 2 and 13 are built through AdFactory, which yields the CSJ holder and the CPC
        // manager set to code 13.
        initADChannel(context, 2);//默认穿山甲
        initADChannel(context, 13);
        // The cache pool is set up after both channels.
        AdCachePoolManager.init().initAdCachePool();
    }

    private void initADChannel(Context context, int channelType) {
        IAdChannelManager manager = AdFactory.getInstance().buildAdChannel(channelType);
        // buildAdChannel gives null for unknown channels; they are skipped, not failed.
        if (manager != null) {
            manager.initAdChannel(context);
        }
    }

    /**
     * Fetches the ad config of all positions from the server and stores it; on failure the
     * previously stored config stays in use.
     */
    public void startReAdConfig() {
        CQRequestTool.getAdConfig(BaseApp.getContext(), AdData.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object o) {
                // Any reply that is not AdData leaves the stored config untouched.
                if (o instanceof AdData) {
                    AdConfigUtils.saveAdConfig((AdData) o);
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                LogToFile.write("adInfo: ", "广告配置请求失败" + " code: " + code + " msg: " + msg);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // The request is sent with its default parameters, unchanged.
                return params;
            }
        });
    }

    /**
     * 广告分发 分为弹窗(1)、激励视频(2)、内容流(3)
     */
    public void showAdV2(int adType, int pageAction, TaskInfo taskInfo,
                         @Nullable AdListener listener, @Nullable AdCoinReceiverLister receiverLister) {
        Logger.d("ADChannel", "showAdV2 adType:" + adType + " pageAction:" + pageAction);
        // AdFactory replaces any listeners of an earlier show with these before starting the
        // screen.
        AdFactory.getInstance().showAdV2P(adType, pageAction, taskInfo, listener, receiverLister);
    }

    /**
     * Shows an ad of the given type (1 pop, 2 reward video, 3 content) for one ad position, with
     * page action -1: the screen only closes, the caller takes the reward in its listener.
     */
    public void showAd(String adPositionId, int adType, @Nullable AdListener listener) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.adPositionId = adPositionId;
        // Passing null as the coin listener also clears any coin listener left in AdFactory by an
        // earlier show.
        showAdV2(adType, -1, taskInfo, listener, null);
    }

    /**
     * Shows the gold box dialog over v for the given task (its ticket); isModifyAdId true is the
     * extra reward after the box's video.
     */
    public void showGoldBoxPop(Context context, View v, TaskInfo taskInfo, boolean isModifyAdId) {
        // This goes through the registered AdBussinessService, so the box is shown the same way as
        // the other keyboard pops.
        ServiceManager.getService(AdBussinessService.class).showGoldBoxPop(context, v, taskInfo, isModifyAdId);
    }

    /**
     * Intent that opens the url (an aiclkdp deep link) in the CPC SDK's browser.
     */
    public Intent getADBrowserIntent(Context context, String url) {
        return ADBrowser.getAiclkDpIntent(context, url);
    }
}
