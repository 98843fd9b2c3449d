/*
 * Immutable pair of a prop key and its new remaining time, both fixed at construction.
 */
package com.qualavel.entertainment.game.event;

/**
 * Posted when a prop's countdown is restarted with a new remaining time (in milliseconds), for
 * example after a time card extends every running prop.
 */
public class TimerUpdateEvent {
    private long time;
    /**
     * One of the prop keys, as in TimerFinishEvent.
     */
    private String key;

    public TimerUpdateEvent(long time, String key) {
        this.time = time;
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public String getKey() {
        return key;
    }
}
