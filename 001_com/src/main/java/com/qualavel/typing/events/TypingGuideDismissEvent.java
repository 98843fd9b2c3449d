/*
 * Posts a field-less marker event on the default EventBus via send.
 */
package com.qualavel.typing.events;

import org.greenrobot.eventbus.EventBus;

public class TypingGuideDismissEvent {
    public static void send() {
        EventBus.getDefault().post(new TypingGuideDismissEvent());
    }
}
