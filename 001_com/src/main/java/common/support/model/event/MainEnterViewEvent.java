/*
 * Empty marker event; send() posts a fresh, non-sticky instance on the default EventBus, so only
 * current subscribers receive it.
 */
package common.support.model.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks MainA to show its entry (suspension) view again, e.g. after a page or pop-up that hid it.
 */
public class MainEnterViewEvent {

    public static void send() {
        EventBus.getDefault().post(new MainEnterViewEvent());
    }
}
