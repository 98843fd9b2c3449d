package com.qualavel.adlib.addialog.mvp.pop;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.AdRequest;
import com.qualavel.adlib.adcore.reuqest.AdRequestImpl;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.biz.event.DriveHomeRefreshEvent;
import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.TaskInfo;
import common.support.model.event.BoxCoinAfterAdEvent;
import common.support.model.redpackage.PackageDoubleBean;
import common.support.model.redpackage.PackageDoubleResponse;
import common.support.model.response.CoinDoubleResponse;
import common.support.model.response.MakeMoneyCoinResponse;
import common.support.model.response.OpenBoxAfterAdResponse;
import common.support.model.response.TypingRed;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.net.QueryCardListener;
import common.support.net.SpeedCardHelper;
import common.support.utils.LogToFile;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the reward pop-up. It awards or doubles coins according to goldTaskType and loads
 * the pop-up ad through a channel waterfall backed by the cache pool. UI calls are skipped
 * whenever the view is null.
 */
public class AdCoinPresenter extends BasePresenter<IAdPopView> {

    private static final String TAG = AdCoinPresenter.class.getSimpleName();
    private TaskInfo taskInfo;
    private ProbabilityProcessor processor;
    /**
     * Chooses which reward request getCoinData makes. Values that are not listed fall through to
     * the default doubling or plain award.
     */
    private int goldTaskType;

    //点击数据上报
    private boolean isClickReported = false;
    /**
     * Set once an ad, or the null no-ad result, has been passed to the view. After that, request
     * results go to the cache pool.
     */
    private boolean isShowAd = false;
    private IAdPopView adPopView;

    public AdCoinPresenter() {
    }

    public AdCoinPresenter(IAdPopView iAdPopView) {
        this.adPopView = iAdPopView;
    }

    /**
     * info must not be null, because its adPositionId is read at once. Call this before
     * getCoinData or requestAd, since both read taskInfo and the processor.
     */
    public void initAdCoinPresenter(int goldTaskType, TaskInfo info) {
        this.goldTaskType = goldTaskType;
        taskInfo = info;
        // When the no-arg constructor is used, the view comes from the attached BasePresenter view
        // instead.
        if (adPopView == null) {
            adPopView = getView();
        }
        processor = new ProbabilityProcessor(info.adPositionId);
    }

    /**
     * The view cached at init goes with the screen, so a late answer finds none.
     */
    @Override
    public void detachView() {
        adPopView = null;
        super.detachView();
    }

    public void getCoinData(String ticket) {
        switch (goldTaskType) {
            case 0:
            case 7:
            case 8:
                // For types 0, 7 and 8, doubling takes priority over a plain award. A plain award
                // needs a non-zero eventId, otherwise the no-event dialog is shown.
                if (taskInfo.isGoldDouble) {
                    doubleCoinData(ticket);//金币翻倍
                    return;
                }
                if (taskInfo.eventId != 0) {
                    generalCoinData();
                    return;
                }
                if (adPopView != null) {
                    adPopView.showNoEventIdDialog();
                }
                break;

            case 11:
            case 1:
                getDailyTaskData();
                break;

            case 5:
                catchDailyPack();
                break;
            case 22:
                getTypingCoin();
                break;
            case 23:
                doubleTypingCoin();
                break;
            case 18:
                getTypingRed();
                break;
            case 25:
                showBoxIconCoin();
                break;
            case 24:
                getRedEnvelopeCoin();
                break;
            case 28:
                getBoxCoinAfterAd();
                break;
            case 26:
                showBoxNotEnough();
                break;
            case 29:
                getMakeMoneyCoin();
                break;
            case 30:
                // This overwrites the position id that requestAd and all the reports use. The
                // processor still keeps the id it was built with in initAdCoinPresenter.
                taskInfo.adPositionId = "key_super_doublecoin_1";
                getRedPackageExtraReward(taskInfo.ticket);
                break;
            // These types always double, whatever the value of isGoldDouble.
            case 20:
            case 21:
            case 13:
                doubleCoinData(ticket);//金币翻倍
                break;
            // Unlike types 0, 7 and 8, there is no eventId check here, so eventId 0 is sent to
            // addCoin as "0".
            default:
                if (taskInfo.isGoldDouble) {
                    doubleCoinData(ticket);//金币翻倍
                } else {
                    generalCoinData();
                }
                break;
        }
    }

    public void getRedPackageExtraReward(final String ticket) {
        CQRequestTool.packageDouble(BaseApp.getContext(), PackageDoubleResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap onParams(HashMap params) {
                // The ticket parameter is added only when it is non-empty, so an empty ticket
                // sends the request without it.
                if (!StringUtils.isEmpty(ticket)) {
                    params.put("ticket", ticket);
                }
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (null != result) {
                    PackageDoubleBean data = ((PackageDoubleResponse) result).data;
                    // On success this goes through getView(), but on failure it uses adPopView.
                    // The two can differ when the view was passed to the constructor.
                    if (getView() != null) {
                        getView().showAdRedPackage(data);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object result) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(errorMsg);
                }
            }
        });
    }

    private void doubleCoinData(String ticket) {
        // The literal ticket "001" sends the request to the sign-in doubling call, and no ticket
        // is sent with it. Every other ticket, null included, goes to DoubleCoin.
        if ("001".equals(ticket)) {
            CoinHelper.signDoubleCoin(BaseApp.getContext(), new CoinHelper.DoubleCoinListener() {
                @Override
                public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                    if (data != null) {
                        EventBus.getDefault().post(new DriveHomeRefreshEvent());
                        if (adPopView != null) {
                            // Only for types 0, 7 and 8 is the saved double count reset to the
                            // default before the dialog is shown.
                            if (goldTaskType == 8 || goldTaskType == 0 || goldTaskType == 7) {
                                int coinDouble = CoinHelper.getDefaultDoubleCount();
                                CoinHelper.saveCoinDouble(BaseApp.getContext(), coinDouble);
                            }
                            adPopView.showAdDialogSingle(data, taskInfo);
                        }
                    } else {
                        if (adPopView != null) {
                            adPopView.showErrorMessage("获取数据失败");
                        }
                    }
                }

                @Override
                public void onGetError(int errorCode, String errorMsg) {
                    if (adPopView != null) {
                        adPopView.showErrorMessage(errorMsg);
                    }
                }
            });
        } else {
            CoinHelper.DoubleCoin(BaseApp.getContext(), ticket, new CoinHelper.DoubleCoinListener() {
                @Override
                public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                    if (data != null) {
                        EventBus.getDefault().post(new DriveHomeRefreshEvent());
                        if (adPopView != null) {
                            if (goldTaskType == 8 || goldTaskType == 0 || goldTaskType == 7) {
                                int coinDouble = CoinHelper.getDefaultDoubleCount();
                                CoinHelper.saveCoinDouble(BaseApp.getContext(), coinDouble);
                            }
                            adPopView.showAdDialogSingle(data, taskInfo);
                        }
                    } else {
                        if (adPopView != null) {
                            adPopView.showErrorMessage("获取数据失败");
                        }
                    }
                }

                @Override
                public void onGetError(int errorCode, String errorMsg) {
                    if (adPopView != null) {
                        adPopView.showErrorMessage(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * 检查包含速签卡的信息
     */
    private void checkSpeedCardAndShowDoubleDialog(
            final ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData,
            final String ticket) {
        // Callers reach this only after checking that adPopView is non-null; the screen may be gone
        // by the answer, so each callback checks it again. If the card query fails, the plain double
        // dialog is shown without cards.
        SpeedCardHelper.queryCard(BaseApp.getContext(), new QueryCardListener() {
            @Override
            public void queryCardSuccess(@Nullable List<? extends CardData> data) {
                if (adPopView != null)
                    adPopView.showAdDialogDoubleSpeedCard(confirmDoubleData, ticket, data);
            }

            @Override
            public void queryCardFail() {
                if (adPopView != null)
                    adPopView.showAdDialogDouble(confirmDoubleData, ticket);
            }
        });
    }

    /**
     * Awarding takes two steps. addCoin returns a ticket, and ConfirmCoin then credits it. An
     * empty ticket stops the flow with a generic error.
     */
    private void generalCoinData() {
        CoinHelper.addCoin(BaseApp.getContext(), String.valueOf(taskInfo.eventId), new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                if (!TextUtils.isEmpty(ticket)) {
                    CoinHelper.ConfirmCoin(BaseApp.getContext(), ticket, new CoinHelper.ConfirmCoinListener() {
                        @Override
                        public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                            if (data != null) {
                                EventBus.getDefault().post(new DriveHomeRefreshEvent());
                                // Type 0 checks speed cards and then offers the double dialog.
                                // Type 12 shows the withdraw dialog and does not notify the
                                // receiver listener. Every other type gets the single dialog.
                                if (goldTaskType == 0) {
                                    if (adPopView != null) {
                                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(data.balance);
                                        }
                                        checkSpeedCardAndShowDoubleDialog(data, ticket);
                                    }
                                } else if (goldTaskType == 12) {
                                    if (adPopView != null) {
                                        adPopView.displayWithdrawDialog(data);
                                    }
                                } else {
                                    if (adPopView != null) {
                                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(data.balance);
                                        }
                                        adPopView.showAdDialogSingle(data, taskInfo);
                                    }
                                }
                            } else {
                                if (adPopView != null) {
                                    adPopView.showErrorMessage("获取数据失败");
                                }
                            }
                        }

                        @Override
                        public void onGetError(int errorCode, String errorMsg) {
                            // The receiver listener is told about confirm errors only. Errors from
                            // the addCoin step are not passed to it.
                            if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(errorCode, errorMsg);
                            }
                            // Error code 3004 shows the gold cap dialog instead of the server
                            // message. The addCoin error handler below applies the same rule.
                            if (errorCode == 3004) {
                                if (adPopView != null) {
                                    adPopView.showGoldCapDialog();
                                }
                            } else {
                                if (adPopView != null) {
                                    adPopView.showErrorMessage(errorMsg);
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
            public void onGetError(int errorCode, String errorMsg) {
                if (errorCode == 3004) {
                    if (adPopView != null) {
                        adPopView.showGoldCapDialog();
                    }
                } else {
                    if (adPopView != null) {
                        adPopView.showErrorMessage(errorMsg);
                    }
                }
            }
        });
    }

    private void getDailyTaskData() {
        CQRequestTool.reciveGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap onParams(HashMap params) {
                params.put("dailyId", taskInfo.taskId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (null != result) {
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) result;
                    // Any code other than 200 shows a generic error. A null result shows nothing
                    // at all.
                    if (coinResponse.getCode() == 200) {
                        if (adPopView != null) {
                            EventBus.getDefault().post(new DriveHomeRefreshEvent());
                            adPopView.showAdDialogSingle(coinResponse.data, taskInfo);
                        }
                    } else {
                        if (adPopView != null) {
                            adPopView.showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object result) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(errorMsg);
                }
            }
        });
    }

    private void catchDailyPack() {
        CQRequestTool.catchDailyGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap onParams(HashMap params) {
                params.put("packageId", taskInfo.taskId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (null != result) {
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) result;
                    if (coinResponse.getCode() == 200) {
                        if (adPopView != null) {
                            EventBus.getDefault().post(new DriveHomeRefreshEvent());
                            adPopView.showAdDialogSingle(coinResponse.data, taskInfo);
                        }
                    } else {
                        if (adPopView != null) {
                            adPopView.showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object result) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(errorMsg);
                }
            }
        });
    }

    private void getTypingCoin() {
        if (adPopView != null) {
            adPopView.showIconCoinDialog(taskInfo.coinNum, taskInfo.ticket);
        }
    }

    private void showBoxIconCoin() {
        if (adPopView != null) {
            adPopView.showIconGetCoinDialog(taskInfo.coinNum, 3, taskInfo.exchangeNum);
        }
    }

    private void showBoxNotEnough() {
        if (adPopView != null) {
            adPopView.showBoxIconNotEnough(taskInfo.ticket);
        }
    }

    private void getRedEnvelopeCoin() {
        if (adPopView != null) {
            adPopView.showIconGetCoinDialog(taskInfo.coinNum, 2, -1);
        }
    }

    /**
     * 获取盲盒广告奖励金币
     */
    private void getBoxCoinAfterAd() {
        CQRequestTool.getBoxCoinAfterAd(BaseApp.getContext(),
                new NetUtils.OnPostNetDataListener<OpenBoxAfterAdResponse>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("ticket", taskInfo.ticket);
                        return params;
                    }

                    @Override
                    public void onSuccess(OpenBoxAfterAdResponse result) {
                        // The box event is posted before the result is checked, so listeners are
                        // told even when the response has no data.
                        EventBus.getDefault().post(new BoxCoinAfterAdEvent());
                        if (result != null && result.data != null) {
                            if (adPopView != null) {
                                adPopView.showIconGetCoinDialog(result.data.coin,
                                        3, result.data.exchangeNum);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, OpenBoxAfterAdResponse result) {
                        if (adPopView != null) {
                            adPopView.showErrorMessage(errorMsg);
                        }
                    }
                });
    }

    private void doubleTypingCoin() {
        CQRequestTool.doubleIconCoin(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<CoinDoubleResponse>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("ticket", taskInfo.ticket);
                return params;
            }

            @Override
            public void onSuccess(CoinDoubleResponse result) {
                // The dialog receives result.data directly. Only result itself is checked for
                // null.
                if (result != null && adPopView != null) {
                    adPopView.showIconGetCoinDialog(result.data, 1, -1);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, CoinDoubleResponse result) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(errorMsg);
                }
            }
        });
    }

    private void getTypingRed() {
        CQRequestTool.getTypingRed(BaseApp.getContext(), TypingRed.class,
                taskInfo.ticket,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result != null) {
                            TypingRed typingRed = (TypingRed) result;
                            if (adPopView != null) {
                                ConfirmOrDoubleCoinResponse.ConfirmDoubleData data
                                        = new ConfirmOrDoubleCoinResponse.ConfirmDoubleData();
                                // The typing-red response only carries a coin amount, so balance
                                // is set to 0. typingRed.data is assumed to be non-null.
                                data.balance = 0;
                                data.coin = typingRed.data.coin;
                                adPopView.showAdDialogSingle(data, taskInfo);
                            }
                            if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(typingRed.data.coin);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, Object result) {
                        if (adPopView != null) {
                            adPopView.showErrorMessage(errorMsg);
                        }
                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
    }

    /**
     * 赚钱 加 金币功能
     */
    private void getMakeMoneyCoin() {
        CQRequestTool.getMakeMoneyCoinAfterVideo(BaseApp.getContext(),
                new NetUtils.OnGetNetDataListener<MakeMoneyCoinResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("id", taskInfo.taskId);
                        return params;
                    }

                    @Override
                    public void onSuccess(MakeMoneyCoinResponse result) {
                        // As with typing red, only the coin is known here, so the dialog gets a
                        // balance of 0.
                        if (result != null && result.data != null) {
                            if (adPopView != null) {
                                ConfirmOrDoubleCoinResponse.ConfirmDoubleData data
                                        = new ConfirmOrDoubleCoinResponse.ConfirmDoubleData();
                                data.balance = 0;
                                data.coin = result.data.coin;
                                boolean isDouble = taskInfo.isGoldDouble;
                                adPopView.showAdDialogSingle(data, taskInfo);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, MakeMoneyCoinResponse result) {
                        if (adPopView != null) {
                            adPopView.showErrorMessage(errorMsg);
                        }
                    }
                });
    }

    /**
     * Does nothing until both a view and taskInfo exist, so initAdCoinPresenter must run first.
     */
    public void requestAd() {
        if (getView() == null || taskInfo == null) {
            return;
        }
        // A cache hit skips the network entirely. Setting isShowAd means that if a waterfall is
        // still running from an earlier call, its results go to the pool and do not replace the
        // shown ad.
        boolean isHaveCache = AdCachePoolManager.init().isHaveCache(taskInfo.adPositionId);
        if (isHaveCache) {
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(taskInfo.adPositionId);
            isShowAd = true;
            getView().onGetAdInfo(adEntity);
        } else {
            startAdRequestProcessor();
        }
    }


    /**
     * Tries one ad channel at a time, as a waterfall. Each failure or timeout calls this method
     * again, so the processor hands out the next channel until one succeeds or it returns the
     * sentinel channel.
     */
    private void startAdRequestProcessor() {
        AdChannelBean adChannelBean = processor.nextRequestChannel();
        // A DSP code of -1 means there is no channel left to try. The view then gets null so it
        // can carry on without an ad, and isShowAd is set so that any late responses go to the
        // cache.
        if (adChannelBean.getDspCode() == -1) {
            if (getView() != null) {
                getView().onGetAdInfo(null);
            }
            isShowAd = true;
            return;
        }
        Log.d(TAG, "channel = " + adChannelBean.getDspCode() + " placeId = " + adChannelBean.getDspPositionCode());
        LogToFile.write("adInfo: ", "请求弹窗广告 channel =" + adChannelBean.getDspCode()
                + "positionCode = " + adChannelBean.getDspPositionCode());
        // The "request" report is sent before the request starts. Each outcome then sends a
        // matching "return" report, with a count of 0 on failure. A timeout sends no "return"
        // report.
        collectReqData(adChannelBean);
        long currentTimeMillis = System.currentTimeMillis();
        AdRequest adRequest = new AdRequestImpl(adChannelBean);
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> adEntityList) {
                int showCount = adEntityList == null ? 0 : adEntityList.size();
                collectResData(adChannelBean, showCount);
                if (showCount == 0) {
                    adRequest.cancelCountDown();
                    if (!isShowAd && !adRequest.isTimeOut()) {
                        startAdRequestProcessor();
                    }
                    return;
                }
                // isShowAd lets only the first successful response reach the view. A response that
                // arrives after an ad has already been shown, or one served from the cache, is
                // added to the pool under the same position id.
                if (!isShowAd) {
                    isShowAd = true;
                    onGetAdInfo(adEntityList);
                } else {
                    AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
                }
            }

            @Override
            public void reqFail(int errorCode, String errorMsg) {
                long time = System.currentTimeMillis() - currentTimeMillis;
                Logger.d("adReport", "reqFail s = " + time);
                collectResData(adChannelBean, 0);
                // The countdown is stopped before isTimeOut is read. If the timeout has already
                // fired, reqTimeOut has already moved on to the next channel, so starting again
                // here would run two channels at once.
                adRequest.cancelCountDown();
                if (!isShowAd) {
                    if (!adRequest.isTimeOut()) {
                        startAdRequestProcessor();
                    }
                }
            }

            @Override
            public void reqTimeOut() {
                long time = System.currentTimeMillis() - currentTimeMillis;
                Logger.d("adReport", "reqTimeOut s = " + time);
                // A channel that times out can still succeed later. Because isShowAd is still
                // false at that point, that late success is shown, and the success of the channel
                // started here goes into the cache.
                if (!isShowAd) {
                    startAdRequestProcessor();
                }
            }
        });
    }


    //=========================数据上报==================================
    private void collectReqData(AdChannelBean adChannelBean) {
        // A null channel is ignored, so a report is never sent without a DSP code.
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "",
                adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), 0, 1,
                adChannelBean.getDspCode(), "request", null);
    }

    private void collectResData(AdChannelBean adChannelBean, int adCount) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "",
                adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), adCount, 1,
                adChannelBean.getDspCode(), "return", null);
    }

    /**
     * 数据上报
     */
    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(), 0, 0, 1,
                adEntity.getAdChannel(), "show", adEntity);
        // Besides the "show" event, this also sends the show tally keyed by taskInfo.eventId.
        AdCollectUtils.collectAdData(2,
                1, adEntity.getAdChannel(), taskInfo.eventId,
                adEntity.getAdPlaceId());
    }

    /**
     * 点击 回调 上报
     */
    public void collectCallbackData(AdEntity adEntity) {
        // Unlike the show and click reports, this has no null guard, so adEntity must not be null.
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(), 0, 0, 1,
                adEntity.getAdChannel(), "callback", adEntity);
    }

    /**
     * 点击合并都上报一次防止重复点击
     */
    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(), 0, 0, 1,
                adEntity.getAdChannel(), "click", adEntity);
        // The "click" event is sent on every call. The aggregated click count is sent only once
        // for each presenter instance, and the AdChannelBean overload shares the same flag.
        if (!isClickReported) {
            isClickReported = true;
            AdCollectUtils.collectAdData(1, 1,
                    adEntity.getAdChannel(), taskInfo.eventId,
                    adEntity.getAdPlaceId());
        }
    }

    private void collectClickData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adChannelBean.getDspPositionCode(), 0, 0, 1,
                adChannelBean.getDspCode(), "click", null);
        if (!isClickReported) {
            isClickReported = true;
            AdCollectUtils.collectAdData(1, 1, adChannelBean.getDspCode(),
                    taskInfo.eventId,
                    adChannelBean.getDspPositionCode());
        }
    }

    /**
     * isShowAd is already true when this runs. A null or empty list therefore shows nothing, and
     * no other channel is tried.
     */
    private void onGetAdInfo(List<AdEntity> adEntityList) {
        if (adEntityList == null || adEntityList.isEmpty()) {
            return;
        }
        final AdEntity adEntity = adEntityList.get(0);
        // The view call is posted to the main looper, so it runs on the UI thread no matter which
        // thread delivers the callback. The remove and caching below run at once, before the
        // posted call executes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (getView() != null) {
                getView().onGetAdInfo(adEntity);
            }
        });
        // This changes the list that was passed in. Only the first entity is shown. For example,
        // three entities give one shown and two added to the pool for later requestAd calls.
        adEntityList.remove(0);
        if (!adEntityList.isEmpty()) {
            AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntityList);
        }
    }
}
