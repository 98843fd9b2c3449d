/*
 * Drives the keyboard gold-coin popup. initAdCoinPresenter stores the task type, the task info and
 * a fallback red-packet bean, and getCoinData then picks one server request based on the task
 * type. Each request's callback checks that a view is still attached before using it. Success is
 * shown as a single, double, speed-card, withdraw, red-packet or task dialog, and failure as an
 * error message or a cap dialog. checkKeyboardConfig separately asks KeyboardPopConfigHelper for
 * an activity popup, and countEvent logs and reports the popup's show or click.
 */
package com.qualavel.adlib.adcontent.presenter;

import android.text.TextUtils;

import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.adcontent.view.pop.IKeyboardGoldView;
import com.qualavel.adlib.adcontent.view.pop.KeyboardGoldDialog;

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
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class KeyboardGoldPresenter extends BasePresenter<IKeyboardGoldView> {

    private static final String TAG = KeyboardGoldDialog.class.getSimpleName();
    /**
     * Fallback bean that getRedPackage shows when its request fails with a result whose code is
     * not 3004.
     */
    private PackageReceiveBean packageReceiveBean;
    private TaskInfo taskInfo;
    /**
     * Picks the request path in getCoinData and the dialog in generalCoinData; only
     * initAdCoinPresenter sets it.
     */
    private int goldTaskType;
    /**
     * Activity codes used as config keys; getCurActiveCode chooses between them from
     * taskInfo.eventId.
     */
    private static final String COIN_POPUP_ACTIVE_DUBBO = "COIN_POPUP_ACTIVE_DUBBO";
    private static final String COIN_POPUP_ACTIVE_REWARD = "COIN_POPUP_ACTIVE_REWARD";

    /**
     * Must run before getCoinData, because every path there reads fields of taskInfo.
     */
    public void initAdCoinPresenter(int goldTaskType, TaskInfo taskInfo, PackageReceiveBean packageReceiveBean) {
        this.goldTaskType = goldTaskType;
        this.taskInfo = taskInfo;
        this.packageReceiveBean = packageReceiveBean;
    }

    /**
     * amount is used only as the reward ticket on the double path; every other path ignores it.
     * For example, type 7 with isGoldDouble false and eventId 0 shows the no-event-id dialog
     * without any request, while an unlisted type such as 12 with eventId 0 still calls
     * generalCoinData.
     */
    public void getCoinData(String amount) {
        if (goldTaskType == 0 ||
                goldTaskType == 7 ||
                goldTaskType == 8) {
            if(taskInfo.isGoldDouble){
                doubleCoinData(amount);
            }else{
                if (taskInfo.eventId != 0) {
                    generalCoinData();
                } else {
                    if (getView() != null) {
                        getView().showNoEventIdDialog();
                    }
                }
            }
        } else if (goldTaskType == 11 ||
                goldTaskType == 1 ||
                goldTaskType == 31) {//每日任务
            getDailyTaskData();
        } else if (goldTaskType == 5) {
            catchDailyPack();
        } else if (goldTaskType == 30) {//手气红包直接领取，不用确认翻倍
            getRedPackage();
        } else {
            // Any unlisted type lands here, including 12, which generalCoinData later shows as a
            // withdraw dialog; this branch skips the eventId check.
            if (taskInfo.isGoldDouble) {
                doubleCoinData(amount);
            } else {
                generalCoinData();
            }
        }
    }

    /**
     * Single request with the given ticket; a null balance is reported with the same generic error
     * text as a failure.
     */
    private void doubleCoinData(String rewardTicket) {
        CoinHelper.DoubleCoin(BaseApp.getContext(), rewardTicket, new CoinHelper.DoubleCoinListener() {
            @Override
            public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData balance) {
                if (balance != null) {
                    if (getView() != null) {
                        getView().showAdDialogSingle(balance);
                    }
                } else {
                    if (getView() != null) {
                        getView().showErrorMessage("获取数据失败");
                    }
                }
            }

            @Override
            public void onGetError(int code, String message) {
                if (getView() != null) {
                    getView().showErrorMessage(message);
                }
            }
        });
    }

    /**
     * Two-step award: addCoin with the event id returns a reward ticket, then ConfirmCoin with
     * that ticket returns the balance. An empty ticket ends the chain with a generic error.
     */
    private void generalCoinData() {
        CoinHelper.addCoin(BaseApp.getContext(), String.valueOf(taskInfo.eventId), new CoinHelper.AddCoinListener() {

            @Override
            public void onGetTicket(String rewardTicket) {
                if (!TextUtils.isEmpty(rewardTicket)) {
                    CoinHelper.ConfirmCoin(BaseApp.getContext(), rewardTicket, new CoinHelper.ConfirmCoinListener() {
                        @Override
                        public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData balance) {
                            if (balance != null) {
                                // The counter rises on every non-null balance, before the branch
                                // on task type, so it counts withdraw awards too.
                                saveTypingCount();
                                // Type 0 goes on to query speed cards so the same ticket can be
                                // offered for doubling; type 12 opens the withdraw dialog without
                                // notifying the listener; other types show the single dialog.
                                if (goldTaskType == 0){
                                    if (getView() != null) {
                                        // The listener is notified only while a view is attached.
                                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(balance.balance,balance.coin);
                                        }
                                        checkSpeedCardAndShowDoubleDialog(balance,rewardTicket);
                                    }
                                }else if(goldTaskType == 12) {
                                    if (getView() != null){
                                        getView().displayWithdrawDialog(balance);
                                    }
                                }else {
                                    if (getView() != null) {
                                        if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                            AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(balance.balance,balance.coin);
                                        }
                                        getView().showAdDialogSingle(balance);
                                    }
                                }
                            } else {
                                if (getView() != null) {
                                    getView().showErrorMessage("获取数据失败");
                                }
                            }
                        }

                        @Override
                        public void onGetError(int code, String message) {
                            // Confirm errors reach the listener before the view routing; addCoin
                            // errors in the outer onGetError never reach the listener.
                            if (AdFactory.getInstance().adCoinReceiverLister != null) {
                                AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinError(code, message);
                            }
                            // Codes 3004 and 3011 each open their own cap dialog; any other code
                            // shows the server message.
                            if (code == 3004) {
                                if (getView() != null) {
                                    getView().showGoldCapDialog();
                                }
                            } else if (code == 3011) {
                                if (getView() != null) {
                                    getView().showTypingGoldCapDialog();
                                }
                            } else {
                                if (getView() != null) {
                                    getView().showErrorMessage(message);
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
            public void onGetError(int code, String message) {
                if (code == 3004) {
                    if (getView() != null) {
                        getView().showGoldCapDialog();
                    }
                } else if (code == 3011) {
                    if (getView() != null) {
                        getView().showTypingGoldCapDialog();
                    }
                } else {
                    if (getView() != null) {
                        getView().showErrorMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Read, increment and write of the stored count, starting from 0 when the key is absent, so an
     * absent key becomes 1.
     */
    private void saveTypingCount() {
        int typingNum = SPUtils.getInt(BaseApp.getContext(), "key_entertainment_typing_count", 0);
        typingNum++;
        SPUtils.putInt(BaseApp.getContext(), "key_entertainment_typing_count", typingNum);
    }

    private void saveRedPacketCount() {
        int typingNum = SPUtils.getInt(BaseApp.getContext(), "key_entertainment_packet_count", 0);
        typingNum++;
        SPUtils.putInt(BaseApp.getContext(), "key_entertainment_packet_count", typingNum);
    }


    /**
     * Claims a daily task by sending taskInfo.taskId as dailyId. Type 31 shows the task gold
     * dialog and notifies the listener when data is present; types 1 and 11 show the single
     * dialog.
     */
    private void getDailyTaskData() {
        CQRequestTool.reciveGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("dailyId", taskInfo.taskId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object result) {
                // A null result ends the callback with no view call at all.
                if (null != result) {
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) result;
                    // Non-200 codes replace the server message with generic text, whereas onFail
                    // passes the server message through.
                    if (response.getCode() == 200) {
                        if (getView() != null) {
                            if (goldTaskType == 31){
                                getView().showADTaskGold(response.data);
                                if (AdFactory.getInstance().adCoinReceiverLister != null && response.data != null){
                                    AdFactory.getInstance().adCoinReceiverLister.onReceiverCoinSuccess(response.data.balance, response.data.coin);
                                }
                            }else {
                                getView().showAdDialogSingle(response.data);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object result) {
                if (getView() != null) {
                    getView().showErrorMessage(message);
                }
            }
        });
    }

    /**
     * Sends no extra parameters. Any 200 response is shown, but the local packet counter rises
     * only when receiveResult is 1.
     */
    private void getRedPackage() {
        CQRequestTool.getRedPackageReceiver(BaseApp.getContext(), PackageReceiveResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object result) {
                // Exceptions from the cast or from a null data field are caught and printed, so
                // the view gets no call in that case.
                try {
                    if (null != result) {
                        PackageReceiveResponse response = (PackageReceiveResponse) result;
                        if (response.getCode() == 200){
                            if (response.data.receiveResult == 1){
                                saveRedPacketCount();
                            }
                            if (getView() != null) {
                                getView().showRedPackage(response.data);
                            }
                        }else {
                            if (getView() != null) {
                                getView().showErrorMessage("获取数据失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String message, Object result) {
                if (getView() != null){
                    try {
                        // On failure, a stored bean plus a result whose code is not 3004 shows the
                        // stored bean instead of an error; any other case shows the server
                        // message.
                        if (packageReceiveBean != null && result != null){
                            PackageReceiveResponse response = (PackageReceiveResponse) result;
                            if (response.getCode() != 3004){
                                getView().showRedPackage(packageReceiveBean);
                            }else {
                                getView().showErrorMessage(message);
                            }
                        }else {
                            getView().showErrorMessage(message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                return hashMap;
            }
        });
    }

    /**
     * Same flow as the daily task claim, but taskInfo.taskId is sent as packageId and every
     * success shows the single dialog.
     */
    private void catchDailyPack() {
        CQRequestTool.catchDailyGift(BaseApp.getContext(), ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("packageId", taskInfo.taskId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object result) {
                if (null != result) {
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) result;
                    if (response.getCode() == 200) {
                        if (getView() != null) {
                            getView().showAdDialogSingle(response.data);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showErrorMessage("获取数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object result) {
                if (getView() != null) {
                    getView().showErrorMessage(message);
                }
            }
        });
    }

    /**
     * A successful card query passes the cards to the speed-card double dialog; a failed query
     * falls back to the plain double dialog with the same data and ticket.
     */
    private void checkSpeedCardAndShowDoubleDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data,String ticket){
        SpeedCardHelper.queryCard(BaseApp.getContext(), new QueryCardListener() {
            @Override
            public void queryCardSuccess(List<? extends CardData> cards) {
                if (getView() != null) {
                    getView().showAdDialogDoubleSpeedCard(data, ticket, cards);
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
     * A new helper is built on each call, so no selection state carries over between calls. A null
     * bean means no activity was chosen, and the ad popup is shown instead.
     */
    public void checkKeyboardConfig() {
        try {
            new KeyboardPopConfigHelper().loadPopConfig(getCurActiveCode(), bean -> {
                if (getView() == null) return;
                if (bean != null) {
                    getView().onGetActiveConfig(bean);
                } else {
                    getView().onShowPopAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * eventId 0 maps to the reward code and any other id to the DUBBO code; without task info the
     * empty string is used as the config key.
     */
    private String getCurActiveCode() {
        if (taskInfo != null) {
            return taskInfo.eventId == 0 ? COIN_POPUP_ACTIVE_REWARD : COIN_POPUP_ACTIVE_DUBBO;
        }
        return "";
    }

    public void countEvent(boolean isShow, KeyboardPopBean.ActiveListBean bean) {
        HashMap<String, String> map = new HashMap<>();
        // Type "1" marks the reward code, and "2" marks anything else, including the empty code.
        map.put("type", COIN_POPUP_ACTIVE_REWARD.equals(getCurActiveCode()) ? "1" : "2");
        map.put("id", bean.getId());
        // A show is logged with doShow and reported as statType "1"; a click is logged with
        // doClick and reported as "2".
        if (isShow) {
            CountUtil.doShow(BaseApp.getContext(), 68, 541, map);
            reportActiveEvent("1", bean.getId());
        } else {
            CountUtil.doClick(BaseApp.getContext(), 68, 713, map);
            reportActiveEvent("2", bean.getId());
        }
    }

    /**
     * Picks a uniform index from 0 to size-1; with 3 images, nextInt(3) yields 0, 1 or 2. An empty
     * pick falls back to the first entry, which may itself be empty.
     */
    public String getRandomImg(List<String> bigImg) {
        if (bigImg == null || bigImg.isEmpty()) {
            return "";
        }
        int min = 0;
        int max = bigImg.size() - 1;
        int num = new Random().nextInt(max - min + 1) + min;
        String img = bigImg.get(num);
        if (StringUtils.isEmpty(img)) {
            img = bigImg.get(0);
        }
        return img;
    }

    /**
     * Fire-and-forget report; both result callbacks do nothing.
     */
    private void reportActiveEvent(String statType, String detailId) {
        CQRequestTool.reportKeyboarPopEvent(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(int code, String message, Object result) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("statType", statType);
                hashMap.put("detailId", detailId);
                return hashMap;
            }
        });
    }
}
