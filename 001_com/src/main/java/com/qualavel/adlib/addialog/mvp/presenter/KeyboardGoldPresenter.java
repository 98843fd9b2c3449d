/*
 * Runs the keyboard coin popup: it picks one of several reward flows based on the task type, and
 * when no popup campaign config exists it fetches an ad for the same dialog. Reward flows call
 * CoinHelper, CQRequestTool or SpeedCardHelper and send the outcome to the attached
 * IKeyboardGoldView, or an error message if the call fails. The ad path serves a cached ad when
 * one exists. Otherwise it works through channels from a ProbabilityProcessor one request at a
 * time, with a 3000 ms budget, and stores extra ads in the shared cache pool. initAdCoinPresenter
 * must run first because it sets taskInfo, the processor and the timeout handler, which the other
 * methods read.
 */
package com.qualavel.adlib.addialog.mvp.presenter;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.adcore.cache.AdCachePoolManager;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.reuqest.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.AdRequest;
import com.qualavel.adlib.adcore.reuqest.AdRequestImpl;
import com.qualavel.adlib.addialog.mvp.view.IKeyboardGoldView;
import com.qualavel.adlib.addialog.mvp.view.KeyboardGoldDialog;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.KeyboardPopBean;
import common.support.model.TaskInfo;
import common.support.model.redpackage.PackageReceiveBean;
import common.support.model.redpackage.PackageReceiveResponse;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.net.QueryCardListener;
import common.support.net.SpeedCardHelper;
import common.support.utils.CountUtil;
import common.support.utils.LogToFile;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Every callback checks getView() before using the view, because network and ad answers can arrive
 * after the view has detached.
 */
public class KeyboardGoldPresenter extends BasePresenter<IKeyboardGoldView> {

    /**
     * Chooses the branch in getCoinData and the follow-up dialogs in the confirm callbacks; the
     * values are compared as plain ints.
     */
    private int goldTaskType;
    /**
     * Fallback red packet shown when the red package request fails with any code other than 3004.
     */
    private PackageReceiveBean packageReceiveBean;
    private TaskInfo taskInfo;
    /**
     * Supplies ad channels in order for the waterfall; it is rebuilt from taskInfo.adPositionId on
     * each init.
     */
    private ProbabilityProcessor processor;
    private static final String TAG = KeyboardGoldDialog.class.getSimpleName();
    /**
     * Shared by both collectClickData overloads, so the aggregated click report goes out once per
     * presenter instance.
     */
    private boolean isClickReported = false;
    private Handler mTimeOutHandler;
    /**
     * Set by requestAd and read by checkTimeOut to measure the 3000 ms budget.
     */
    private long startRequestTime = 0;
    /**
     * Once true, later ad results go to the cache instead of the view; nothing here sets it back
     * to false.
     */
    private boolean isShowAd = false;
    private static final long REQUEST_TIME_OUT = 3000;

    /**
     * getCurActiveCode picks between these two codes, which serve as the config key and as the
     * type in countEvent.
     */
    private static final String COIN_POPUP_ACTIVE_REWARD = "COIN_POPUP_ACTIVE_REWARD";
    private static final String COIN_POPUP_ACTIVE_DUBBO = "COIN_POPUP_ACTIVE_DUBBO";

    /**
     * taskInfo must be non-null because its adPositionId is read at once. The Handler is bound to
     * the calling thread's Looper, so the timeout checks run on that thread.
     */
    public void initAdCoinPresenter(int type, TaskInfo taskInfo, PackageReceiveBean packageReceiveBean) {
        this.goldTaskType = type;
        this.taskInfo = taskInfo;
        this.packageReceiveBean = packageReceiveBean;
        this.processor = new ProbabilityProcessor(taskInfo.adPositionId);
        mTimeOutHandler = new Handler();
    }

    /**
     * 获取金币数据
     */
    public void getCoinData(String successCoinId) {
        // Types 0, 7 and 8 need an eventId for the plain reward. Example: not double and eventId 0
        // gives showNoEventIdDialog and no network call.
        if (goldTaskType == 0
                || goldTaskType == 7
                || goldTaskType == 8) {
            if (taskInfo.isGoldDouble) {
                doubleCoinData(successCoinId);
            } else {
                if (taskInfo.eventId != 0) {
                    generalCoinData();
                } else {
                    if (getView() != null) {
                        getView().showNoEventIdDialog();
                    }
                }
            }

        } else {
            // For any other type, 1 and 11 claim a daily task, 5 a daily pack and 30 a red
            // package. Remaining types skip the eventId check, so type 3 with eventId 0 sends "0"
            // to addCoin.
            if (goldTaskType == 11
                    || goldTaskType == 1) {
                getDailyTaskData();
            } else if (goldTaskType == 5) {
                catchDailyPack();
            } else if (goldTaskType == 30) {
                getRedPackage();
            } else {
                if (taskInfo.isGoldDouble) {
                    doubleCoinData(successCoinId);
                } else {
                    generalCoinData();
                }
            }
        }
    }

    /**
     * One call returns the doubled reward, keyed by the id of the earlier successful coin grant.
     */
    private void doubleCoinData(String successCoinId) {
        CoinHelper.DoubleCoin(BaseApp.getContext(), successCoinId, new CoinHelper.DoubleCoinListener() {
            @Override
            public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData) {
                if (confirmDoubleData != null) {
                    if (getView() != null) {
                        // Only for types 0, 7 and 8, the default double count is saved before the
                        // single-reward dialog opens.
                        if (goldTaskType == 8
                                || goldTaskType == 0
                                || goldTaskType == 7) {
                            int doubleCount = CoinHelper.getDefaultDoubleCount();
                            CoinHelper.saveCoinDouble(BaseApp.getContext(), doubleCount);
                        }
                        getView().showAdDialogSingle(confirmDoubleData);
                    }
                } else {
                    if (getView() != null) {
                        getView().showErrorMessage("获取数据失败");
                    }
                }

            }

            @Override
            public void onGetError(int code, String codeMsg) {
                if (getView() != null) {
                    getView().showErrorMessage(codeMsg);
                }
            }
        });
    }

    /**
     * Two steps: addCoin trades eventId for a ticket, then ConfirmCoin redeems the ticket. An
     * empty ticket stops the chain with a generic error.
     */
    private void generalCoinData() {
        CoinHelper.addCoin(BaseApp.getContext(), String.valueOf(taskInfo.eventId), new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                if (!TextUtils.isEmpty(ticket)) {
                    CoinHelper.ConfirmCoin(BaseApp.getContext(), ticket, new CoinHelper.ConfirmCoinListener() {
                        @Override
                        public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData) {
                            if (confirmDoubleData != null) {
                                // Runs for every confirmed reward before the type branch, so all
                                // types add to the typing counter.
                                saveTypingCount();
                                //翻倍逻辑
                                if (goldTaskType == 0) {
                                    if (getView() != null) {
                                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(confirmDoubleData.balance);
                                        }
                                        checkSpeedCardAndShowDoubleDialog(confirmDoubleData, ticket);
                                    }
                                } else if (goldTaskType == 12) {
                                    if (getView() != null) {
                                        getView().displayWithdrawDialog(confirmDoubleData);
                                    }
                                } else {
                                    if (getView() != null) {
                                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(confirmDoubleData.balance);
                                        }
                                        getView().showAdDialogSingle(confirmDoubleData);
                                    }
                                }
                            } else {
                                if (getView() != null) {
                                    getView().showErrorMessage("获取数据失败");
                                }
                            }
                        }

                        @Override
                        public void onGetError(int code, String codeMsg) {
                            // The listener hears about confirm errors even when no view is
                            // attached.
                            if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(code, codeMsg);
                            }
                            // Code 3004 opens the cap dialog here and in the addCoin error path;
                            // only this confirm path also notifies the listener.
                            if (code == 3004) {
                                if (getView() != null) {
                                    getView().showGoldCapDialog();
                                }
                            } else {
                                if (getView() != null) {
                                    getView().showErrorMessage(codeMsg);
                                }
                            }

                        }
                    });
                } else {
                    if (getView() != null) {
                        getView().showErrorMessage("获取数据失败");
                    }
                }
            }

            @Override
            public void onGetError(int code, String codeMsg) {
                if (code == 3004) {
                    if (getView() != null) {
                        getView().showGoldCapDialog();
                    }
                } else {
                    if (getView() != null) {
                        getView().showErrorMessage(codeMsg);
                    }
                }
            }
        });
    }

    /**
     * Read, add one, write back; the stored value starts from 0 when missing.
     */
    private void saveTypingCount() {
        int count = SPUtils.getInt(BaseApp.getContext(), "key_entertainment_typing_count", 0);
        count = count + 1;
        SPUtils.putInt(BaseApp.getContext(), "key_entertainment_typing_count", count);
    }

    private void saveRedPacketCount() {
        int count = SPUtils.getInt(BaseApp.getContext(), "key_entertainment_packet_count", 0);
        count = count + 1;
        SPUtils.putInt(BaseApp.getContext(), "key_entertainment_packet_count", count);
    }

    /**
     * Sends taskId as dailyId. Only code 200 opens the dialog with result.data; any other code
     * shows the generic error.
     */
    private void getDailyTaskData() {
        CQRequestTool.reciveGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("dailyId", taskInfo.taskId);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    ConfirmOrDoubleCoinResponse result = (ConfirmOrDoubleCoinResponse) response;
                    if (result.getCode() == 200) {
                        if (getView() != null) {
                            getView().showAdDialogSingle(result.data);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object data) {
                if (getView() != null) {
                    getView().showErrorMessage(errorMsg);
                }
            }
        });
    }

    /**
     * No extra params are added. receiveResult only decides whether the packet counter goes up;
     * code 200 shows the result either way.
     */
    private void getRedPackage() {
        CQRequestTool.getRedPackageReceiver(BaseApp.getContext(), PackageReceiveResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    // Any exception from the cast or from reading result.data is caught and
                    // printed, so the view gets nothing in that case.
                    try {
                        PackageReceiveResponse result = (PackageReceiveResponse) response;
                        if (result.getCode() == 200) {
                            if (result.data.receiveResult == 1) {
                                saveRedPacketCount();
                            }
                            if (getView() != null) {
                                getView().showRedPackage(result.data);
                            }
                        } else {
                            if (getView() != null) {
                                getView().showErrorMessage("获取数据失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object data) {
                if (getView() != null) {
                    try {
                        // 失败时展示传入的默认红包数据，3004 除外
                        if (packageReceiveBean != null && data != null) {
                            // Example: failure code 500 with a fallback bean shows the bean; code
                            // 3004, or a missing bean or data, shows errorMsg instead.
                            PackageReceiveResponse response = (PackageReceiveResponse) data;
                            if (response.getCode() != 3004) {
                                getView().showRedPackage(packageReceiveBean);
                            } else {
                                getView().showErrorMessage(errorMsg);
                            }
                        } else {
                            getView().showErrorMessage(errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }
        });
    }

    /**
     * 捕获每日礼包任务
     */
    private void catchDailyPack() {
        // Sends taskId as packageId; code 200 opens the single-reward dialog with result.data.
        CQRequestTool.catchDailyGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("packageId", taskInfo.taskId);
                return params;
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    ConfirmOrDoubleCoinResponse result = (ConfirmOrDoubleCoinResponse) t;
                    if (result.getCode() == 200) {
                        if (getView() != null) {
                            getView().showAdDialogSingle(result.data);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object data) {
                if (getView() != null) {
                    getView().showErrorMessage(errorMsg);
                }
            }
        });
    }

    /**
     * 检测用户是否有加速卡, 有则展示选择弹窗，未检测到有速达卡则展示普通 翻倍弹框
     */
    private void checkSpeedCardAndShowDoubleDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, String ticket) {
        SpeedCardHelper.queryCard(BaseApp.getContext(), new QueryCardListener() {
            @Override
            public void queryCardSuccess(@Nullable List<? extends CardData> list) {
                if (getView() != null) {
                    // The list may be null because it is @Nullable, and it goes to the view
                    // unchanged along with the ticket.
                    getView().showAdDialogDoubleSpeedCard(data, ticket, list);
                }
            }

            @Override
            public void queryCardFail() {
                if (getView() != null) {
                    getView().showAdDialogDouble(data, ticket);
                }
            }
        });
    }

    /**
     * A non-null config goes to the view; null means no campaign, so the ad request starts.
     * Exceptions thrown while setting up the load are printed and dropped.
     */
    public void checkKeyboardConfig() {
        try {
            KeyboardPopConfigHelper helper = new KeyboardPopConfigHelper();
            helper.loadPopConfig(getCurActiveCode(), (config) -> {
                if (config != null) {
                    if (getView() != null) {
                        getView().onGetActiveConfig(config);
                    }
                } else {
                    requestAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurActiveCode() {
        if (taskInfo != null) {
            // eventId 0 selects the reward code and any other value the double code. A null
            // taskInfo gives "", which countEvent then reports as type "2".
            return taskInfo.eventId == 0 ? COIN_POPUP_ACTIVE_REWARD : COIN_POPUP_ACTIVE_DUBBO;
        }
        return "";
    }

    /**
     * bean must be non-null because its id is read. Show and click each log a local count event
     * and also post a server report with statType "1" or "2".
     */
    public void countEvent(boolean isShow, KeyboardPopBean.ActiveListBean bean) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("type", COIN_POPUP_ACTIVE_REWARD.equals(getCurActiveCode()) ? "1" : "2");
        extraMap.put("id", bean.getId());
        if (isShow) {
            CountUtil.doShow(BaseApp.getContext(), 68, 541, extraMap);
            reportActiveEvent("1", bean.getId());
        } else {
            CountUtil.doClick(BaseApp.getContext(), 68, 713, extraMap);
            reportActiveEvent("2", bean.getId());
        }
    }

    public String getRandomImg(List<String> imglist) {
        String img;
        if (imglist != null && !imglist.isEmpty()) {
            int min = 0;
            // nextInt(max - min + 1) + min equals nextInt(size). Example: 3 images gives an index
            // from 0 to 2.
            int max = imglist.size() - 1;
            Random random = new Random();
            int s = random.nextInt(max - min + 1) + min;
            img = imglist.get(s);
            // An empty pick falls back to index 0, which may itself be empty. A null or empty list
            // returns "".
            if (StringUtils.isEmpty(img)) {
                //为空时取第一张
                img = imglist.get(0);
            }
            return img;
        }
        return "";
    }

    /**
     * Report only: success and failure are both ignored.
     */
    private void reportActiveEvent(String statType, String detailId) {
        CQRequestTool.reportKeyboarPopEvent(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object t) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object data) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("statType", statType);
                params.put("detailId", detailId);
                return params;
            }
        });
    }

    /**
     * The start time is recorded before the cache check, so the timeout always measures from this
     * call. A cache hit sets isShowAd and shows that ad without starting the waterfall.
     */
    public void requestAd() {
        if (getView() == null || taskInfo == null) {
            return;
        }
        startRequestTime = System.currentTimeMillis();
        //判断是否有缓存，有则直接展示
        if (AdCachePoolManager.init().isHaveCache(taskInfo.adPositionId)) {
            AdEntity adEntity = AdCachePoolManager.init().fetchAd(taskInfo.adPositionId);
            isShowAd = true;
            getView().onGetAdInfo(adEntity);
            return;
        }
        startAdRequestProcessor();
    }

    /**
     * Example: 1200 ms after the start, elapsed is 1200, so it re-posts itself after 1800 ms. On
     * the next run elapsed is at least 3000, so onRequestFail fires.
     */
    private void checkTimeOut() {
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - startRequestTime;
        long time = REQUEST_TIME_OUT - elapsed;
        if (elapsed >= REQUEST_TIME_OUT) {
            onRequestFail();
        } else {
            mTimeOutHandler.postDelayed(this::checkTimeOut, time);
        }
    }

    /**
     * Gives the view a null ad only if nothing has been shown yet, then blocks any later ad from
     * reaching the view.
     */
    private void onRequestFail() {
        if (!isShowAd) {
            isShowAd = true;
            if (getView() != null) {
                getView().onGetAdInfo(null);
            }

        }
    }

    /**
     * Each call takes the next channel. dspCode -1 means no channel is left, so it waits out the
     * rest of the budget and then reports failure.
     */
    private void startAdRequestProcessor() {
        if (getView() == null) {
            return;
        }

        AdChannelBean adChannelBean = processor.nextRequestChannel();
        if (adChannelBean.getDspCode() == -1) {
            checkTimeOut();
            return;
        }
        Log.d(TAG, "channel = " + adChannelBean.getDspCode() + " placeId = " + adChannelBean.getDspPositionCode());
        LogToFile.write("adInfo: ", "请求弹窗广告 channel =" + adChannelBean.getDspCode() + "positionCode = " + adChannelBean.getDspPositionCode());
        // A request event is logged for every channel tried, and each answer logs a return event
        // with the number of ads received.
        collectReqData(adChannelBean);
        AdRequest request = new AdRequestImpl(adChannelBean);
        request.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> adEntities) {
                Log.d(TAG, "reqSuccess: channel = " + adChannelBean.getDspCode());
                collectResData(adChannelBean, adEntities == null ? 0 : adEntities.size());
                // An empty answer cancels this request's countdown. The next channel starts only
                // while nothing has been shown and this request has not timed out.
                if (adEntities == null || adEntities.isEmpty()) {
                    request.cancelCountDown();
                    if (!isShowAd && !request.isTimeOut()) {
                        startAdRequestProcessor();
                    }
                } else if (!isShowAd) {
                    isShowAd = true;
                    onGetAdInfo(adEntities);
                } else {
                    // Ads that arrive after one is already shown are cached for the next requestAd
                    // at this position.
                    AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntities);
                }

            }

            @Override
            public void reqFail(int code, String msg) {
                Log.d(TAG, "reqFail: channel = " + adChannelBean.getDspCode());
                collectResData(adChannelBean, 0);
                // Failure follows the same rule as an empty answer: cancel the countdown, then try
                // the next channel if still allowed.
                request.cancelCountDown();
                if (!isShowAd && !request.isTimeOut()) {
                    startAdRequestProcessor();
                }
            }

            @Override
            public void reqTimeOut() {
                // A timed-out channel moves straight to the next one unless an ad is already
                // shown; isTimeOut is not checked here.
                if (!isShowAd) {
                    startAdRequestProcessor();
                }
            }
        });
    }


    /**
     * A null channel logs nothing. The request event records the channel's request count and 0
     * ads.
     */
    private void collectReqData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(),
                adChannelBean.getRequests(), 0, 1,
                adChannelBean.getDspCode(), "request", null);
    }

    private void collectResData(AdChannelBean adChannelBean, int size) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, "", adChannelBean.getDspPositionCode(),
                adChannelBean.getRequests(), size, 1,
                adChannelBean.getDspCode(), "return", null);
    }

    /**
     * Logs the detailed show event, then the aggregated event with kind 2 for this channel,
     * eventId and place.
     */
    public void collectShowData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0, 0, 1,
                adEntity.getAdChannel(), "show", adEntity);

        AdCollectUtils.collectAdData(2, 1, adEntity.getAdChannel(), taskInfo.eventId, adEntity.getAdPlaceId());
    }

    /**
     * The detailed click event is logged on every click; the aggregated event with kind 1 only on
     * the first.
     */
    public void collectClickData(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0, 0, 1,
                adEntity.getAdChannel(), "click", adEntity);

        //点击只上报一次
        if (!isClickReported) {
            isClickReported = true;
            AdCollectUtils.collectAdData(1, 1, adEntity.getAdChannel(), taskInfo.eventId, adEntity.getAdPlaceId());
        }
    }

    /**
     * There is no null check here, so adEntity must be non-null.
     */
    public void collectCallbackData(AdEntity adEntity) {
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId, taskInfo.adPositionId,
                adEntity.getAdPlaceId(),
                0, 0, 1,
                adEntity.getAdChannel(), "callback", adEntity);
    }


    private void collectClickData(AdChannelBean adChannelBean) {
        if (adChannelBean == null) {
            return;
        }
        AdCollectUtils.collectAdEvent(taskInfo.adPositionId,
                taskInfo.adPositionId, adChannelBean.getDspPositionCode(), 0, 0, 1,
                adChannelBean.getDspCode(), "click", null);
        //点击只上报一次
        if (!isClickReported) {
            isClickReported = true;
            AdCollectUtils.collectAdData(1, 1, adChannelBean.getDspCode(), taskInfo.eventId, adChannelBean.getDspPositionCode());
        }
    }

    /**
     * Changes the caller's list. Example: 3 ads gives 1 to the view and 2 to the cache. With no
     * view, nothing is removed and all 3 are cached.
     */
    private void onGetAdInfo(List<AdEntity> adEntities) {
        if (adEntities == null || adEntities.isEmpty()) {
            return;
        }
        if (getView() != null) {
            AdEntity adEntity = adEntities.get(0);
            getView().onGetAdInfo(adEntity);
            adEntities.remove(0);
        }

        //剩余的缓存在池子中
        if (!adEntities.isEmpty()) {
            AdCachePoolManager.init().addAd(taskInfo.adPositionId, adEntities);
        }
    }
}
