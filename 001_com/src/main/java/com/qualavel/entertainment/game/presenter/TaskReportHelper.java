/*
 * Reports visits and play time for the single task id the helper was built with. onGameStart
 * stamps the current time, and onGameStop turns the elapsed time into whole seconds and reports
 * it, so the two must be called in that order. reportTaskVisit sends a click report. Both reports
 * use type "1" and skip an empty task id.
 */
package com.qualavel.entertainment.game.presenter;

import com.qualavel.entertainment.task.model.EntertainmentApi;

import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import java.util.HashMap;

public class TaskReportHelper {


    private long currentResumeTime = 0;
    private String mTaskId;

    public TaskReportHelper(String taskId) {
        this.mTaskId = taskId;
    }

    public void onGameStart() {
        currentResumeTime = System.currentTimeMillis();
    }

    public void onGameStop() {
        // Elapsed time is truncated to whole seconds: a start at 10,000 ms and a stop at 75,500 ms
        // give 65. Anything under one second gives 0, which is not reported.
        int playTime = (int) ((System.currentTimeMillis() - currentResumeTime) / 1000);
        reportTaskPlayTime(this.mTaskId, playTime);
    }

    public void reportTaskVisit() {
        if (StringUtils.isEmpty(mTaskId)) {
            return;
        }
        Logger.d("TaskReportHelper", "reportTaskPlayTime taskId = " + mTaskId);
        new EntertainmentApi().reportEntertainmentClick(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("relateId", mTaskId);
                hashMap.put("type", "1");
                return hashMap;
            }

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {

            }
        });
    }

    private void reportTaskPlayTime(String taskId, int playTime) {
        if (StringUtils.isEmpty(taskId) || playTime <= 0) {
            return;
        }
        Logger.d("TaskReportHelper", "reportTaskPlayTime taskId = " + taskId + " playTime = " + playTime);
        new EntertainmentApi().reportEntertainmentTime(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("relateId", taskId);
                hashMap.put("type", "1");
                // cost is sent as an int here, while TTGameHelper sends it as a string.
                hashMap.put("cost", playTime);
                return hashMap;
            }

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {

            }
        });
    }
}
