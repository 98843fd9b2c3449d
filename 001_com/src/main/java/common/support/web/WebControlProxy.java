/*
 * An empty class with only a no-argument constructor; it holds no state and has no methods.
 */
package common.support.web;

/**
 * Control handle of a web page (BaseWebFragment). Pages that talk to their H5 through the
 * JS bridge use the bridge proxy of BaseWebBridgeFragment instead; nothing in this build calls
 * into this handle yet.
 */
public class WebControlProxy {

    public WebControlProxy() {
    }
}
