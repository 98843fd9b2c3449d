/*
 * Holds one circle's data as a Serializable bean: ids, title, logo, description, follower count,
 * follow flags, a creation time and type fields. Every field is read and written through plain
 * getters and setters. The ID field is exposed under the topicId accessor names, and toString
 * prints a subset of the fields.
 */
package com.qualavel.client.ui.adapter;

import java.io.Serializable;

public class CircleEntity implements Serializable {
    /**
     * Fixed, so Java serialization uses this value instead of computing one from the class's
     * structure.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Read and written only through getTopicId and setTopicId.
     */
    private int ID;//圈子ID
    private int ownerId;  //圈主ID
    private int myMemberId;
    private String title;//标题
    private String logoImg;//logo
    private String memo;//介绍
    private int attentionCount;//关注数
    private int isAttention; //是否关注了
    private int isDefault;
    private long createDate;
    private int extra;
    /**
     * Protected, unlike the other fields, so subclasses can set it directly. TYPE_NORMAL (0) and
     * TYPE_HOT (1) are its named values, though nothing in this class checks it.
     */
    protected int type;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HOT = 1;
    private String recommendDesc;
    /**
     * Starts at 0 unless setCircleType is called.
     */
    private int circleType = 0;
    private int attentionStatus;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getMyMemberId() {
        return myMemberId;
    }

    public void setMyMemberId(int myMemberId) {
        this.myMemberId = myMemberId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTopicId(int topicId) {
        this.ID = topicId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getTopicId() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public CircleEntity() {
        super();
    }

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public void setRecommendDesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public int getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    @Override
    public String toString() {
        // Leaves out myMemberId, extra, type, recommendDesc, circleType and attentionStatus.
        return "CircleEntity [topicId=" + ID + ", ownerId=" + ownerId + ", title=" + title + ", logoImg=" + logoImg + ", memo=" + memo
                + ", attentionCount=" + attentionCount + ", isAttention=" + isAttention + ", createDate=" + createDate + ", isDefault="
                + isDefault + "]";
    }

}
