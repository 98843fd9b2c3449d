package com.qualavel.adlib.adcontent.presenter;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.adcontent.view.pop.IAdPopView;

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
import common.support.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter that maps a gold task type and its TaskInfo to the matching server call, then to the
 * matching pop dialog. Every view call is guarded by an adPopView null check, so a result that
 * arrives with no view attached is dropped.
 */
public class AdCoinPresenter extends BasePresenter<IAdPopView> {

    private static final String TAG = AdCoinPresenter.class.getSimpleName();
    private IAdPopView adPopView;
    private TaskInfo taskInfo;
    private int goldTaskType;

    /**
     * Must run before getCoinData, because every branch there reads taskInfo, and a null taskInfo
     * throws. The view is captured only while adPopView is null, so a later call keeps the first
     * non-null view.
     */
    public void initAdCoinPresenter(int goldTaskType, TaskInfo taskInfo) {
        this.goldTaskType = goldTaskType;
        this.taskInfo = taskInfo;
        if (adPopView == null) {
            adPopView = getView();
        }
    }

    /**
     * The view cached at init goes with the screen, so a late answer finds none.
     */
    @Override
    public void detachView() {
        adPopView = null;
        super.detachView();
    }

    /**
     * Types 7, 8 and 0 need a non-zero eventId when not doubling; otherwise only the no-event-id
     * dialog is shown and nothing is requested. Unlisted types fall to the last branch, which
     * calls generalCoinData without that eventId check. errorCode is read only on the doubling
     * path.
     */
    public void getCoinData(String errorCode) {
        if (goldTaskType == 7 || goldTaskType == 8 || goldTaskType == 0) {
            if (taskInfo.isGoldDouble) {
                doubleCoinData(errorCode);
            } else {
                if (taskInfo.eventId != 0) {
                    generalCoinData();
                } else {
                    if (adPopView != null) {
                        adPopView.showNoEventIdDialog();
                    }
                }
            }
        } else if (goldTaskType == 1 || goldTaskType == 11) {
            getDailyTaskData();
        } else if (goldTaskType == 5) {
            catchDailyPack();
        } else if (goldTaskType == 18) {
            getTypingRed();
        } else if (goldTaskType == 22) {
            getTypingCoin();
        } else if (goldTaskType == 23) {
            doubleTypingCoin();
        } else if (goldTaskType == 24) {
            getRedEnvelopeCoin();
        } else if (goldTaskType == 25) {
            showBoxIconCoin();
        } else if (goldTaskType == 26) {
            showBoxNotEnough();
        } else if (goldTaskType == 28) {
            getBoxCoinAfterAd();
        } else if (goldTaskType == 29) {
            getMakeMoneyCoin();
        } else if (goldTaskType == 30) {
            // This writes into the caller's TaskInfo, so the new adPositionId stays on that object
            // after this call.
            taskInfo.adPositionId = "key_super_doublecoin_1";
            getRedPackageExtraReward(taskInfo.ticket);
        } else if (goldTaskType == 32 || goldTaskType == 33) {
            if (adPopView != null) {
                adPopView.showGoldCapDialog(goldTaskType);
            }
        } else {
            if (taskInfo.isGoldDouble) {
                doubleCoinData(errorCode);
            } else {
                generalCoinData();
            }
        }
    }

    /**
     * The ticket parameter is added only when non-empty; otherwise the request goes out without
     * it. A null success object shows nothing.
     */
    public void getRedPackageExtraReward(String ticket) {
        CQRequestTool.packageDouble(BaseApp.getContext(), PackageDoubleResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                if (!StringUtils.isEmpty(ticket))
                    params.put("ticket", ticket);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    PackageDoubleBean bean = ((PackageDoubleResponse) obj).data;
                    if (getView() != null) {
                        getView().showAdRedPackage(bean);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object obj) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(s);
                }
            }
        });
    }

    /**
     * errorCode "001" selects the sign-in doubling request. Any other value is passed through
     * unchanged to DoubleCoin.
     */
    private void doubleCoinData(String errorCode) {
        if ("001".equals(errorCode)) {
            CoinHelper.signDoubleCoin(BaseApp.getContext(), new CoinHelper.DoubleCoinListener() {
                @Override
                public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                    if (data != null) {
                        //余额变化刷新首页
                        EventBus.getDefault().post(new DriveHomeRefreshEvent());
                        // The refresh event above is posted whether or not a view is attached, so
                        // the home balance updates either way.
                        if (adPopView != null) {
                            if (goldTaskType == 8 || goldTaskType == 0) {
                                adPopView.showAdDialogSingle(data, taskInfo);
                            } else {
                                adPopView.showAdDialogSingle(data, taskInfo);
                            }
                        }
                    } else {
                        if (adPopView != null)
                            adPopView.showErrorMessage("获取数据失败");
                    }
                }

                @Override
                public void onGetError(int i, String s) {
                    if (adPopView != null)
                        adPopView.showErrorMessage(s);
                }
            });
        } else {
            CoinHelper.DoubleCoin(BaseApp.getContext(), errorCode, new CoinHelper.DoubleCoinListener() {
                @Override
                public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                    if (data != null) {
                        //余额变化刷新首页
                        EventBus.getDefault().post(new DriveHomeRefreshEvent());
                        if (adPopView != null) {
                            if (goldTaskType == 8 || goldTaskType == 0) {
                                adPopView.showAdDialogSingle(data, taskInfo);
                            } else {
                                adPopView.showAdDialogSingle(data, taskInfo);
                            }
                        }
                    } else {
                        if (adPopView != null)
                            adPopView.showErrorMessage("获取数据失败");
                    }
                }

                @Override
                public void onGetError(int i, String s) {
                    if (adPopView != null)
                        adPopView.showErrorMessage(s);
                }
            });
        }
    }

    private void checkSpeedCardAndShowDoubleDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData, String ticket) {
        SpeedCardHelper.queryCard(BaseApp.getContext(), new QueryCardListener() {
            @Override
            public void queryCardSuccess(List<? extends CardData> list) {
                if (adPopView != null)
                    adPopView.showAdDialogDoubleSpeedCard(confirmDoubleData, ticket, list);
            }

            @Override
            public void queryCardFail() {
                if (adPopView != null)
                    adPopView.showAdDialogDouble(confirmDoubleData, ticket);
            }
        });
    }

    /**
     * Coins are granted in two steps. addCoin with the eventId returns a ticket, and ConfirmCoin
     * with that ticket returns the credited data. An empty or null ticket stops before confirming
     * and shows the generic error.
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
                                //余额变化刷新首页
                                EventBus.getDefault().post(new DriveHomeRefreshEvent());
                                //先看广告加倍金币
                                if (goldTaskType == 0) {
                                    if (adPopView != null) {
                                        // The receiver listener is told about the coin only when a
                                        // view is attached, since this sits inside the adPopView
                                        // check.
                                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(data.balance, data.coin);
                                        }
                                        // The same ticket from addCoin is handed on, so the double
                                        // dialog works on the coin grant that was just confirmed.
                                        adPopView.showAdDialogDouble(data, ticket);
                                    }
                                } else {
                                    // Type 12 shows the withdraw dialog and, unlike the other
                                    // types, does not notify adCoinReceiverLister.
                                    if (goldTaskType == 12) {
                                        if (adPopView != null) {
                                            adPopView.displayWithdrawDialog(data);
                                        }
                                    } else {
                                            if (adPopView != null) {
                                                if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                                    AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(data.balance, data.coin);
                                                }
                                                adPopView.showAdDialogSingle(data, taskInfo);
                                            }
                                    }
                                }
                            } else {
                                if (adPopView != null)
                                    adPopView.showErrorMessage("获取数据失败");
                            }
                        }

                        @Override
                        public void onGetError(int i, String s) {
                            // Every confirm error, 3004 included, reaches the receiver listener
                            // before the view reacts. Code 3004 shows the gold cap dialog for this
                            // task type instead of the error text.
                            if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(i, s);
                            }
                            if (i == 3004) {
                                if (adPopView != null) {
                                    adPopView.showGoldCapDialog(goldTaskType);
                                }
                            } else {
                                if (adPopView != null)
                                    adPopView.showErrorMessage(s);
                            }
                        }
                    });
                } else {
                    if (adPopView != null)
                        adPopView.showErrorMessage("获取数据失败");
                }
            }

            @Override
            public void onGetError(int i, String s) {
                // A failure in the first step does not notify the receiver listener; only the
                // confirm step does.
                if (i == 3004) {
                    if (adPopView != null) {
                        adPopView.showGoldCapDialog(goldTaskType);
                    }
                } else {
                    if (adPopView != null)
                        adPopView.showErrorMessage(s);
                }

            }
        });
    }

    /**
     * Claims a daily task, sending taskId as dailyId. Only a response code of 200 counts as
     * success. A null response object shows nothing at all.
     */
    private void getDailyTaskData() {
        CQRequestTool.reciveGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("dailyId", taskInfo.taskId);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) obj;
                    if (response.getCode() == 200) {
                        // Here the home refresh is posted only when a view is attached, because it
                        // sits inside this check.
                        if (adPopView != null) {
                            //余额变化刷新首页
                            EventBus.getDefault().post(new DriveHomeRefreshEvent());
                            adPopView.showAdDialogSingle(response.data, taskInfo);
                        }
                    } else {
                        if (adPopView != null)
                            adPopView.showErrorMessage("获取数据失败");
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object obj) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(s);
                }
            }
        });
    }

    /**
     * Same flow as getDailyTaskData, but taskId is sent as packageId.
     */
    private void catchDailyPack() {
        CQRequestTool.catchDailyGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("packageId", taskInfo.taskId);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) obj;
                    if (response.getCode() == 200) {
                        // As in getDailyTaskData, the refresh event is posted only when a view is
                        // attached.
                        if (adPopView != null) {
                            //余额变化刷新首页
                            EventBus.getDefault().post(new DriveHomeRefreshEvent());
                            adPopView.showAdDialogSingle(response.data, taskInfo);
                        }
                    } else {
                        if (adPopView != null)
                            adPopView.showErrorMessage("获取数据失败");
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object obj) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(s);
                }
            }
        });
    }

    private void getTypingCoin() {
        if (adPopView != null) {
            adPopView.showIconCoinDialog(taskInfo.coinNum, taskInfo.ticket);
        }
    }

    /**
     * Box coins pass 3 as the second argument, the same value getBoxCoinAfterAd uses, together
     * with the task's exchangeNum.
     */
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

    /**
     * Passes -1 where the box paths pass an exchange count.
     */
    private void getRedEnvelopeCoin() {
        if (adPopView != null) {
            adPopView.showIconGetCoinDialog(taskInfo.coinNum, 2, -1);
        }
    }

    /**
     * Sends the task ticket and reads coin and exchangeNum from the reply rather than from
     * taskInfo.
     */
    private void getBoxCoinAfterAd() {
        CQRequestTool.getBoxCoinAfterAd(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<OpenBoxAfterAdResponse>() {

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("ticket", taskInfo.ticket);
                return params;
            }

            @Override
            public void onSuccess(OpenBoxAfterAdResponse openBoxAfterAdResponse) {
                // Posted on every success, even when data is null or no view is attached, so
                // subscribers refresh regardless of the dialog.
                EventBus.getDefault().post(new BoxCoinAfterAdEvent());
                if(openBoxAfterAdResponse != null && openBoxAfterAdResponse.data != null && adPopView != null) {
                    adPopView.showIconGetCoinDialog(openBoxAfterAdResponse.data.coin, 3, openBoxAfterAdResponse.data.exchangeNum);
                }
            }

            @Override
            public void onFail(int i, String s, OpenBoxAfterAdResponse openBoxAfterAdResponse) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(s);
                }
            }
        });
    }

    /**
     * The doubled amount comes from the reply's data. It is shown with second argument 1 and no
     * exchange count.
     */
    private void doubleTypingCoin() {
        CQRequestTool.doubleIconCoin(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<CoinDoubleResponse>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("ticket", taskInfo.ticket);
                return params;
            }

            @Override
            public void onSuccess(CoinDoubleResponse coinDoubleResponse) {
                if (coinDoubleResponse != null) {
                    if (adPopView != null) {
                        adPopView.showIconGetCoinDialog(coinDoubleResponse.data, 1, -1);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, CoinDoubleResponse coinDoubleResponse) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(s);
                }
            }
        });
    }


    /**
     * The ticket goes in as a call argument, so onParams below adds nothing.
     */
    private void getTypingRed() {
        CQRequestTool.getTypingRed(BaseApp.getContext(), TypingRed.class, taskInfo.ticket, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    TypingRed typingRed = (TypingRed) obj;
                    if (adPopView != null) {
                        // The view expects a ConfirmDoubleData, so one is built here with balance
                        // 0 and the coin that was won.
                        ConfirmOrDoubleCoinResponse.ConfirmDoubleData data = new ConfirmOrDoubleCoinResponse.ConfirmDoubleData();
                        data.balance = 0;
                        data.coin = typingRed.data.coin;
                        adPopView.showAdDialogSingle(data, taskInfo);
                    }
                    // Runs even with no view attached. The listener gets typingRed.data.num where
                    // other paths pass the balance.
                    if (AdFactory.getInstance().adCoinReceiverLister != null) {
                        AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(typingRed.data.num, typingRed.data.coin);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object obj) {
                if (adPopView != null) {
                    adPopView.showErrorMessage(s);
                }
                if (AdFactory.getInstance().adCoinReceiverLister != null) {
                    AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(i, s);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * 看视频赚钱领取金币
     */
    private void getMakeMoneyCoin() {
        // Sends taskId as id. A null reply or null data shows nothing.
        CQRequestTool.getMakeMoneyCoinAfterVideo(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<MakeMoneyCoinResponse>() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id",taskInfo.taskId);
                return params;
            }

            @Override
            public void onSuccess(MakeMoneyCoinResponse response) {
                if (response != null && response.data != null) {
                    if (adPopView != null) {
                        // As in getTypingRed, the balance is set to 0 and only the coin from the
                        // reply is shown.
                        ConfirmOrDoubleCoinResponse.ConfirmDoubleData data = new ConfirmOrDoubleCoinResponse.ConfirmDoubleData();
                        data.balance = 0;
                        data.coin = response.data.coin;
                        boolean isGoldDouble = taskInfo.isGoldDouble;
                        adPopView.showAdDialogSingle(data, taskInfo);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, MakeMoneyCoinResponse makeMoneyCoinResponse) {
                if(adPopView != null) {
                    adPopView.showErrorMessage(s);
                }
            }
        });
    }
}
