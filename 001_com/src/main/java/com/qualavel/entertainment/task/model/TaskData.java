/*
 * Serializable payload of the task list response: reward pack progress, the daily task list, the
 * achievement list and four image strings.
 */
package com.qualavel.entertainment.task.model;

import java.io.Serializable;
import java.util.List;

public class TaskData implements Serializable {
    /**
     * Passed to EntertainmentTaskPresenter.handleRewardData. A null value there clears the
     * presenter's cached pack data, so reward taps are ignored.
     */
    private TaskRewardData pack;
    /**
     * Handed to the view unchanged, so the view may receive null.
     */
    private List<TaskBean> daily;
    private List<AchievementBean> achieve;

    /**
     * The presenter passes backImg and introIcon to the view together in onGetTaskImg.
     */
    private String backImg;
    private String fetchedIcon;
    private String unFetchedIcon;
    private String introIcon;

    public TaskRewardData getPack() {
        return pack;
    }

    public void setPack(TaskRewardData pack) {
        this.pack = pack;
    }

    public List<TaskBean> getDaily() {
        return daily;
    }

    public void setDaily(List<TaskBean> daily) {
        this.daily = daily;
    }

    public List<AchievementBean> getAchieve() {
        return achieve;
    }

    public void setAchieve(List<AchievementBean> achieve) {
        this.achieve = achieve;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getFetchedIcon() {
        return fetchedIcon;
    }

    public void setFetchedIcon(String fetchedIcon) {
        this.fetchedIcon = fetchedIcon;
    }

    public String getUnFetchedIcon() {
        return unFetchedIcon;
    }

    public void setUnFetchedIcon(String unFetchedIcon) {
        this.unFetchedIcon = unFetchedIcon;
    }

    public String getIntroIcon() {
        return introIcon;
    }

    public void setIntroIcon(String introIcon) {
        this.introIcon = introIcon;
    }
}
