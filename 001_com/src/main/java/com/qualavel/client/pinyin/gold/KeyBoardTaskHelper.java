/*
 * Keeps a process-wide record of the keyboard's current daily task and limits how often super-coin
 * mode is offered. getDailyTask first updates the super-coin display record in shared preferences,
 * then requests the task over the network, sending the current task id, how many consecutive
 * fetches returned that same task, and a flag saying whether super-coin mode is hidden. The result
 * replaces keyboardTask and is posted on the default EventBus in a reused KeyBoardTaskEvent.
 * ClickActionSuperCoinMode marks the stored record clicked, which makes later checks report the
 * mode hidden.
 */
package com.qualavel.client.pinyin.gold;

import android.text.TextUtils;

import com.google.gson.Gson;

import common.support.base.BaseApp;
import common.support.model.KeyboardTask;
import common.support.model.KeyboardTaskResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 键盘任务工具类
 */
public class KeyBoardTaskHelper {

    /**
     * Preference key holding the SuperCoinMode record as JSON.
     */
    private static final String KEY_SUPER_COIN_MODE = "k_s_c_m";
    private static final int MAX_SHOW_SUPER_COIN_COUNT = 3;
    private static final String KEY_KEYBOARD_TASK_STATUS = "key_keyboard_task_status";

    /**
     * Created on the first getInstance call under a class lock.
     */
    private static KeyBoardTaskHelper instance;

    private KeyBoardTaskHelper() {}

    public static KeyBoardTaskHelper getInstance(){
        if(instance == null){
            synchronized (KeyBoardTaskHelper.class){
                if(instance == null){
                    instance = new KeyBoardTaskHelper();
                }
            }
        }
        return instance;
    }

    private KeyboardTask keyboardTask;

    /**
     * Number of consecutive successful fetches that returned the same task id, starting at 1; sent
     * as showCount.
     */
    private int time = 1;

    /**
     * A single event object reused for every post, so subscribers receive the same instance each
     * time with its keyboardTask overwritten.
     */
    private KeyBoardTaskEvent taskEvent = new KeyBoardTaskEvent();

    /**
     * 超级金币模式点击后处理逻辑
     */
    public void ClickActionSuperCoinMode() {
        // Only an existing record is updated; with no stored record the click is not recorded.
        String json = SPUtils.getString(BaseApp.getContext(), KEY_SUPER_COIN_MODE, "");
        if (!TextUtils.isEmpty(json)) {
            SuperCoinMode superCoinMode = new Gson().fromJson(json, SuperCoinMode.class);
            superCoinMode.isClick = true;
            superCoinMode.time = System.currentTimeMillis();
            String d = new Gson().toJson(superCoinMode);
            SPUtils.putString(BaseApp.getContext(), KEY_SUPER_COIN_MODE, d);
        }
    }

    /**
     * @return 是否显示超级金币模式
     */
    private boolean isShowSuperCoinMode() {
        // Called once per getDailyTask, and each call can rewrite the record, so the result
        // depends on how many times it has already run today.
        String json = SPUtils.getString(BaseApp.getContext(), KEY_SUPER_COIN_MODE, "");
        if (TextUtils.isEmpty(json)) {
            SuperCoinMode scm = new SuperCoinMode();
            scm.count = 1;
            scm.isClick = false;
            scm.time = System.currentTimeMillis();
            String d = new Gson().toJson(scm);
            SPUtils.putString(BaseApp.getContext(), KEY_SUPER_COIN_MODE, d);
            return true;
        } else {
            try {
                SuperCoinMode superCoinMode = new Gson().fromJson(json, SuperCoinMode.class);
                // The click check comes before the day reset, so once clicked the record keeps
                // returning false on later days too.
                if(superCoinMode.isClick){
                    return false;
                }
                // A record from an earlier day restarts the count at 1 and shows the mode.
                if (!TimeUtils.isToDay(superCoinMode.time)) {
                    superCoinMode.count = 1;
                    superCoinMode.isClick = false;
                    superCoinMode.time = System.currentTimeMillis();
                    String d = new Gson().toJson(superCoinMode);
                    SPUtils.putString(BaseApp.getContext(), KEY_SUPER_COIN_MODE, d);
                    return true;
                }

                // Example within one day: the first call stores count 1, the next three raise it
                // to 2, 3 and 4 and return true, and the fifth sees 4 > 3 and returns false, so
                // four calls a day report the mode shown.
                if(superCoinMode.count > MAX_SHOW_SUPER_COIN_COUNT){
                    return false;
                }

                superCoinMode.count++;
                superCoinMode.isClick = false;
                superCoinMode.time = System.currentTimeMillis();
                String d = new Gson().toJson(superCoinMode);
                SPUtils.putString(BaseApp.getContext(), KEY_SUPER_COIN_MODE, d);
            } catch (Exception ignored) {

            }
        }

        // Also reached when reading the stored record throws, so an unparseable record shows the
        // mode without being rewritten.
        return true;
    }

    public void getDailyTask() {
        // Evaluated before the request so the same value goes into the params; the preference
        // update happens even if the request later fails.
        final boolean isShowCoinMode  = isShowSuperCoinMode();
        CQRequestTool.getKeyboardTask(BaseApp.getContext(), KeyboardTaskResponse.class,
                new NetUtils.OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                            // With no previous task, taskId is omitted; showCount and the hidden
                            // flag, "0" for shown and "1" for hidden, are sent in both branches.
                            if (keyboardTask != null) {
                                params.put("taskId", keyboardTask.getTaskId());
                                params.put("showCount", time);
                                params.put("superCoinModelHiddenFlag", isShowCoinMode ? "0":"1");
                            } else {
                                params.put("showCount", time);
                                params.put("superCoinModelHiddenFlag", isShowCoinMode ? "0":"1");
                            }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        KeyboardTaskResponse taskResponse = (KeyboardTaskResponse) response;
                        KeyboardTask task = (taskResponse != null ? taskResponse.getData() : null);
                        // The counter grows only when the server returns the task already held,
                        // e.g. 1, 2, 3 over three matching fetches, and resets to 1 on a different
                        // task or an empty response.
                        if(task != null && keyboardTask != null && task.getTaskId() == keyboardTask.getTaskId()){
                            time++;
                        }else {
                            time = 1;
                        }
                        keyboardTask = task;
                        taskEvent.keyboardTask = keyboardTask;
                        EventBus.getDefault().post(taskEvent);
                    }

                    @Override
                    public void onFail(int status, String message, Object response) {
                        // A failure clears the current task but leaves time unchanged, and
                        // subscribers still get an event with a null task; the next success then
                        // restarts the count at 1.
                        keyboardTask = null;
                        taskEvent.keyboardTask = keyboardTask;
                        EventBus.getDefault().post(taskEvent);
                    }
                });
    }

    public KeyboardTask getCurrentTask() {
        return keyboardTask;
    }


    private KeyBoardTaskStatus getTaskStatus() {
        // Returns a fresh empty status when nothing is stored or the JSON does not parse.
        String json = (String) SPUtils.get(BaseApp.getContext(), KEY_KEYBOARD_TASK_STATUS, "");
        if (TextUtils.isEmpty(json)) {
            return new KeyBoardTaskStatus();
        } else {
            try {
                return new Gson().fromJson(json, KeyBoardTaskStatus.class);
            } catch (Exception e) {
                return new KeyBoardTaskStatus();
            }
        }
    }

    /**
     * Compares two epoch-millisecond times by calendar year, month and day in the default time
     * zone.
     */
    private boolean isSameDay(long timevalue1, long timevalue2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = new Date(timevalue1);
            Date date2 = new Date(timevalue2);
            Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(date1);
            Calendar calDateB = Calendar.getInstance();
            calDateB.setTime(date2);
            return isSameDay(calDateA, calDateB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }


    private boolean canWatchVideoAD() {
        // Allows the video ad only if no play time is stored or the last play is at least five
        // minutes (300000 ms) old; e.g. a play two minutes ago gives false.
        long playTime = (long) SPUtils.get(BaseApp.getContext(), "key_me_video_play_time", 0L);
        if (playTime > 0) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - playTime) < (60 * 1000L * 5)) {
                return false;
            }
        }
        return true;
    }


}
