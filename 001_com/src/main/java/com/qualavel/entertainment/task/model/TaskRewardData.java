/*
 * Reward pack progress: the pack entries plus maximum and completed counts, both held as strings
 * that the presenter parses.
 */
package com.qualavel.entertainment.task.model;

import java.io.Serializable;
import java.util.List;

public class TaskRewardData implements Serializable {
    private List<TaskRewardBean> packs;
    private String maxNum;//最大数量
    /**
     * Clamped to the first entry's termLimit before display. For example, finishNum 7 with
     * termLimit 5 is shown as 5.
     */
    private String finishNum;//已完成任务数量

    public List<TaskRewardBean> getPacks() {
        return packs;
    }

    public void setPacks(List<TaskRewardBean> packs) {
        this.packs = packs;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }
}
