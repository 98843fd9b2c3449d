/*
 * Adds to BaseResponse only the parsed TaskData, reached through getData, which returns null until
 * something sets it.
 */
package com.qualavel.entertainment.task.model;

import common.support.model.BaseResponse;

/**
 * Wraps the /pastime/task payload: daily tasks, achievements, the reward packet bar and images.
 */
public class EntertainmentResponse extends BaseResponse {
    private TaskData data;

    public TaskData getData() {
        return data;
    }

    public void setData(TaskData data) {
        this.data = data;
    }
}
