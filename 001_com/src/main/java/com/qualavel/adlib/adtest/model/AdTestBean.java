/*
 * Plain holder that pairs an ad position id with one channel bean. Both fields start null and are
 * only set through the setters, with no checks.
 */
package com.qualavel.adlib.adtest.model;

import com.qualavel.adlib.bean.AdChannelBean;

/**
 * One row of the ad config test list: an ad position and one of its channels.
 */
public class AdTestBean {
    private String adPositionId;
    private AdChannelBean adChannelBean;

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public AdChannelBean getAdChannelBean() {
        return adChannelBean;
    }

    public void setAdChannelBean(AdChannelBean adChannelBean) {
        this.adChannelBean = adChannelBean;
    }
}
