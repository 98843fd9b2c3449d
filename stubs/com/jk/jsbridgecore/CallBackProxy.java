// Stand-in for the JS-bridge library (com.jk.jsbridgecore): sends a native handler's answer back
// to the page.
package com.jk.jsbridgecore;

public interface CallBackProxy {
    void onCallBack(String data);
}
