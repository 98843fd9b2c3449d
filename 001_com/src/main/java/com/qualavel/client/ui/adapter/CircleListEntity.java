/*
 * Carries the paging and status fields of one circle-list response: a return code and message,
 * page count, size and number, and a hasTopic flag, each with a getter and setter.
 */
package com.qualavel.client.ui.adapter;

public class CircleListEntity {

    /**
     * Every field stays at 0, null or false until its setter is called.
     */
    private int retCode;
    private String retMessage;
    private int pageCount;
    private int pageSize;
    private int pageNo;
    private boolean hasTopic;

    /**
     * The boolean getter uses the "is" prefix, as bean tools expect for boolean properties.
     */
    public boolean isHasTopic() {
        return hasTopic;
    }

    public void setHasTopic(boolean hasTopic) {
        this.hasTopic = hasTopic;
    }

    public CircleListEntity() {
        super();
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    @Override
    public String toString() {
        return "CircleListEntity [retCode=" + retCode + ", retMessage=" + retMessage + ", pageCount=" + pageCount + ", pageSize="
                + pageSize + ", pageNo=" + pageNo + ", hasTopic=" + hasTopic + ", topicList=" + "" + ", topic=]"
                ;
    }

}
