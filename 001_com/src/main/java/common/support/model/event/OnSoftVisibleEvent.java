/*
 * Event carrying a single public visibility flag, set by the constructor but still writable by any
 * holder.
 */
package common.support.model.event;

/**
 * Posted by the keyboard when its window is shown (true) or hidden (false). Pops over the keyboard
 * close on it.
 */
public class OnSoftVisibleEvent {
    public boolean isVisible;

    public OnSoftVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
