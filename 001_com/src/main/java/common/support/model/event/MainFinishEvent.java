/*
 * Marker event with no data; send() posts it on the default EventBus as a plain, non-sticky event.
 */
package common.support.model.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells MainA that the flow which brought it forward is over, so it may step back.
 */
public class MainFinishEvent {

    public static void send() {
        EventBus.getDefault().post(new MainFinishEvent());
    }
}
