package common.support.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import common.support.base.BaseApp;

import java.util.HashMap;

/**
 * 时间及次数工具类 (ported from the older com.qualavel.client.tools.TimingUtil). Minute totals are
 * kept in SPUtils under the task code; action counts are kept per group in a preferences file named
 * after the group (for example "ShareTask"), keyed by task code.
 */
public class TimingUtil {
    /**
     * Start times live only in memory and are lost when the process dies. The HashMap is
     * unsynchronized, so callers are expected to stay on one thread.
     */
    private static HashMap<String, Long> sCalTimeMap = new HashMap<>();

    /**
     * Groups whose action counts are cleared by clearStartTimeCalculate.
     */
    private static final String[] ACTION_GROUPS = {"ShareTask"};

    /**
     * Task codes whose saved minutes and counts are reset on a new day.
     */
    private static final String[] DAILY_TASK_KEYS = {
            "key_expanend_status", "N1_REG_PHONE", "N2_INPUT_CODE", "N3_THREE_TW", "N4_FIRST_INVITE",
            "D5_CPC_1", "D6_CPC_2", "D7_CPC_3", "G8_WATCH_VIDEO", "T9_GAME_TS", "T11_XIAO_YY",
            "T12_YI_DIAN", "G10_TYPE_WORD", "T13_YUN_READ", "T14_PIN_DD", "T15_NEWS_BUS",
            "G16_BIG_WHELL", "T17_CREDIT_CARD", "N19_SET_TW", "N20_SIGN_UP", "T22_XIAN_WAN",
            "G23_INVITE_SHARE", "T24_DIAN_HUN_ANDROID", "T25_YOU_LIAO", "T27_BAIDU_FEED_ANDROID",
            "IS_FIRST_GET_REWARD_GOLD", "TASK_DAIL_COUNT_LIMIT", "N_ENCOURAGE", "G_TWO_WITHDRAW",
            "G_CAI_YUN", "G_TIME_REWARD", "G_QI_MING_ANDROID", "G_XING_ZUO_ANDROID",
            "G_DAILY_SHARE_ANDROID"};

    // 开始计时，key 为任务标识
    public static void beginTimeCalculate(String taskId) {
        sCalTimeMap.put(taskId, System.currentTimeMillis());
        Logger.i("TimingUtil " + taskId + " 开始计时");
    }

    // 结束计时并累加保存分钟数，返回本次计时的分钟数，未开始计时返回 -1
    public static int saveTimeCalculate(Context context, final String taskId) {
        long nowTime = System.currentTimeMillis();

        Long beginTime = sCalTimeMap.get(taskId);
        if (beginTime == null) {
            return -1;
        }
        sCalTimeMap.remove(taskId);

        int minute = (int) ((nowTime - beginTime) / 1000 / 60);
        int newMinute = getTimeCalculate(context, taskId) + minute;
        SPUtils.put(context, taskId, newMinute);
        Logger.i("TimingUtil " + taskId + " 计时 " + newMinute + " 分钟");
        return minute;
    }

    /**
     * Total minutes saved for the task today.
     */
    public static int getTimeCalculate(Context context, final String taskId) {
        return SPUtils.getInt(context, taskId, 0);
    }

    /**
     * How many times the task was done today within the group.
     */
    public static int getActionCount(@NonNull Context context, String group, String taskId) {
        try {
            return context.getApplicationContext().getSharedPreferences(group, Context.MODE_PRIVATE).getInt(taskId, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    //清除任务计时及次数缓存
    public static void clearStartTimeCalculate() {
        Context context = BaseApp.getContext();
        for (String key : DAILY_TASK_KEYS) {
            SPUtils.remove(context, key);
        }
        for (String group : ACTION_GROUPS) {
            context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().clear().apply();
        }
        UserUtils.clearUserInputCount();
        sCalTimeMap.clear();
    }
}
