/*
 * Static helper holding the user's cash and coupon state and the daily video counters, with
 * formatting helpers built on them. Two local broadcast receivers keep that state current: one
 * updates the coupon count and video counters from incoming broadcasts, the other opens the cash
 * page. Each register method has to be paired with its unregister method on the same receiver,
 * since both receivers are single static instances shared by every caller. onJumpToCarryMiddle
 * packs userType and the login id into a deep link and starts it from the given context.
 */
package com.business.carry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.business.carry.event.AutoRefreshCashEvent;
import com.business.modle.carry.CarryPageInfo;
import com.business.modle.carry.WithDrawalBody;
import com.elvenor.advlib.ui.front.ADBrowser;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.event.OnCashCarryChangeEvent;
import common.support.model.BindsInfo;
import common.support.net.JsonUtil;
import common.support.route.ARouterManager;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public final class CashCarryHelper {

    //领卷广播
    public static final String ADD_VOUCHER_COUNT = "ADD_VOUCHER_COUNT";
    //跳转到提现页面
    public static final String ACTION_JUMP_TO_TIXIA = "ACTION_JUMP_TO_TIXIA";
    public static final String ACTION_GET_VOUCHER_CONFIG = "ACTION_GET_VOUCHER_CONFIG";

    /**
     * Intent action the shared receiver listens for; which of the three sub-actions above applies
     * is read from the intent's "action" string extra.
     */
    public static final String NOTICE_CARRY_ACTION = "com.elvenor.advlib.vouchercenter";

    /**
     * Action handled only by mainToJumpToTiXianReceiver, which goes straight to the cash page.
     */
    public static final String ACTION_JUMP_TO_TIXIAN_AT_MAIN = "com.elvenor.advlib.vouchercenter.fragment";

    public static int userType;

    public static int balance;

    /**
     * Compared with a gear's amount in getDailyGearStatusLabel; no code in this class assigns it.
     */
    public static double cashBalance;

    /**
     * Read by the gear and coupon checks, and raised by the receiver whenever a coupon grant
     * reports success.
     */
    public static int userCouponNum;

    //每日看视频限制次数
    public static int dailyLimitTimes;
    //当前看视频完成次数
    private static int completedTimes = 0;

    //判断当前是否可以继续看视频
    public static boolean isCanGotoVideo() {
        // Both counters are filled by broadcasts; until a config broadcast arrives dailyLimitTimes
        // is 0, so this returns false.
        return completedTimes < dailyLimitTimes;
    }

    //券档位状态标签0可兑换,1不可兑换
    public static int getDailyGearStatusLabel(double amount, int couponNum) {
        // Both limits must hold: with cashBalance 5.0 and userCouponNum 3, (5.0, 3) gives 0 while
        // (5.5, 3) or (5.0, 4) gives 1.
        if (amount <= cashBalance && couponNum <= userCouponNum) {
            return 0;
        }
        return 1;
    }

    /**
     * Trims trailing zeros from the decimal text: 2.50 gives "2.5", and 3.0 becomes "3." after the
     * loop and then "3".
     */
    public static String getAmount(double amount) {
        String amountStr = String.valueOf(amount);
        // Stripping stops at the decimal point, so zeros in the integer part survive: 100.0
        // becomes "100." and then "100". Exponent forms such as "1.0E-4" are left alone because
        // removing their zeros would change the value.
        if (amountStr.indexOf('.') > 0) {
            if (amountStr.indexOf('e') < 0 && amountStr.indexOf('E') < 0) {
                while (amountStr.endsWith("0")) {
                    amountStr = amountStr.substring(0, amountStr.length() - 1);
                }
                if (amountStr.endsWith(".")) {
                    amountStr = amountStr.substring(0, amountStr.length() - 1);
                }
            }
        }
        return amountStr;
    }

    /**
     * Type codes 1, 2 and 3 select the Alipay, WeChat or QQ wording, and any other type gives "".
     * bindsInfo is dereferenced for codes 1 to 3, so it must be non-null there.
     */
    public static String getBindMessage(int type, BindsInfo bindsInfo) {
        switch (type) {
            case 1:
               return TextUtils.isEmpty(bindsInfo.nickName) ? "支付宝帐号已绑定" : String.format("提现支付宝帐号: %s", bindsInfo.nickName);
            case 2:
                return TextUtils.isEmpty(bindsInfo.nickName) ? "微信帐号已绑定" : String.format("提现微信帐号: %s", bindsInfo.nickName);
            case 3:
                return TextUtils.isEmpty(bindsInfo.nickName) ? "QQ帐号已绑定" : String.format("提现QQ帐号: %s", bindsInfo.nickName);
            default:
                return "";

        }
    }

    /**
     * Same type codes as getBindMessage; any unknown type yields an empty string.
     */
    public static String getUnBindMessage(int type) {
        switch (type) {
            case 1:
               return "您还未绑定支付宝帐号～";
            case 2:
                return "您还未绑定微信帐号～";
            case 3:
                return "您还未绑定QQ帐号～";
            default:
                return "";

        }
    }

    public static boolean isAvailableCouponNum(int couponNum) {
        return couponNum <= userCouponNum;
    }

    //提现来源类型
    public static int getCashSourceType(WithDrawalBody withDrawalBody) {
        // With cashType 0, cashCarryType 0 maps to 1 and any other cashCarryType maps to 2; any
        // non-zero cashType maps to 0.
        return withDrawalBody.cashType == 0 ?
                (withDrawalBody.cashCarryType == 0 ? 1 : 2) : 0;
    }

    //上報提現视频成功事件
    public static void reportVideo() {
        // Broadcasts a refresh request on the default EventBus; CashCoinFragment posts the same
        // event after a CPC task succeeds.
        EventBus.getDefault().post(new AutoRefreshCashEvent());
    }

    // 跳转到赚钱中间页
    public static void  onJumpToCarryMiddle(final Context context) {
        // The link is a fixed prefix followed by the URL-encoded Base64 of the CarryPageInfo JSON.
        StringBuffer deepLinkBuffer = new StringBuffer();
        deepLinkBuffer.append("aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity//application%2fjavaxapi/");
        CarryPageInfo params = new CarryPageInfo();
        params.is_ine = userType;
        if (UserUtils.isLogin()) {
            params.memberid = UserUtils.getUserId();
        }
        // Base64.DEFAULT output can contain '+', '/', '=' and line breaks, so it is URL-encoded
        // before being appended to the link.
        String paramsStr = Base64.encodeToString(JsonUtil.jsonFromObject(params).getBytes(), Base64.DEFAULT);
        String encodeStr = "";
        try {
            encodeStr = URLEncoder.encode(paramsStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If UTF-8 encoding fails, the link is launched with the prefix alone.
        if (!TextUtils.isEmpty(encodeStr)) {
            deepLinkBuffer.append(encodeStr);
        }
        try {
            Intent aiclkDpIntent = ADBrowser.getAiclkDpIntent(context,deepLinkBuffer.toString());
            // An Activity context uses startActivityForResult, so the result comes back to that
            // activity with request code 4112; any other context can only startActivity.
            // Exceptions from building or starting the intent are caught and printed.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(aiclkDpIntent, 4112);
            } else {
                context.startActivity(aiclkDpIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so a single instance serves every registration; each broadcast opens the cash
     * activity with argument 0.
     */
    private static BroadcastReceiver mainToJumpToTiXianReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("CarryLog----->", "carry fragment jump to cash page");

            ARouterManager.gotoCashActivity(context, 0);
        }
    };

    /**
     * Must be balanced by unregisterCarryToCashAtMainReceiver using a context that resolves to the
     * same LocalBroadcastManager.
     */
    public static void registerCarryToCashAtMainBroadcast(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_JUMP_TO_TIXIAN_AT_MAIN);
        LocalBroadcastManager.getInstance(context).registerReceiver(mainToJumpToTiXianReceiver, intentFilter);
    }

    public static void unregisterCarryToCashAtMainReceiver(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mainToJumpToTiXianReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册广播，接收领券、跳转提现页和配置事件
     * @param context
     */
    public static void registerCarryCashProvideBroadcast(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTICE_CARRY_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * 注销广播
     * @param context
     */
    public static void unregisterBroadcastReceiver(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the "action" string extra to handle coupon results, cash-page jumps and the
     * task config.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String carryAction = intent.getStringExtra("action");
                    Logger.i("CarryLog----->", "carry receiver action:" + carryAction);
                    switch (carryAction) {
                        case CashCarryHelper.ADD_VOUCHER_COUNT: // 领券结果
                            int couponCount = intent.getIntExtra("addCount", 0);
                            int result = intent.getIntExtra("addResult", 0);
                            // completedTimes is overwritten with the broadcast value whether or
                            // not the grant succeeded, and falls back to 0 when the extra is
                            // absent.
                            completedTimes = intent.getIntExtra("completeTimes", 0);
                            // For example, addResult 1 with addCount 2 shows "恭喜您获得2张券" and adds 2
                            // to userCouponNum; any other addResult shows the failure text and
                            // leaves the count unchanged.
                            String resultDes = result == 1 ? String.format("恭喜您获得%s张券", couponCount) : "领券失败";
                            if (result == 1) {
                                userCouponNum += couponCount;
                            }
                            Logger.i("CarryLog----->", "carry receiver coupon:" + couponCount + ";已完成的次数:" + completedTimes);
                            ToastUtils.showSafeToast(BaseApp.getContext(), resultDes);

                            // Posted for both success and failure so listeners can redraw.
                            EventBus.getDefault().post(new OnCashCarryChangeEvent());
                            break;

                        case CashCarryHelper.ACTION_JUMP_TO_TIXIA: // 跳转提现页
                            Logger.i("CarryLog----->", "carry jump to cash page");
                            ARouterManager.gotoCashActivity(context, 0);

                            break;

                        case CashCarryHelper.ACTION_GET_VOUCHER_CONFIG: // 获取配置
                            int state = intent.getIntExtra("get_state", 0); //1 succ 其他 fail

                            // Any state other than 1 leaves the stored config untouched, and the
                            // log below then reports the previous values.
                            if (state == 1) {
                                int taskId = intent.getIntExtra("task_id", 0);
                                int dailyLimit = intent.getIntExtra("daily_limit", 0);
                                // This local shadows the static completedTimes field, which is why
                                // the assignment below qualifies it with the class name.
                                int completedTimes = intent.getIntExtra("completed_times", 0);

                                ProxyTransit.carryCashTaskId = taskId;
                                dailyLimitTimes = dailyLimit;
                                CashCarryHelper.completedTimes = completedTimes;
                            }

                            Logger.i("CarryLog----->", "get carry config:taskId:" + ProxyTransit.carryCashTaskId + ";dailyLimit:" + dailyLimitTimes + ";completeTimes:" + completedTimes);
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    };
}
