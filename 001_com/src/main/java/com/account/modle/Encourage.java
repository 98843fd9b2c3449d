/*
 * Holds one coin task and a display string together. Both fields start null and are only stored
 * and read through the plain accessors.
 */
package com.account.modle;

import common.support.model.UserTask;

public class Encourage {
    private UserTask coinTask;
    private String extShow;

    public UserTask getCoinTask() {
        return coinTask;
    }

    public void setCoinTask(UserTask coinTask) {
        this.coinTask = coinTask;
    }

    public String getExtShow() {
        return extShow;
    }

    public void setExtShow(String extShow) {
        this.extShow = extShow;
    }
}
