/*
 * Launches a reward ad page for a withdrawal task and passes its results back to the app.
 * gotoCpcAd describes the slot and tip texts in a CpcLimitAdInfo, turns it into JSON, Base64- and
 * URL-encodes that into a deep-link URL, and starts the activity ADBrowser resolves for it. The
 * static requestReward object travels with that intent so the ad page can ask for the coin reward.
 * When the ad task ends, a local broadcast with the special-task action reaches the receiver, and
 * cpcTaskComplete forwards the extracted result fields to the single CashCpcListener.
 * registerCpcReceiver must run before any result can arrive, and the preload flag is kept in
 * shared preferences.
 */
package com.business.getcash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.business.modle.CpcLimitAdInfo;
import com.elvenor.advlib.__remote__.ui.incite.common.IRequestReward;
import com.elvenor.advlib.__remote__.ui.incite.common.IRewardCallback;
import com.elvenor.advlib.ui.front.ADBrowser;

import common.support.base.BaseApp;
import common.support.model.AddAdCoinResponse;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CashCPCHelper {

    /**
     * Preference key shared by needPreload and setNeedPreload.
     */
    public static final String KEY_CPC_TASK_NEED_PRELOAD = "key_cpc_task_need_preload";
    /**
     * cpcTaskComplete compares against this action, while registerCpcReceiver registers the same
     * text as a literal, so the two strings have to change together.
     */
    private static final String CPC_CASH_TASK_ACTION = "com.elvenor.advlib.special_task";

    private CashCPCHelper() {
    }

    /**
     * Holder idiom: the JVM creates the instance when Inner is first initialized, on the first
     * call here, and class initialization makes that thread safe.
     */
    public static CashCPCHelper getInstance() {
        return CashCPCHelper.Inner.INSTANCE;
    }

    private static class Inner {
        private static final CashCPCHelper INSTANCE = new CashCPCHelper();
    }

    /**
     * Only one listener is held: a later setCashCpcListener replaces the earlier one, and null
     * stops result delivery.
     */
    private CashCpcListener cashCpcListener;

    public void setCashCpcListener(CashCpcListener cashCpcListener) {
        this.cashCpcListener = cashCpcListener;
    }

    /**
     * @param needPreload 是否需要连续显示下一个广告
     */
    public void gotoCpcAd(Context context, String adslotid, String cashAmount,
                          int coinNum, boolean needPreload) {
        // Most fields are fixed for the withdrawal task; only adslotid and the two preload flags
        // vary per call, and needPreload sets unlimitedReq and isPreload together to 1, or both to
        // 0.
        CpcLimitAdInfo cpcLimitAdInfo = new CpcLimitAdInfo();
        cpcLimitAdInfo.adslotid = adslotid;
        cpcLimitAdInfo.source = "101";
        cpcLimitAdInfo.activity_type = 101;
        cpcLimitAdInfo.taskAtn = "101";
        cpcLimitAdInfo.pkgname = "趣键盘";
        cpcLimitAdInfo.scene = "0";
        cpcLimitAdInfo.unlimitedReq = needPreload ? 1 : 0; // 是否需要连续显示下一条广告
        cpcLimitAdInfo.extra = "";
        cpcLimitAdInfo.isPreload = needPreload ? 1 : 0;
        CpcLimitAdInfo.Tip tip = new CpcLimitAdInfo.Tip();
        tip.pkgname = "趣键盘";
        tip.active_name = "提现任务";
        // cashAmount is inserted as given with %s, so "5" gives "5元提现特权" and a null amount would
        // print "null".
        tip.active_name2 = String.format("%s元提现特权", cashAmount);
        tip.title_tip = String.format("激活%s元提现特权", cashAmount);
        tip.play_tip = String.format("还差1步解锁%s元提现特权！", cashAmount);
        tip.install_tip = String.format("下载安装APP并打开试玩1分钟，\n即可解锁%s元提现特权", cashAmount);
        tip.download_tip = String.format("下载安装APP并打开试玩1分钟，\n即可解锁%s元提现特权", cashAmount);
        cpcLimitAdInfo.tips = tip;

        // Base64.DEFAULT inserts line breaks and may emit '+', '/' and '=', so the result is
        // URL-encoded before it becomes the last path segment.
        String base64 = Base64.encodeToString(JsonUtil.jsonFromObject(cpcLimitAdInfo).
                getBytes(), Base64.DEFAULT);
        String enUrl = "";
        try {
            enUrl = URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url;
        // If URL encoding failed, enUrl is still empty and the page is opened with no payload
        // segment.
        if (!TextUtils.isEmpty(enUrl)) {
            url = "aiclkdp://nsdk_innerlink/"
                    + "com.elvenor.advlib.ui.front.InciteADActivity/"
                    + "/application%2fjavaxapi/" + enUrl;
        } else {
            url = "aiclkdp://nsdk_innerlink/"
                    + "com.elvenor.advlib.ui.front.InciteADActivity/"
                    + "/application%2fjavaxapi/";
        }

        try {
            // Any failure while resolving or starting the activity is caught and only logged, so
            // the caller gets no signal that the page did not open.
            Intent intent = ADBrowser.getAiclkDpIntent(context, url);

            Bundle bundleExtra = new Bundle();
            // The reward callback object is passed as a Serializable extra keyed by the
            // interface's simple name; the coin amount is sent as a string.
            bundleExtra.putSerializable(IRequestReward.class.getSimpleName(), requestReward);
            intent.putExtra("special_reward", String.valueOf(coinNum));
            intent.putExtra("special_unit", "金币");
            intent.putExtras(bundleExtra);
            context.startActivity(intent);
        } catch (Exception e) {
            // 打开广告页面失败
            e.printStackTrace();
        }
    }

    /**
     * Static and shared by every launch; it keeps no per-call state, so each reward request sends
     * the same subtype and task enums whichever slot started it.
     */
    private static IRequestReward requestReward = new IRequestReward() {
        @Override
        public void requestReward(
                Bundle bundle, final IRewardCallback rewardCallback) {
            Logger.d("cpcdev", "requestReward : " + bundle);
            // Uses the application context, so the request does not depend on the ad activity
            // staying alive.
            CQRequestTool.coinAddV2Request(BaseApp.getContext(),
                    AddAdCoinResponse.class, new NetUtils.OnPostNetDataListener() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap map) {
                            map.put("subTypeEnum", "IN_WITHDRAW_INSPIRE");
                            map.put("taskEnum", "CASH_WITHDRAW_INSPIRE_SECOND_DAY");
                            return map;
                        }

                        @Override
                        public void onSuccess(Object t) {
                            AddAdCoinResponse addAdCoinResponse = (AddAdCoinResponse) t;
                            // A null response produces neither the toast nor a callback, so in
                            // that case the ad page hears neither success nor failure.
                            if (addAdCoinResponse != null) {
                                ToastUtils.showSafeToast(BaseApp.getContext(),
                                        String.format("恭喜获得%d金币", addAdCoinResponse.data));
                                if (rewardCallback != null) {
                                    Bundle success = new Bundle();
                                    success.putString("success", "success");
                                    rewardCallback.onSuccess(success);
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String msg, Object error) {
                            if (rewardCallback != null) {
                                Bundle fail = new Bundle();
                                fail.putString("errMessage", msg);
                                rewardCallback.onFail(fail);
                            }
                        }
                    });
        }

    };


    /**
     * Called from the broadcast receiver. Missing numeric extras read as 0. isPreLord is true only
     * when status is "-1" and preload is "1"; for example status "-1" with preload "0" gives
     * false.
     */
    public void cpcTaskComplete(Intent data) {
        try {
            // An intent with a null action throws here, and the outer catch logs the exception and
            // drops the result.
            if (data.getAction().equals(CPC_CASH_TASK_ACTION)) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Logger.d("cpcdev", "result = "
                            + extras.toString());
                    String status = extras.getString("status");
                    String adslotid = extras.getString("adslotid");
                    if (TextUtils.isEmpty(adslotid)) {
                        // adslotid 为空时改取 laxin_slotid
                        adslotid = extras.getString("laxin_slotid");
                    }
                    String preload = extras.getString("preload");
                    int adScene = extras.getInt("ad_scene");
                    double cpmPrices = extras.getDouble("task_cash_num");
                    int bestEcpm = extras.getInt("dsp_cpm");

                    boolean isPreLord = "-1".equals(status)
                            && "1".equals(preload);
                    if (cashCpcListener != null) {
                        cashCpcListener.taskComplete(adslotid, adScene,
                                cpmPrices, bestEcpm, isPreLord);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every broadcast that passes the filter is handed straight to cpcTaskComplete.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            cpcTaskComplete(intent);
        }
    };

    /**
     * Uses local broadcasts, so only senders inside this process reach the receiver; each
     * registration should be paired with unregisterCpcReceiver.
     */
    public void registerCpcReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvenor.advlib.special_task");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Any exception from unregistering is logged and ignored.
     */
    public void unregisterCpcReceiver(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the flag has never been stored.
     */
    public boolean needPreload() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_CPC_TASK_NEED_PRELOAD, true);
    }

    public void setNeedPreload(boolean need) {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_CPC_TASK_NEED_PRELOAD, need);
    }

    public interface CashCpcListener {
        void taskComplete(String adslotid, int adScene, double cpmPrices,
                          int bestEcpm, boolean isPreLord);
    }

}
