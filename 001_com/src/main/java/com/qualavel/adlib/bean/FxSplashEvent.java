/*
 * A single string is the whole payload, and subscribers tell a close from a click by comparing it.
 */
package com.qualavel.adlib.bean;

/**
 * EventBus event from the FengXing splash ad. eventType is "onClose" or "onClick".
 */
public class FxSplashEvent {
    private String eventType;

    public FxSplashEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return this.eventType;
    }

    public void setEventType(String str) {
        this.eventType = str;
    }
}
