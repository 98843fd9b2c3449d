// Stand-in for the JS-bridge library (com.jk.jsbridgecore): a native method that pages call by
// name through BridgeX5WebView.
package com.jk.jsbridgecore;

public interface BridgeHandler {
    /**
     * @param data          the text the page sent
     * @param callBackProxy answers the page; may be called later, from any thread, or not at all
     */
    void handler(String data, CallBackProxy callBackProxy);
}
