// Stand-in for the NetEase ReadWap reader SDK (com.netease.readwap): the reply to a call the reader page made to a registered native function.
package com.netease.readwap;

public interface IHandlerCallback {
    void onCallback(String result);
}
