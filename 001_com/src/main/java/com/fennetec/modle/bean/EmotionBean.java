package com.fennetec.modle.bean;

import java.io.Serializable;

/**
 * One expression image or template of the user. auditStatus: 0 under review, 1 passed,
 * 2 rejected.
 */
public class EmotionBean implements Serializable {
    public static final int AUDIT_PENDING = 0;
    public static final int AUDIT_PASSED = 1;
    public static final int AUDIT_REJECTED = 2;

    private long uploadId;
    private String url;
    /**
     * URL-encoded style string of the template's text layers.
     */
    private String styles;
    private int auditStatus = AUDIT_PASSED;

    public long getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStyles() {
        return styles;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public boolean isAuditPending() {
        return auditStatus == AUDIT_PENDING;
    }
}
