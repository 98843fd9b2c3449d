/*
 * Serializable daily task entry, parsed from JSON and read through getters. Some fields also have
 * setters so code can update progress or state after a claim.
 */
package common.support.model;

import java.io.Serializable;

/**
 * One entry of the daily task list (DailyGift.infos): the task, its progress and its state.
 * status 2 means done and not yet collected, 3 collected. duration is -1 for tasks counted by
 * times instead of by time.
 */
public class Info implements Serializable {
    /**
     * Id of this entry, separate from taskId, which names the task it belongs to.
     */
    private int id;
    /**
     * Compare with 2 before offering a claim and with 3 to show it as done. Other values,
     * including the default 0, mean neither.
     */
    private int status;
    /**
     * Check for -1 before using it as a time; for tasks counted by times, progress is finishNum of
     * maxNum, for example 2 of 5.
     */
    private int duration;
    private int maxNum;
    private int finishNum;
    /**
     * Linked coin task; may be null when the entry has none.
     */
    private UserTask coinTask;
    private int taskId;
    private String title;
    private String subTitle;
    private int prize;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        // subTitle and prize have no setters, so only parsing fills them.
        return subTitle;
    }

    public int getPrize() {
        return prize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public UserTask getCoinTask() {
        return coinTask;
    }

    public void setCoinTask(UserTask coinTask) {
        this.coinTask = coinTask;
    }
}
