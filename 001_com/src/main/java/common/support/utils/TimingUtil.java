/*
 * Measures how long a task runs and keeps per-task counters in preferences. beginTimeCalculate
 * records a start time in an in-memory map, and saveTimeCalculate must follow for the same key: it
 * removes the entry and adds the whole elapsed minutes to the value stored under that key through
 * SPUtils. getTimeCalculate and getActionCount read that same SPUtils key, so minutes and counts
 * share one store. clearStartTimeCalculate wipes the listed keys, the group files and the running
 * timers.
 */
package common.support.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.qualavel.client.App;

import common.support.net.CoinHelper;

import java.util.HashMap;

/**
 * 时间及次数工具类
 */
public class TimingUtil {
    /**
     * Start times in epoch milliseconds, keyed by task id. The map lives only in process memory,
     * so after a process restart saveTimeCalculate returns -1 for timers begun earlier.
     */
    private static HashMap<String, Long> sCalTimeMap = new HashMap<>();

    /**
     * Groups (preferences files named after the group) whose action counts are cleared by
     * clearStartTimeCalculate.
     */
    private static final String[] ACTION_GROUPS = {"ShareTask"};

    // 开始计时，key 为任务标识
    public static void beginTimeCalculate(String taskId) {
        long nowTime = System.currentTimeMillis();
        // Calling again for the same id overwrites the earlier start and restarts the timer.
        sCalTimeMap.put(taskId, nowTime);
        Logger.i("TimingUtil " + taskId + " 开始计时");
    }

    // 结束计时并累加保存分钟数，返回本次计时的分钟数，未开始计时返回 -1
    public static int saveTimeCalculate(Context context, final String taskId) {
        long nowTime = System.currentTimeMillis();

        Long beginTime = sCalTimeMap.get(taskId);
        if (beginTime == null)
            return -1;

        // The entry is removed first, so a second save without a new begin returns -1 rather than
        // counting the span twice.
        sCalTimeMap.remove(taskId);

        long calOffTime = nowTime - beginTime;
        // The cast applies to calOffTime before the divisions, and integer division drops partial
        // minutes: 150000 ms gives 2, while 59999 ms gives 0 but still ends the timer.
        int minute = (int) calOffTime / 1000 / 60;

        int lastMinute = (int) SPUtils.get(context, taskId, 0);
        // The stored total accumulates across sessions; the return value is only this session's
        // minutes.
        int newMinute = lastMinute + minute;
        SPUtils.put(context, taskId, newMinute);
        Logger.i("TimingUtil " + taskId + " 计时 " + newMinute + " 分钟");
        return minute;
    }

    public static int getTimeCalculate(Context context, final String taskId) {
        return (int) SPUtils.get(context, taskId, 0);
    }

    public static void clearTimeCalculate(String taskId) {
        sCalTimeMap.remove(taskId);
    }

    public static void setActionCount(@NonNull Context context, String taskId, int count) {
        SPUtils.put(context, taskId, count);
    }

    public static int getActionCount(@NonNull Context context, String taskId) {
        return (int) SPUtils.get(context, taskId, 0);
    }

    /**
     * How many times the task was done today within the group (a preferences file named after the
     * group, for example "ShareTask", keyed by task code).
     */
    public static int getActionCount(@NonNull Context context, String group, String taskId) {
        try {
            // Reads the group's own preferences file, not the SPUtils store. A value stored there
            // as a non-int makes getInt throw ClassCastException, which is reported as 0.
            return context.getApplicationContext().getSharedPreferences(group, Context.MODE_PRIVATE).getInt(taskId, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    //清除任务计时及次数缓存，并重置金币倍数
    public static void clearStartTimeCalculate() {
        // Each listed key is removed from the SPUtils store; a task key not listed here keeps its
        // accumulated minutes or count.
        SPUtils.remove(App.getInstance(), "key_expanend_status");
        SPUtils.remove(App.getInstance(), "N1_REG_PHONE");
        SPUtils.remove(App.getInstance(), "N1_REG_PHONE");
        SPUtils.remove(App.getInstance(), "N2_INPUT_CODE");
        SPUtils.remove(App.getInstance(), "N3_THREE_TW");
        SPUtils.remove(App.getInstance(), "N4_FIRST_INVITE");
        SPUtils.remove(App.getInstance(), "D5_CPC_1");
        SPUtils.remove(App.getInstance(), "D6_CPC_2");
        SPUtils.remove(App.getInstance(), "D7_CPC_3");
        SPUtils.remove(App.getInstance(), "G8_WATCH_VIDEO");
        SPUtils.remove(App.getInstance(), "T9_GAME_TS");
        SPUtils.remove(App.getInstance(), "T11_XIAO_YY");
        SPUtils.remove(App.getInstance(), "T12_YI_DIAN");
        SPUtils.remove(App.getInstance(), "G10_TYPE_WORD");
        SPUtils.remove(App.getInstance(), "T13_YUN_READ");
        SPUtils.remove(App.getInstance(), "T14_PIN_DD");
        SPUtils.remove(App.getInstance(), "T15_NEWS_BUS");
        SPUtils.remove(App.getInstance(), "G16_BIG_WHELL");
        SPUtils.remove(App.getInstance(), "T17_CREDIT_CARD");
        SPUtils.remove(App.getInstance(), "N19_SET_TW");
        SPUtils.remove(App.getInstance(), "N20_SIGN_UP");
        SPUtils.remove(App.getInstance(), "T22_XIAN_WAN");
        SPUtils.remove(App.getInstance(), "G23_INVITE_SHARE");
        SPUtils.remove(App.getInstance(), "T24_DIAN_HUN_ANDROID");
        SPUtils.remove(App.getInstance(), "T25_YOU_LIAO");
        SPUtils.remove(App.getInstance(), "T27_BAIDU_FEED_ANDROID");
        SPUtils.remove(App.getInstance(), "IS_FIRST_GET_REWARD_GOLD");
        SPUtils.remove(App.getInstance(), "TASK_DAIL_COUNT_LIMIT");
        SPUtils.remove(App.getInstance(), TaskHelper.VIDEO_WATCH_COUNTTIME_FINISH);
        SPUtils.remove(App.getInstance(), "N_ENCOURAGE");
        SPUtils.remove(App.getInstance(), "G_TWO_WITHDRAW");
        SPUtils.remove(App.getInstance(), "G_CAI_YUN");
        SPUtils.remove(App.getInstance(), "G_TIME_REWARD");
        SPUtils.remove(App.getInstance(), "G_QI_MING_ANDROID");
        SPUtils.remove(App.getInstance(), "G_XING_ZUO_ANDROID");
        SPUtils.remove(App.getInstance(), "G_DAILY_SHARE_ANDROID");

        UserUtils.clearUserInputCount();
        CoinHelper.saveCoinDouble(App.getInstance(), 2);
        for (String group : ACTION_GROUPS) {
            // apply() writes each cleared group file in the background, but SharedPreferences
            // clears its in-memory copy at once, so getActionCount with a group reads 0 right
            // away.
            App.getInstance().getSharedPreferences(group, Context.MODE_PRIVATE).edit().clear().apply();
        }
        // Dropping the running timers makes any later saveTimeCalculate for them return -1.
        sCalTimeMap.clear();
    }
}
