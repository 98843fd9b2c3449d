package com.fennetec.modle.bean;

import java.io.Serializable;

/**
 * One expression image (meme) or template. auditStatus: 0 under review, 1 passed, 2 rejected.
 * The keyboard's expression strip reads the image fields (id, name, urls, gif flag, size) and
 * selfImgType (1: picked in the keyboard).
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
    private String imgId;
    private String imgName;
    private String urlPrefix;
    private String isGif;
    private String weakUrl;
    private String firstUrl;
    private float aspectRatio;
    private String watermarkUrl;
    private int width;
    private int height;
    private int selfImgType;
    /**
     * Where the typed text goes on the image (top-left and bottom-right), when the meme takes text.
     */
    public Position start;
    public Position end;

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

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getIsGif() {
        return isGif;
    }

    public void setIsGif(String isGif) {
        this.isGif = isGif;
    }

    public String getWeakUrl() {
        return weakUrl;
    }

    public void setWeakUrl(String weakUrl) {
        this.weakUrl = weakUrl;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSelfImgType() {
        return selfImgType;
    }

    public void setSelfImgType(int selfImgType) {
        this.selfImgType = selfImgType;
    }

    /**
     * A point on the image, in image pixels.
     */
    public static class Position implements Serializable {
        public float x;
        public float y;
    }
}
