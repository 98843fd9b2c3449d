/*
 * Carries an int index through the default EventBus; send builds the event and posts it in one
 * call.
 */
package com.qualavel.typing.events;

import org.greenrobot.eventbus.EventBus;

public class BubbleDisappearEvent {
    public int index;

    public BubbleDisappearEvent(int index) {
        this.index = index;
    }

    public static void send(int index) {
        EventBus.getDefault().post(new BubbleDisappearEvent(index));
    }
}
