/*
 * Serializable bean for one ad position code: code, the kp flag and the list of channels. The
 * fields are only set and read, with no checks, and each stays null until it is set.
 */
package com.qualavel.adlib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Channel list configured for one ad position code. kp is "1" when the position is an active open
 * screen ad.
 */
public class AdConfig implements Serializable {
    private String code;
    private String kp;
    /**
     * Null until set; callers must check it before walking the channels.
     */
    private List<AdChannelBean> configList;

    public String getCode() {
        return this.code;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public String getKp() {
        return this.kp;
    }

    public void setKp(String str) {
        this.kp = str;
    }

    public List<AdChannelBean> getConfigList() {
        return this.configList;
    }

    public void setConfigList(List<AdChannelBean> list) {
        this.configList = list;
    }
}
