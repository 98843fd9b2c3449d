package com.qualavel.entertainment.task.model;

import java.io.Serializable;

/**
 * Payload of /pastime/status: how many task rewards can be claimed now, as a numeric string.
 */
public class RewardNumData implements Serializable {
    private String cnt;

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
