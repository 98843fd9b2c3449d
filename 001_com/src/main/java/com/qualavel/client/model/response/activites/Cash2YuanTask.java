/*
 * Groups a list of user tasks and a list of per-day CashDays entries with a day count, a status
 * int and two image strings, filled and read through setters and getters.
 */
package com.qualavel.client.model.response.activites;

import common.support.model.UserTask;

import java.util.List;

public class Cash2YuanTask {
    /**
     * Both lists start null, and the setters keep the reference they are given, so the caller and
     * this object share one list.
     */
    private List<UserTask> tasks;
    private List<CashDays> days;
    /**
     * needDays and twoStatus read 0 until set.
     */
    private int needDays;
    private int twoStatus;
    private String background;
    private String showImg;

    public List<UserTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<UserTask> tasks) {
        this.tasks = tasks;
    }

    public List<CashDays> getDays() {
        return days;
    }

    public void setDays(List<CashDays> days) {
        this.days = days;
    }

    public int getNeedDays() {
        return needDays;
    }

    public void setNeedDays(int needDays) {
        this.needDays = needDays;
    }

    public int getTwoStatus() {
        return twoStatus;
    }

    public void setTwoStatus(int twoStatus) {
        this.twoStatus = twoStatus;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }
}
