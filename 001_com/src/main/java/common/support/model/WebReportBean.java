/*
 * Bean for one statistics event sent from a web page, filled and read through its getters and
 * setters. eventData is null when the page sends none, so a reader must check it before iterating.
 */
package common.support.model;

import java.util.HashMap;

/**
 * A statistics event reported by a web page: action "show", "click" or "close", on page pageNo,
 * event eventId, with optional extra data.
 */
public class WebReportBean {
    private String action;
    private String pageNo;
    private String eventId;
    private HashMap<String, String> eventData;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns this same map rather than a copy, so changes made through it alter the bean.
     */
    public HashMap<String, String> getEventData() {
        return eventData;
    }

    public void setEventData(HashMap<String, String> eventData) {
        this.eventData = eventData;
    }
}
