/*
 * Reports task activity for one task id through `TaskApi`: a visit click, and play time measured
 * between `onGameStart` and `onGameStop`. `onGameStart` must be called before `onGameStop` so the
 * stored start time is set. Both reports skip an empty id and discard the server's response.
 */
package com.brinotia.jb.combusiness;

import com.brinotia.jb.combusiness.taskreport.TaskApi;

import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import java.util.HashMap;

public class TaskReportHelper {
    private String mTaskId = "";
    /**
     * Stays 0 until `onGameStart` records the wall-clock start in milliseconds.
     */
    private long currentResumeTime = 0;

    public TaskReportHelper(String taskId) {
        mTaskId = taskId;
    }

    /**
     * 游戏启动
     */
    public void onGameStart() {
        currentResumeTime = System.currentTimeMillis();
    }

    /**
     * 游戏停止
     */
    public void onGameStop() {
        long resumingDuration = System.currentTimeMillis() - currentResumeTime;
        // Integer division truncates: 2999 ms gives 2 seconds, and anything under 1000 ms gives 0,
        // which `reportTaskPlayTime` does not send.
        int second = (int) (resumingDuration / 1000);
        reportTaskPlayTime(mTaskId, second);
    }

    public void reportTaskVisit() {
        // An empty task id sends nothing.
        if (StringUtils.isEmpty(mTaskId)) {
            return;
        }
        Logger.d("TaskReportHelper", "reportTaskPlayTime taskId = " + mTaskId);
        new TaskApi()
                .reportEntertainmentClick(new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {

                    }

                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                        // The request body carries the task id as `relateId` with a fixed `type`
                        // of "1".
                        map.put("relateId", mTaskId);
                        map.put("type", "1");
                        return map;
                    }
                });
    }

    /**
     * 任务埋点， 上传玩游戏
     */
    private void reportTaskPlayTime(String taskId, int second) {
        // Skips the request for an empty id or a duration of zero or less seconds, for example
        // when the clock moved backwards.
        if (StringUtils.isEmpty(taskId) || second <= 0) {
            return;
        }
        Logger.d("TaskReportHelper", "reportTaskPlayTime taskId = " + taskId + " playTime = " + second);
        new TaskApi()
                .reportEntertainmentTime(new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {

                    }

                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                        map.put("relateId", taskId);
                        map.put("type", "1");
                        // `cost` is the play time in whole seconds.
                        map.put("cost", second);
                        return map;
                    }
                });
    }
}
