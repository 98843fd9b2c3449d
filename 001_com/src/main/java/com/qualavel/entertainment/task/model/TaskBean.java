package com.qualavel.entertainment.task.model;

import common.support.model.UserTask;

import java.io.Serializable;

/**
 * One daily task of /pastime/task (daily list). total and finish are numeric strings for the
 * progress bar and accomplish "1" marks it done. measureType "4" opens the game page; otherwise
 * dailyType "1" opens the nested task's H5 page and "2" starts the SDK game named by relateId.
 */
public class TaskBean implements Serializable {
    private String title;
    private String total;
    private String finish;
    private String accomplish;
    private String dailyType;
    private String measureType;
    private String relateId;
    private UserTask task;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getAccomplish() {
        return accomplish;
    }

    public void setAccomplish(String accomplish) {
        this.accomplish = accomplish;
    }

    public String getDailyType() {
        return dailyType;
    }

    public void setDailyType(String dailyType) {
        this.dailyType = dailyType;
    }

    public String getMeasureType() {
        return measureType;
    }

    public void setMeasureType(String measureType) {
        this.measureType = measureType;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public UserTask getTask() {
        return task;
    }

    public void setTask(UserTask task) {
        this.task = task;
    }
}
