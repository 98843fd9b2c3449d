/*
 * Holds one watermark's id, text and style as read-only values and is Serializable so it can
 * travel whole; only status can change after it is built.
 */
package com.fennetec.modle.response;

import java.io.Serializable;

/**
 * One watermark of the user. status 1 marks the watermark in use.
 */
public class WatermarkData implements Serializable {
    private long id;
    private String watermarkText;
    private String watermarkStyle;
    /**
     * Only 1 means in use. setStatus lets a caller mark or unmark it locally without a new answer.
     */
    private int status;

    public long getId() {
        return id;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public String getWatermarkStyle() {
        return watermarkStyle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
