/*
 * Wraps an int state in an event and posts it on the default EventBus through the static send
 * helper.
 */
package com.qualavel.typing.events;

import org.greenrobot.eventbus.EventBus;

public class ProgressButtonStateEvent {
    public int state;

    public ProgressButtonStateEvent(int state) {
        this.state = state;
    }

    public static void send(int state) {
        EventBus.getDefault().post(new ProgressButtonStateEvent(state));
    }
}
