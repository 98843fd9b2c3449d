/*
 * Carries one meme, template or button entry between the server answers, the expression lists and
 * the share code, as a field holder whose getters and setters store values unchanged. The type
 * checks derive from imgType, the audit checks from auditStatus and the report state from
 * reportingStatus, each compared with the constants below. It crosses a Parcel as a single
 * serialized object, so every non-transient field travels together, while isSelect is left behind.
 */
package com.fennetec.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * One expression image (meme) or template. auditStatus: 0 under review, 1 passed, 2 rejected.
 * The keyboard's expression strip reads the image fields (id, name, urls, gif flag, size) and
 * selfImgType (1: picked in the keyboard).
 */
public class EmotionBean implements Serializable, Parcelable {
    /**
     * imgType: a plain picture, a template of the library (takes text), a picture the user uploaded
     * as a template, an expression the user made.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEMPLATE = 1;
    public static final int TYPE_USER_UPLOAD = 2;
    public static final int TYPE_USER_MADE = 3;
    public static final int AUDIT_PENDING = 0;
    public static final int AUDIT_PASSED = 1;
    public static final int AUDIT_REJECTED = 2;

    private long uploadId;
    private String url;
    /**
     * URL-encoded style string of the template's text layers.
     */
    private String styles;
    /**
     * Defaults to passed, so a bean built locally counts as passed until setAuditStatus says
     * otherwise. isAuditPassed tests only for 1 and isAuditPending only for 0, so a rejected bean
     * (2) answers false to both.
     */
    private int auditStatus = AUDIT_PASSED;
    private String imgId;
    private String imgName;
    private String urlPrefix;
    private String isGif;
    private String weakUrl;
    private String firstUrl;
    /**
     * Width divided by height. EmotionAdapter's grid divides the item width by it to get the item
     * height, and treats zero or less as square.
     */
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
    private int imgType;
    private List<String> tags;
    /**
     * Kept as an int, which setIsFavor sets to 0 or 1. isFavor treats any non-zero value as
     * collected, while getIsFavor returns the raw number.
     */
    private int isFavor;
    /**
     * -1 not reported; 0 reported, under review.
     */
    private int reportingStatus = -1;
    /**
     * Made on this device and not yet known to the server.
     */
    private boolean local;
    /**
     * A list entry that is no picture but a button (add / make), drawn from resId.
     */
    public boolean isMoke;
    /**
     * Transient, so Java serialization and therefore writeToParcel drop it, and a bean rebuilt
     * from a Parcel starts unselected.
     */
    public transient boolean isSelect;
    private int resId;

    public EmotionBean() {
    }

    /**
     * Builds a button entry: only resId and isMoke are set, and all image fields stay null or
     * zero.
     */
    public EmotionBean(int resId, boolean isMoke) {
        this.resId = resId;
        this.isMoke = isMoke;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    /**
     * True for both library templates and user-uploaded templates; a user-made expression (3) is
     * not a template.
     */
    public boolean isTemplate() {
        return imgType == TYPE_TEMPLATE || imgType == TYPE_USER_UPLOAD;
    }

    public boolean isUserUpload() {
        return imgType == TYPE_USER_UPLOAD;
    }

    public boolean isUserCreatedExpression() {
        return imgType == TYPE_USER_MADE;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isAuditPassed() {
        return auditStatus == AUDIT_PASSED;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public boolean isFavor() {
        return isFavor != 0;
    }

    /**
     * Stores 1 or 0; for example, setIsFavor(true) makes getIsFavor return 1.
     */
    public void setIsFavor(boolean favor) {
        this.isFavor = favor ? 1 : 0;
    }

    /**
     * Only 0 counts as reporting; the default -1 and any other value answer false.
     */
    public boolean isReporting() {
        return reportingStatus == 0;
    }

    public void setReportingStatus(int reportingStatus) {
        this.reportingStatus = reportingStatus;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one Serializable, so every field type it holds must stay
        // serializable, Position included, or writing fails.
        dest.writeSerializable(this);
    }

    public static final Creator<EmotionBean> CREATOR = new Creator<EmotionBean>() {
        @Override
        public EmotionBean createFromParcel(Parcel source) {
            // Casts the deserialized object back; it is a new instance whose transient isSelect is
            // false.
            return (EmotionBean) source.readSerializable();
        }

        @Override
        public EmotionBean[] newArray(int size) {
            return new EmotionBean[size];
        }
    };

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
        /**
         * Plain mutable coordinates; start and end stay null until set.
         */
        public float x;
        public float y;
    }
}
