/*
 * Merges server task data with locally stored progress and routes task clicks. handleHomeData
 * edits the daily task list in place, marking a task status 2 when its local count reaches its
 * duration or action maximum, and for single-completion tasks setting finishNum from timing
 * records, capped at the target. taskJump marks the keyboard as in-app, then for two task codes
 * whose info or task is in status 2 shows an ad with a TaskInfo built from them, and otherwise
 * hands the click to FastAppComService.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import android.content.Context;

import com.qualavel.adlib.AdSdkManager;

import common.biz.ServiceManager;
import common.biz.service.FastAppComService;
import common.support.base.BaseApp;
import common.support.helper.ProcessKVHelper;
import common.support.model.HomeData;
import common.support.model.Info;
import common.support.model.TaskInfo;
import common.support.model.UserTask;
import common.support.utils.SPUtils;
import common.support.utils.TimingUtil;

import java.util.List;

/**
 * 赚钱中心的任务点击
 */
public final class MKMoneyJmpHandle {
    //处理 HomeData 数据
    public static HomeData handleHomeData(HomeData data) {
        // 这里处理 和本地有冲突的数据对应 适配
        List<Info> maybeDailyTasks = data.daily.getInfos();
        // A null list returns data unchanged; data.daily itself must be non-null.
        if (maybeDailyTasks == null) {
            return data;
        }
        //跳过不需处理的任务
        for (int i = 0; i < maybeDailyTasks.size(); i++) {
            Info task = maybeDailyTasks.get(i);
            // Tasks with no coin task, with one of these codes, or already in status 3 are left
            // exactly as received.
            if (task.getCoinTask() == null ||
                    "G_FENXIANG".equals(task.getCoinTask().code) ||
                    "G_YAOQING_ANDROIDJS".equals(task.getCoinTask().code) ||
                    "CPC_WITHDRAW".equals(task.getCoinTask().code) ||
                    "SEND_BIAOQING".equals(task.getCoinTask().code) ||
                    "G10_TYPE_WORD".equals(task.getCoinTask().code) ||
                    "G_WATERMELON".equals(task.getCoinTask().code) ||
                    task.getStatus() == 3) {
                continue;
            }
            //邀好友绑定 任务
            if ("N20_SIGN_UP".equals(task.getCoinTask().code)) {
                continue;
            }

            // Local count stored under the task code, defaulting to 0.
            int localTaskCount = (int) SPUtils.get(BaseApp.getContext(), task.getCoinTask().code, 0);

            // A duration of -1 marks a count-based task; otherwise the stored count is compared
            // with it, so duration 30 and stored 30 gives status 2.
            if (task.getDuration() != -1) {
                //1. 倒计时
                if (localTaskCount >= task.getDuration()) {
                    task.setStatus(2);
                }
            } else {
                //2. 不是倒计时
                if (TimingUtil.getActionCount(BaseApp.getContext(), "ShareTask", task.getCoinTask().code) >= task.getMaxNum()
                        && task.getMaxNum() != 0) {
                    task.setStatus(2);
                }
            }

            // 仅 maxNum <= 1 的任务计算完成数
            if (task.getMaxNum() > 1
                    || "N20_SIGN_UP".equals(task.getCoinTask().code)
                    || "D_CPC_4_ANDROID".equals(task.getCoinTask().code)
                    || "D_CPC_5_ANDROID".equals(task.getCoinTask().code)
                    || "G8_WATCH_VIDEO".equals(task.getCoinTask().code)) {
                continue;
            }
            int duration = task.getDuration();
            // 根据duration（秒）要做进度条，如果是其他的处理
            // 1，倒计时
            if (duration != -1) {
                // Example: duration 60 with 45 recorded gives finishNum 45; with 70 recorded it
                // gives 60.
                int eventRecord = TimingUtil.getTimeCalculate(BaseApp.getContext(), task.getCoinTask().code);
                // 不满足至少完成 duration 设置为 duration， status 3 表示 已经完成任务
                if (eventRecord <= duration && task.getStatus() != 3) {
                    task.setFinishNum(eventRecord);
                } else {
                    task.setFinishNum(duration);
                }
            } else {
                // 2，非倒计时
                int maxNum = task.getMaxNum();
                // maxNum is at most 1 by this point, so when it is 1 the action count is capped at
                // 1, and 0 or less leaves finishNum untouched.
                if (maxNum > 0) {
                    int result = TimingUtil.getActionCount(BaseApp.getContext(), "ShareTask", task.getCoinTask().code);
                    if (result >= maxNum || task.getStatus() == 3) {
                        result = maxNum;
                    }
                    task.setFinishNum(result);
                }
            }


        }
        return data;
    }

    public static void taskJump(Context context, UserTask task, Info info) {
        //设置键盘当前在app内
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        if ("G8_WATCH_VIDEO".equals(task.code) || "N19_SET_TW".equals(task.code)) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.adPositionId = "task_coin_1";
            // A non-null info in status 2 takes priority and sends its id as taskId, with no
            // eventId set.
            if (info !=null && 2 == info.getStatus()){
                taskInfo.taskId = info.getId();
                AdSdkManager.getInstance().showAdV2(1,1,taskInfo,null,null);
                return;
            }

            // Otherwise task status 2 uses the first event's eventId, parsed as an int, for both
            // ids, falling back to the task id when there are no events; parseInt throws on a
            // non-numeric eventId.
            if (2 == task.status) {
                if (task.events !=null && task.events.size() > 0){
                    taskInfo.taskId = Integer.parseInt(task.events.get(0).eventId);
                    taskInfo.eventId = Integer.parseInt(task.events.get(0).eventId);
                }else {
                    taskInfo.taskId = task.id;
                    taskInfo.eventId = task.id;
                }

                AdSdkManager.getInstance().showAdV2(1,35,taskInfo,null,null);
                return;
            }
        }
        // Reached for all other codes, and for these two codes when neither status is 2.
        ServiceManager.getService(FastAppComService.class).transTaskClick(context, task, info, true);
    }
}
