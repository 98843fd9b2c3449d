/*
 * Routes task taps to a claim ad, the in-app task web page or a view intent. It keeps task state
 * as JSON strings in shared preferences, under keys built from a fixed prefix plus the task code.
 * Count limits are tied to a day stamp, so they lapse once the calendar day changes. Claim status,
 * the watch-video countdown and the daily coin countdown carry no date here and stay until they
 * are overwritten. Coin toasts look the amount up in the stored task lists when the task has none.
 * All storage goes through the application context, so no Activity is needed for it.
 */
package com.brinotia.jb.combusiness.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.brinotia.jb.hybrids.ui.MakeMoneyWebFragment;
import com.qualavel.adlib.AdSdkManager;

import common.support.base.BaseApp;
import common.support.model.Info;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.UseTaskLis;
import common.support.model.UserTask;
import common.support.net.JsonUtil;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Task routing and the task states kept on the device: claim status per task code, the daily
 * count limits and the watch-video countdown.
 */
public class TaskHelper {
    private static final String TAG = "TaskHelper";
    /**
     * Per-task keys are the prefix plus the code. For example, the claim status of N1_REG_PHONE is
     * stored under task_status_N1_REG_PHONE.
     */
    private static final String KEY_TASK_STATUS = "task_status_";
    private static final String KEY_TASK_LIMIT = "task_limit_";
    /**
     * Holds the yyyyMMdd stamp of the day a limit was saved. getTaskLimit ignores the limit unless
     * this stamp equals today.
     */
    private static final String KEY_TASK_LIMIT_DAY = "task_limit_day_";
    private static final String KEY_WATCH_VIDEO = "task_watch_video_status";
    /**
     * The preference key of the watch-video state (cleared with the day's task counts).
     */
    public static final String VIDEO_WATCH_COUNTTIME_FINISH = KEY_WATCH_VIDEO;
    /**
     * One entry for the whole device, not one per task code.
     */
    private static final String KEY_DAILY_COIN_STATUS = "task_daily_coin_status";
    /**
     * Codes of the new-user tasks whose claim status is kept on the device.
     */
    public static final String NEW_REG_PHONE_KEY = "N1_REG_PHONE";
    public static final String INPUT_INVITATION_CODE_KEY = "N2_INPUT_CODE";
    public static final String NEW_EARLY_ADOPTERS = "N3_THREE_TW";
    public static final String INPUT_SET_TASK_KEY = "N19_SET_TW";
    public static final String INVITATION_FRIEND_SHARE_KEY = "G23_INVITE_SHARE";

    /**
     * 任务 id 22 及以上：按任务地址打开，可领取时先看广告领金币
     */
    public static void taskJumpTo(Context context, UserTask task, Info itemData, boolean isTrack) {
        // Without a context or a task nothing runs at all, not even the coin toast.
        if (context == null || task == null) {
            return;
        }
        // Set only when a claim ad was shown or a page was opened. It gates the click report
        // below.
        boolean handled = false;
        // itemData is checked first, so a claimable item shows the ad even when the task also has
        // an address.
        if (itemData != null && itemData.getStatus() == 2) {
            // Status 2 means the coin is ready to claim, so this shows the claim ad instead of
            // opening the task.
            TaskInfo taskDownInfo = new TaskInfo();
            taskDownInfo.taskId = itemData.getId();
            // Every task claim uses this one fixed ad position. The taskId ties the ad to the item
            // being claimed.
            taskDownInfo.adPositionId = "task_coin_1";
            AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
            handled = true;
        } else if (!TextUtils.isEmpty(task.url)) {
            if (task.url.startsWith("http://") || task.url.startsWith("https://")) {
                openTaskWeb(context, task);
            } else {
                openByUri(context, task.url);
            }
            handled = true;
        }
        // The click is counted only for taps without item data, when tracking was asked for and
        // something actually opened. A claim-ad tap never gets here, because it needs itemData.
        if (handled && itemData == null && isTrack) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", task.name);
            map.put("taskId", String.valueOf(task.id));
            CountUtil.doClick(context, 13, 7, map);
        }
        // Runs for every task that passed the null check, even when nothing opened. For example, a
        // status other than 2 with an empty url still toasts.
        showGoldToast(task);
    }

    /** Opens the task's page (task.url) in the task web page. */
    public static void openLocalH5(Context context, UserTask task) {
        if (context == null || task == null || TextUtils.isEmpty(task.url)) {
            return;
        }
        openTaskWeb(context, task);
    }

    /** Opens the sign-in detail page the task points at. */
    public static void openSignDetailWeb(Context context, UserTask task) {
        // Same checks and same page as openLocalH5, so a task without an address opens nothing.
        openLocalH5(context, task);
    }

    /** Opens the game the task points at: a web address in the task web page, any other uri by view. */
    public static void openTTGame(Context context, UserTask task) {
        if (context == null || task == null || TextUtils.isEmpty(task.url)) {
            return;
        }
        if (task.url.startsWith("http://") || task.url.startsWith("https://")) {
            openTaskWeb(context, task);
        } else {
            openByUri(context, task.url);
        }
    }

    /** Opens the novel page at url in the task web page. */
    public static void openJLNovel(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Started from the application context, so NEW_TASK is always added. Only the address is
        // passed, without the title and task extras that openTaskWeb adds.
        Intent intent = new Intent(BaseApp.getContext(), TaskWebViewActivity.class);
        intent.putExtra("key_h5_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }

    private static void openTaskWeb(Context context, UserTask task) {
        // The page gets the address, the task name as its title, the task code and the whole task.
        // putSerializable requires UserTask to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("key_h5_url", task.url);
        bundle.putString("title", task.name);
        bundle.putString("task_code_type", task.code);
        bundle.putSerializable("key_h5_object", task);
        Intent intent = new Intent(context, TaskWebViewActivity.class);
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity needs a new task. An
        // Activity context keeps the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openByUri(Context context, String uri) {
        // startActivity throws for a uri that no app can view (ActivityNotFoundException). The
        // exception is logged here and the tap does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i(TAG, "cannot open " + uri + ": " + e.getMessage());
        }
    }

    /**
     * Banner type 5. Nothing in this build tells where this banner leads, so the tap is only
     * logged.
     */
    public static void shmPhoneClick() {
        Logger.i(TAG, "shmPhoneClick: no target for this banner type");
    }

    /**
     * Tells the user how many coins the task gives. The coin comes from the task itself or, when
     * it has none, from the stored task list entry with the same code. No toast without coins.
     */
    public static void showGoldToast(UserTask task) {
        if (task == null) {
            return;
        }
        // A coin of 0 or less on the task triggers the lookup. For example, coin 0 plus a stored
        // daily entry with the same code and 50 coins gives the toast 完成<name>可获得50金币.
        int coin = task.coin > 0 ? task.coin : findTaskCoin(task.code);
        if (coin <= 0) {
            return;
        }
        // An empty name falls back to 任务, so the message still reads as a sentence.
        String name = TextUtils.isEmpty(task.name) ? "任务" : task.name;
        ToastUtils.showCustomToast(BaseApp.getContext(), "完成" + name + "可获得" + coin + "金币");
    }

    private static int findTaskCoin(String code) {
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        // Searches the stored daily list, then novice, then popUp. A match without a positive coin
        // lets the search move on, and with no stored lists the result is 0.
        UseTaskLis lists = UserUtils.getUserTask();
        if (lists == null) {
            return 0;
        }
        int coin = findTaskCoin(code, lists.daily);
        if (coin <= 0) {
            coin = findTaskCoin(code, lists.novice);
        }
        if (coin <= 0) {
            coin = findTaskCoin(code, lists.popUp);
        }
        return coin;
    }

    private static int findTaskCoin(String code, List<UserTask> tasks) {
        if (tasks == null) {
            return 0;
        }
        for (UserTask t : tasks) {
            // code is non-empty here, so equals is never called on null. Null entries are skipped,
            // and the first matching code returns its coin even when that coin is 0.
            if (t != null && code.equals(t.code)) {
                return t.coin;
            }
        }
        return 0;
    }

    /**
     * 点乎游戏地址：带上用户 id 和设备 id，游戏方据此识别用户
     */
    public static String getDianHunGameUrl(String url) {
        // A null or empty address is returned unchanged, with no ids added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String deviceId = DeviceUtils.getDeviceId(BaseApp.getContext());
        // buildUpon keeps the existing query and appends encoded parameters. So an address ending
        // in ?a=1 comes back ending in ?a=1&userId=…&deviceId=….
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("userId", UserUtils.getUserId());
        builder.appendQueryParameter("deviceId", deviceId);
        return builder.build().toString();
    }

    /**
     * cpc 点击上报（同赚钱页的上报）
     */
    public static void cpcRequestClick() {
        MakeMoneyWebFragment.cpcRequestClick();
    }

    /**
     * Stores the claim status of the task with the given code.
     */
    public static void setTaskStatus(TaskLimit taskLimit, String taskCode) {
        if (taskLimit == null || TextUtils.isEmpty(taskCode)) {
            return;
        }
        // The code is written into the object so the stored entry always matches its key.
        // getTaskIdMap reads these entries back by code.
        taskLimit.code = taskCode;
        SPUtils.put(BaseApp.getContext(), KEY_TASK_STATUS + taskCode, JsonUtil.jsonFromObject(taskLimit));
    }

    /**
     * Today's count limit of the task, or null when none was saved today.
     */
    public static TaskLimit getTaskLimit(String taskCode) {
        if (TextUtils.isEmpty(taskCode)) {
            return null;
        }
        // A limit saved on any earlier day fails this check and reads as null, so daily limits
        // reset without being deleted. A missing stamp reads as an empty string and fails as well.
        String day = SPUtils.getString(BaseApp.getContext(), KEY_TASK_LIMIT_DAY + taskCode, "");
        if (!today().equals(day)) {
            return null;
        }
        String json = SPUtils.getString(BaseApp.getContext(), KEY_TASK_LIMIT + taskCode, "");
        return TextUtils.isEmpty(json) ? null : JsonUtil.objectFromJson(json, TaskLimit.class);
    }

    public static void saveTaskLimit(String taskCode, TaskLimit taskLimit) {
        if (TextUtils.isEmpty(taskCode) || taskLimit == null) {
            return;
        }
        // Every save writes both the limit and its day stamp. getTaskLimit reads the limit only
        // when the stamp equals today.
        SPUtils.put(BaseApp.getContext(), KEY_TASK_LIMIT + taskCode, JsonUtil.jsonFromObject(taskLimit));
        SPUtils.put(BaseApp.getContext(), KEY_TASK_LIMIT_DAY + taskCode, today());
    }

    /**
     * Saves the watch-video state: its start flag and the remaining countdown in milliseconds.
     */
    public static void setWatchVideoStatus(TaskLimit taskLimit) {
        if (taskLimit == null) {
            return;
        }
        // A single entry, so each save replaces the previous watch-video state.
        SPUtils.put(BaseApp.getContext(), KEY_WATCH_VIDEO, JsonUtil.jsonFromObject(taskLimit));
    }

    /**
     * The saved watch-video state, or null.
     */
    public static TaskLimit getTaskLimitObj() {
        String json = SPUtils.getString(BaseApp.getContext(), KEY_WATCH_VIDEO, "");
        return TextUtils.isEmpty(json) ? null : JsonUtil.objectFromJson(json, TaskLimit.class);
    }

    /**
     * Remaining watch-video countdown in milliseconds; 0 when none runs.
     */
    public static long getWatchVideoStatus() {
        TaskLimit taskLimit = getTaskLimitObj();
        // With nothing saved, the countdown reads as 0, the same as when none runs.
        return taskLimit == null ? 0L : taskLimit.taskCountTime;
    }

    /**
     * The claim status stored for the task code, or null.
     */
    public static TaskLimit getTaskStatus(String taskCode) {
        if (TextUtils.isEmpty(taskCode)) {
            return null;
        }
        String json = SPUtils.getString(BaseApp.getContext(), KEY_TASK_STATUS + taskCode, "");
        return TextUtils.isEmpty(json) ? null : JsonUtil.objectFromJson(json, TaskLimit.class);
    }

    /**
     * The ids (as strings) of the tasks stored as received, each with its status.
     */
    public static HashMap<String, Object> getTaskIdMap() {
        HashMap<String, Object> map = new HashMap<>();
        // Only these five codes are scanned. An entry counts when it was received and has a
        // nonzero taskId. It is keyed by that id as a string, so two codes that share an id leave
        // a single entry.
        for (String code : new String[]{NEW_REG_PHONE_KEY, INPUT_INVITATION_CODE_KEY, NEW_EARLY_ADOPTERS,
                INPUT_SET_TASK_KEY, INVITATION_FRIEND_SHARE_KEY}) {
            TaskLimit taskLimit = getTaskStatus(code);
            if (taskLimit != null && taskLimit.isReceive && taskLimit.taskId != 0) {
                map.put(String.valueOf(taskLimit.taskId), taskLimit);
            }
        }
        return map;
    }

    /**
     * The countdown state of the daily time coins (end time and last tick), or null.
     */
    public static TaskLimit getDailyCoinStatus() {
        String json = SPUtils.getString(BaseApp.getContext(), KEY_DAILY_COIN_STATUS, "");
        return TextUtils.isEmpty(json) ? null : JsonUtil.objectFromJson(json, TaskLimit.class);
    }

    public static void setDailyCoinStatus(TaskLimit taskLimit) {
        if (taskLimit == null) {
            return;
        }
        // Null is ignored, so a stored state is never replaced by nothing.
        SPUtils.put(BaseApp.getContext(), KEY_DAILY_COIN_STATUS, JsonUtil.jsonFromObject(taskLimit));
    }

    private static String today() {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared between
        // threads. The day follows the device's default time zone, so changing the zone can move
        // the day boundary.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
