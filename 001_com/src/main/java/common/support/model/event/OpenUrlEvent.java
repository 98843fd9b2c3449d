/*
 * Event carrying only the address to open, in a public mutable field.
 */
package common.support.model.event;

/**
 * Posted (sticky) to have TransparentActivity open a URL in a browser.
 */
public class OpenUrlEvent {

    public String url;

    public OpenUrlEvent(String url) {
        this.url = url;
    }
}
