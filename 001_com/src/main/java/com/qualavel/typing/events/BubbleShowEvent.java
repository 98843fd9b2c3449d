/*
 * Carries an InputProgressBubble to subscribers of the default EventBus; send wraps the bubble in
 * a new event and posts it.
 */
package com.qualavel.typing.events;

import com.qualavel.typing.icon.InputProgressBubble;

import org.greenrobot.eventbus.EventBus;

public class BubbleShowEvent {

    public InputProgressBubble bubble;

    public BubbleShowEvent(InputProgressBubble bubble) {
        this.bubble = bubble;
    }

    public static void send(InputProgressBubble bubble) {
        EventBus.getDefault().post(new BubbleShowEvent(bubble));
    }
}
