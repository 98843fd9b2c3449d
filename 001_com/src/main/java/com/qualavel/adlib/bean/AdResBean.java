/*
 * Serializable bean for one default ad resource with no logic: each field is set and read as is,
 * and any field never set stays null.
 */
package com.qualavel.adlib.bean;

import java.io.Serializable;

/**
 * One bundled default ad resource: what to show and where a tap leads.
 */
public class AdResBean implements Serializable {
    private String resCode;
    private String title;
    private String imgUrl;
    /**
     * The tap target, stored without any check of its form.
     */
    private String jumpUrl;

    public String getResCode() {
        return this.resCode;
    }

    public void setResCode(String str) {
        this.resCode = str;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String str) {
        this.imgUrl = str;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public void setJumpUrl(String str) {
        this.jumpUrl = str;
    }
}
