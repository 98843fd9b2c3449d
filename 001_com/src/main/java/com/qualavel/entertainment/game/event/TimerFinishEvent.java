/*
 * Immutable message: the key is fixed at construction and only read afterwards, so subscribers can
 * share one instance.
 */
package com.qualavel.entertainment.game.event;

/**
 * Posted when the countdown of an unlocked prop runs out. The key is one of the
 * HangGameManager.KEY_* prop keys.
 */
public class TimerFinishEvent {
    private String key;

    public TimerFinishEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
