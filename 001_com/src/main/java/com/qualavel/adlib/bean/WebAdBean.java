/*
 * Serializable bean carrying one ad position string, stored and returned unchanged.
 */
package com.qualavel.adlib.bean;

import java.io.Serializable;

public class WebAdBean implements Serializable {
    private String adPosition;

    public String getAdPosition() {
        return this.adPosition;
    }

    public void setAdPosition(String str) {
        this.adPosition = str;
    }
}
