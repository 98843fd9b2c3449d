/*
 * Holds one achievement's fields as strings exactly as received, leaving every number and state
 * check to the caller. The caller must parse total and finish itself and compare state as a
 * string. Serializable, so an instance can be put into an Intent or Bundle as an extra.
 */
package com.qualavel.entertainment.task.model;

import java.io.Serializable;

/**
 * One achievement of /pastime/task (achieve list). total and finish are numeric strings for the
 * progress bar; state "2" can be claimed (type 2 with id), "3" is done, anything else is in
 * progress.
 */
public class AchievementBean implements Serializable {
    private String id;
    private String title;
    private String coin;
    /**
     * total and finish may be null or not numeric; check them before parsing for the progress bar.
     */
    private String total;
    private String finish;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
