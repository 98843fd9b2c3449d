/*
 * Pairs one preloaded video object with the time it was cached, which PreLoadVideoManager compares
 * with the clock to expire it after two hours.
 */
package com.qualavel.adlib.adcore.cache;

import java.io.Serializable;

public class AdVideoEntity implements Serializable {

    private Object videoObj;
    private long timeSpan;

    public long getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public Object getVideoObj() {
        return videoObj;
    }

    public void setVideoObj(Object videoObj) {
        this.videoObj = videoObj;
    }
}
