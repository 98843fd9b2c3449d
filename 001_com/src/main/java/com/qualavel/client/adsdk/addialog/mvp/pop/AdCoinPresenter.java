/*
 * Turns a finished task into a coin reward and loads one native ad from one of several ad
 * networks, forwarding every outcome to an IAdPopView. Call initAdCoinPresenter first; it stores
 * the task type and TaskInfo that getCoinData, setTaskAdPlace and every ad loader read.
 * getCoinData picks a coin request by task type and ends in a single or double reward dialog, a
 * cap dialog or an error message. fetchAd picks a network by code and hands the loaded ad to the
 * view. The GDT, TT and Baidu paths also store every ad after the first in AdCachePoolManager
 * under the task's ad place id.
 */
package com.qualavel.client.adsdk.addialog.mvp.pop;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.elvenor.advlib.core.ICliBundle;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.adsdk.AdFactory;
import com.qualavel.client.adsdk.AdRenderingEngine;
import com.qualavel.client.adsdk.adcore.AdCachePoolManager;
import com.qualavel.client.adsdk.adcore.gdt.GDTDataProcess;
import com.qualavel.client.adsdk.adcore.gdt.NativeExpressAdListener;
import com.qualavel.client.adsdk.interfaces.AdBaiduLoadListener;
import com.qualavel.client.adsdk.interfaces.AdCPCLoadListener;
import com.qualavel.client.adsdk.interfaces.AdCSJLoadListener;
import com.qualavel.client.adsdk.interfaces.AdGDTLoadListener;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.model.response.coin.ConfirmOrDoubleCoinResponse;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.net.CQRequestTool;
import com.qualavel.client.tools.net.NetUtils;
import com.qualavel.client.ui.business.CoinHelper;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Several methods cast adPopView to Context, so the view implementation must also be a Context,
 * such as an Activity, or a ClassCastException follows.
 */
public class AdCoinPresenter {
    IAdPopView adPopView;
    /**
     * Kept in a field so the onAdLoaded callback can call updateAdView on the same worker that
     * loadXiaoMiAd created and loaded.
     */
    private IAdWorker mAdWorker;
    /**
     * Selects the reward path in getCoinData, and in generalCoinData it decides whether the
     * confirmed reward gets the double dialog (only 0); it stays 0 until initAdCoinPresenter runs.
     */
    int goldTaskType;
    /**
     * Supplies eventId, taskId, isGoldDouble and adPlaceId; getCoinData and every ad loader
     * dereference it without a null check.
     */
    TaskInfo taskInfo;
    public AdCoinPresenter(IAdPopView adPopView) {
        this.adPopView = adPopView;
    }

    /**
     * Stores the caller's own TaskInfo reference, so later writes through setTaskAdPlace also
     * change the caller's object.
     */
    public void initAdCoinPresenter(int goldTaskType, TaskInfo taskInfo){
        this.goldTaskType = goldTaskType;
        this.taskInfo = taskInfo;
    }
    /**
     * Writing into the shared TaskInfo makes the next fetchAd load and cache under the new place
     * id; does nothing if no TaskInfo has been supplied yet.
     */
    public void setTaskAdPlace(String adPlaceId) {
        if (this.taskInfo != null) {
            this.taskInfo.adPlaceId = adPlaceId;
        }
    }

    /**
     * Routes by goldTaskType. Types 0, 7 and 8 go to doubleCoinData when isGoldDouble is set,
     * otherwise to generalCoinData only if eventId is non-zero. Types 11 and 1 go to
     * getDailyTaskData, type 5 goes to catchDailyPack, and every other type goes straight to
     * generalCoinData with no eventId check. For example, type 7 with isGoldDouble false and
     * eventId 0 shows the no-event dialog, while type 3 with eventId 0 still requests coins for
     * event "0". adUnit is used only on the doubling path.
     */
    public void getCoinData(String adUnit) {
        if(goldTaskType == 0 || goldTaskType == 7 || goldTaskType == 8) {

            if(taskInfo.isGoldDouble){//翻倍，直接获取翻倍
                doubleCoinData(adUnit);
                return;
            }

            // For these three types a zero eventId is never sent to the server; the view shows its
            // no-event dialog instead.
            if(taskInfo.eventId != 0) {
                generalCoinData();
            }else {
                if(adPopView != null){
                    adPopView.showNoEventIdDialog();
                }
            }

        } else if (goldTaskType == 11 || goldTaskType == 1) {
            getDailyTaskData();
        } else if (goldTaskType == 5) {
            catchDailyPack();
        }else {
            generalCoinData();
        }
    }

    /**
     * 获取翻倍数据
     */
    private void doubleCoinData(String adUnit) {
        // Uses the view as the Context; non-null data opens the single-reward dialog, not the
        // double one, and null data shows a fixed failure message.
        CoinHelper.DoubleCoin((Context) adPopView, adUnit, new CoinHelper.DoubleCoinListener() {
            @Override
            public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                if(data != null){
                    if(adPopView != null){
                        // Runs only while the view exists, so with a null view the value 2 is not
                        // saved either.
                        CoinHelper.saveCoinDouble(App.getInstance(),2);
                        adPopView.showAdDialogSingle(data);
                    }
                }else {
                    if(adPopView != null){
                        adPopView.showErrorMessage("获取数据失败");
                    }
                }
            }

            @Override
            public void onGetError(int code, String message) {
                if(adPopView != null){
                    adPopView.showErrorMessage(message);
                }
            }
        });
    }

    /**
     * 获取普通的数据
     */
    private void generalCoinData() {
        // Two-step claim: addCoin sends the eventId as a string and yields a ticket, then
        // ConfirmCoin redeems that ticket; a null or empty ticket stops after the first step with
        // a fixed failure message.
        CoinHelper.addCoin((Context) adPopView, String.valueOf(taskInfo.eventId), new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                if (!TextUtils.isEmpty(ticket)) {
                    CoinHelper.ConfirmCoin((Context) adPopView, ticket, new CoinHelper.ConfirmCoinListener() {
                        @Override
                        public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                            if (data != null) {
                                // Only type 0 gets the double dialog, which also receives the
                                // ticket from the first step; types 7, 8 and the fall-through
                                // types get the single dialog.
                                if (goldTaskType == 0) {
                                    if (adPopView != null) {
                                        // The AdFactory receiver listener learns the new balance
                                        // only inside the view null check, so with no view no
                                        // success is reported.
                                        if(AdFactory.getInstance().adCoinReceiverLister != null){
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(data.balance);
                                        }
                                        adPopView.showAdDialogDouble(data, ticket);
                                    }
                                } else {
                                    if (adPopView != null) {
                                        if(AdFactory.getInstance().adCoinReceiverLister != null){
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(data.balance);
                                        }
                                        adPopView.showAdDialogSingle(data);
                                    }
                                }
                            } else {
                                if (adPopView != null) {
                                    adPopView.showErrorMessage("获取数据失败");
                                }
                            }
                        }

                        @Override
                        public void onGetError(int code, String message) {
                            // Errors reach the AdFactory listener before any view check, unlike
                            // success, so a failure is reported even when the view is gone.
                            if(AdFactory.getInstance().adCoinReceiverLister != null){
                                AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(code,message);
                            }

                            // Code 3004 opens the gold-cap dialog instead of showing the server
                            // message; a failure of the first addCoin step uses the same split.
                            if (code == 3004) {
                                if (adPopView != null) {
                                    adPopView.showGoldCapDialog();
                                }
                            } else {
                                if (adPopView != null) {
                                    adPopView.showErrorMessage(message);
                                }
                            }
                        }
                    });
                } else {
                    if (adPopView != null) {
                        adPopView.showErrorMessage("获取数据失败");
                    }
                }
            }

            @Override
            public void onGetError(int code, String message) {
                if(AdFactory.getInstance().adCoinReceiverLister != null){
                    AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(code,message);
                }

                if (code == 3004) {
                    if (adPopView != null) {
                        adPopView.showGoldCapDialog();
                    }
                } else {
                    if (adPopView != null) {
                        adPopView.showErrorMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 获取任务数据
     */
    private void getDailyTaskData() {
        // Posts dailyId, taken from taskInfo.taskId, through CQRequestTool.reciveGift. A response
        // code of 200 shows its data in the single dialog, any other code shows the fixed failure
        // message, and a null response shows nothing.
        CQRequestTool.reciveGift(App.getInstance(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener<HashMap, Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap basePostRequest) {
                basePostRequest.put("dailyId", taskInfo.taskId);
                return basePostRequest;
            }

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    // The cast relies on the response class passed to reciveGift above.
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) data;
                    if (coinResponse.getCode() == 200) {
                        if (adPopView != null) {
                            adPopView.showAdDialogSingle(coinResponse.data);
                        }
                    } else {
                        if (adPopView != null) {
                            adPopView.showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object extra) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(message);
                }
            }
        });
    }

    /**
     * 领取中键盘礼包数据
     */
    private void catchDailyPack() {
        // Same flow as getDailyTaskData, but through catchDailyGift with the task id sent as
        // packageId.
        CQRequestTool.catchDailyGift(App.getInstance(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener<HashMap, Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap basePostRequest) {
                basePostRequest.put("packageId", taskInfo.taskId);
                return basePostRequest;
            }


            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) data;
                    if (coinResponse.getCode() == 200) {
                        if (adPopView != null) {
                            adPopView.showAdDialogSingle(coinResponse.data);
                        }
                    } else {
                        if (adPopView != null) {
                            adPopView.showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object extra) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(message);
                }
            }
        });
    }

    /**
     * Dispatches on network code: 1 GDT, 2 TT, 3 XiaoMi (needs customView), 4 Baidu, 6 CPC. Code 5
     * and any other value load nothing and never call the view. Codes 1 to 3 are the same values
     * the click callbacks later pass to adByClicked.
     */
    public void fetchAd(@NonNull Context context, @NonNull int type, @Nullable View customView) {
        switch (type) {
            case 1:
                loadGdtAd();
                break;
            case 2:
                loadTTAd(context);
                break;
            case 3:
                loadXiaoMiAd(context, customView);
                break;
            case 4:
                loadBaiduAd(context);
                break;
            case 6:
                loadCPCAd(context);
                break;
            default:
                break;
        }
    }

    /**
     * Loads through the view cast to Context, not the fetchAd context. On success it wires click
     * reporting, attaches video logging for video ads, renders the delivered view, then hands
     * later list entries to the cache pool. Render failure and no-fill both call
     * renderGdtAd(null), so the view cannot tell them apart.
     */
    private void loadGdtAd() {
        AdRenderingEngine.fetchGDTAd((Context) adPopView, taskInfo.adPlaceId, new AdGDTLoadListener() {
            @Override
            public void onADLoaded(NativeExpressADView nativeExpressADView, GDTDataProcess gdtDataProcess) {
                // Clicks are reported as type 1; a successful render does nothing and a close is
                // only logged.
                gdtDataProcess.setNativeExpressAdListener(new NativeExpressAdListener() {

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Logger.d("AdLoad", "GDT onADClicked");
                        if (adPopView != null) {
                            adPopView.adByClicked(1);
                        }
                    }

                    @Override
                    public void onRendSuccess() {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Logger.d("AdLoad", "GDT onADClosed");
                    }

                });
                // 2: video ad
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    // This listener only logs playback state through getVideoInfo and never calls
                    // the view.
                    nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                        @Override
                        public void onVideoInit(NativeExpressADView nativeExpressADView) {
                            AdData adData = nativeExpressADView.getBoundData();
                            AdData.VideoPlayer videoPlayer = adData.getProperty(AdData.VideoPlayer.class);
                            Logger.d("AdLoad", "onVideoInit: " + getVideoInfo(videoPlayer));
                        }

                        @Override
                        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                            Logger.d("AdLoad", "onVideoLoading");
                        }

                        @Override
                        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                            Logger.d("AdLoad", "onVideoReady");
                        }

                        @Override
                        public void onVideoStart(NativeExpressADView nativeExpressADView) {
                            Logger.d("AdLoad", "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData()
                                    .getProperty(AdData.VideoPlayer.class)));

                        }

                        @Override
                        public void onVideoPause(NativeExpressADView nativeExpressADView) {
                            Logger.d("AdLoad", "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData()
                                    .getProperty(AdData.VideoPlayer.class)));
                        }

                        @Override
                        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                            Logger.d("AdLoad", "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData()
                                    .getProperty(AdData.VideoPlayer.class)));
                        }

                        @Override
                        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                            Logger.d("AdLoad", "onVideoError");
                        }

                        @Override
                        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                            Logger.d("AdLoad", "onVideoPageOpen");
                        }

                        @Override
                        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                            Logger.d("AdLoad", "onVideoPageClose");
                        }
                    });
                }
                if (adPopView != null) {
                    adPopView.renderGdtAd(nativeExpressADView);
                }
                List<NativeExpressADView> expressADViews = gdtDataProcess.nativeExpressADViews;
                // Entries from index 1 onward go to the pool; for example, five loaded views leave
                // four cached. The list must hold at least one entry, since subList(1, 0) throws.
                List<NativeExpressADView> cachePools = expressADViews.subList(1, expressADViews.size());
                AdCachePoolManager poolManager = AdCachePoolManager.init();
                poolManager.setGdtNativeExpressAD(taskInfo.adPlaceId, cachePools);
                // Type 1 matches the GDT code in fetchAd, and the cache update uses the same place
                // id the pool was just filled under.
                poolManager.upDateAdCache(1, taskInfo.adPlaceId);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (adPopView != null) {
                    adPopView.renderGdtAd(null);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adPopView != null) {
                    adPopView.renderGdtAd(null);
                }
            }
        });
    }

    /**
     * Inflates the feed layout with no parent and registers that one view as both the ad container
     * and its only clickable view, then passes it with the ad to renderTTAd. The layout root must
     * be a ViewGroup for the cast. Clicks report type 2; creative-button clicks and impressions
     * are only logged.
     */
    private void loadTTAd(Context context) {
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_panggolin_ad, null);
        AdRenderingEngine.fetchCSJAd((Context) adPopView, taskInfo.adPlaceId, new AdCSJLoadListener() {
            @Override
            public void onFeedAdLoad(TTFeedAd ttFeedAd) {
                // Registration, rendering and cache trimming all run only while the view exists;
                // with no view the loaded ad is dropped.
                if (adPopView != null) {
                    // 将该 view 注册到 ttFeedAd 对象中
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(adView);
                    ttFeedAd.registerViewForInteraction((ViewGroup) adView, clickViews, null, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                            if (ttFeedAd != null) {
                                Logger.d("AdLoad", "穿山甲广告" + ttFeedAd.getTitle() + "被点击");
                            }
                            if (adPopView != null) {
                                adPopView.adByClicked(2);
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                            if (ttFeedAd != null) {
                                Logger.d("AdLoad", "穿山甲广告" + ttFeedAd.getTitle() + "被创意按钮被点击");
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ttNativeAd) {
                            if (ttFeedAd != null) {
                                Logger.d("AdLoad", "穿山甲广告" + ttFeedAd.getTitle() + "展示");
                            }
                        }
                    });
                    adPopView.renderTTAd(ttFeedAd, adView);

                    // Unlike GDT, this trims the list already in the pool for this place id: its
                    // first entry is dropped and the rest written back, so four cached ads become
                    // three. A null or empty entry is left alone, but upDateAdCache(2, ...) runs
                    // in either case.
                    AdCachePoolManager poolManager = AdCachePoolManager.init();
                    List<TTFeedAd> csjAdData = poolManager.getCSJAdData(taskInfo.adPlaceId);
                    if (csjAdData != null && !csjAdData.isEmpty()) {
                        List<TTFeedAd> cachePools = csjAdData.subList(1, csjAdData.size());
                        poolManager.setCsjFeedAdMap(taskInfo.adPlaceId, cachePools);
                    }
                    poolManager.upDateAdCache(2, taskInfo.adPlaceId);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (adPopView != null) {
                    adPopView.renderTTAd(null, null);
                }
            }
        });
    }

    /**
     * Uses the fetchAd context and hands the whole list to renderBaiDuAd, then trims the pool
     * entry for this place id; a failure passes null to the view. No upDateAdCache call follows,
     * unlike GDT and TT.
     */
    private void loadBaiduAd(Context context) {
        AdRenderingEngine.fetchBaiduAd(context, taskInfo.adPlaceId, new AdBaiduLoadListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                Logger.d("AdLoad", "BaiDu onNativeLoad: " + list.size());
                if (adPopView != null) {
                    adPopView.renderBaiDuAd(list);
                    AdCachePoolManager poolManager = AdCachePoolManager.init();
                    List<NativeResponse> baiDuFeedList = poolManager.getBaiDuFeedList(taskInfo.adPlaceId);
                    // A missing or empty pool entry ends here with nothing written. A single entry
                    // is replaced by a new empty list, and two or more keep everything from index
                    // 1, so three become two.
                    if(baiDuFeedList == null || baiDuFeedList.isEmpty()){
                        return;
                    }
                    if(baiDuFeedList.size() == 1){
                        List<NativeResponse> cachePools = new ArrayList<>();
                        poolManager.setBaiDuPopFeedAdMap(taskInfo.adPlaceId,cachePools);
                        return;
                    }
                    List<NativeResponse> cachePools = baiDuFeedList.subList(1, baiDuFeedList.size());
                    poolManager.setBaiDuPopFeedAdMap(taskInfo.adPlaceId,cachePools);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Logger.d("AdLoad", " BaiDu onNativeFail reason:" + nativeErrorCode.name());
                if (adPopView != null) {
                    adPopView.renderBaiDuAd(null);
                }
            }
        });
    }

    /**
     * The null check on customView throws before the try block, so that IllegalArgumentException
     * reaches the caller of fetchAd. Any exception while creating or loading the worker is printed
     * and swallowed. Clicks report type 3. onAdFailed only logs, so on failure the view gets no
     * renderXiaoMiAd call at all.
     */
    private void loadXiaoMiAd(Context context, View customView) {
        if (customView == null) {
            throw new IllegalArgumentException("Illegal Argument : adViewGroup is  null");
        }
        try {
            // customView becomes the ad container and must be a ViewGroup; a failed cast is caught
            // by the surrounding try and only printed.
            mAdWorker = AdWorkerFactory.getAdWorker(context, (ViewGroup) customView, new MimoAdListener() {
                @Override
                public void onStimulateSuccess() {
                }

                @Override
                public void onAdPresent() {
                    Log.e("AdLoad", "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.e("AdLoad", "onAdClick");
                    if (adPopView != null) {
                        adPopView.adByClicked(3);
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.e("AdLoad", "onAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e("AdLoad", "onAdFailed");
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.e("AdLoad", "onAdLoaded size:" + i);
                    if (adPopView != null) {
                        try {
                            // The view returned by updateAdView goes to renderXiaoMiAd; if that
                            // call throws, the exception is printed and nothing is rendered.
                            adPopView.renderXiaoMiAd(mAdWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, AdType.AD_STANDARD_NEWSFEED);
            mAdWorker.recycle();
            mAdWorker.load("YOUR_MIMO_POSITION_ID", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fetchAd context and passes the place id with the fixed values 261 and 147. A loaded
     * bundle goes to renderCPCAd and an error passes null. Nothing is cached and no click is
     * reported from here.
     */
    private void loadCPCAd(Context context) {
        AdRenderingEngine.fetchCPCAd(context, taskInfo.adPlaceId,
                261, 147, new AdCPCLoadListener() {
            @Override
            public void onNativeLoad(ICliBundle cliBundle) {
                Logger.d("AdLoad", "CPCAd load Success");
                if (adPopView != null) {
                    adPopView.renderCPCAd(cliBundle);
                }
            }

            @Override
            public void onNativeError(String s) {
                Logger.d("AdLoad", "CPCAd load error:" + s);
                if (adPopView != null) {
                    adPopView.renderCPCAd(null);
                }
            }
        });
    }

    /**
     * Builds a log string of the form {state:…,duration:…,position:…} from the player. A null
     * player returns null, which the log concatenation prints as the text null.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        return videoPlayer != null ? "{" +
                "state:" + videoPlayer.getVideoState() +
                ",duration:" + videoPlayer.getDuration() +
                ",position:" + videoPlayer.getCurrentPosition() +
                "}" : null;
    }
}
