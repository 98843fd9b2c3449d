/*
 * Plain serializable bean for one position entry that does no parsing or checking, so a field that
 * was never set stays null and callers convert probability and requests to numbers themselves.
 */
package com.qualavel.adlib.bean;

import java.io.Serializable;

/**
 * One DSP position of a channel, with its request count and pick probability, all held as
 * unparsed strings.
 */
public class AdPositionBean implements Serializable {
    private String dspPositionCode;
    /**
     * No range check is made here; any text is stored as given.
     */
    private String probability;
    private String requests;

    public String getDspPositionCode() {
        return this.dspPositionCode;
    }

    public void setDspPositionCode(String str) {
        this.dspPositionCode = str;
    }

    public String getProbability() {
        return this.probability;
    }

    public void setProbability(String str) {
        this.probability = str;
    }

    public String getRequests() {
        return this.requests;
    }

    public void setRequests(String str) {
        this.requests = str;
    }
}
