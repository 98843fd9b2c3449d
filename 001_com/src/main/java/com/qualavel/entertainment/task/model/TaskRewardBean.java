/*
 * One reward pack entry. The presenter only ever reads the first entry in the list.
 */
package com.qualavel.entertainment.task.model;

import java.io.Serializable;

public class TaskRewardBean implements Serializable {
    /**
     * Sent as the id parameter when claiming. A null or empty id stops gerRewardGold before any
     * request is made.
     */
    private String id;
    /**
     * Parsed as an int and used as the progress maximum in place of the pack data's maxNum.
     */
    private String termLimit;
    private String prize;
    private boolean openPackage;
    /**
     * Only the exact string "2" enables claiming; any other value, null included, leaves claiming
     * off.
     */
    private String status;//2-可领取

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTermLimit() {
        return termLimit;
    }

    public void setTermLimit(String termLimit) {
        this.termLimit = termLimit;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public boolean isOpenPackage() {
        return openPackage;
    }

    public void setOpenPackage(boolean openPackage) {
        this.openPackage = openPackage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
