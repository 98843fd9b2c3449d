// Stand-in for the NetEase ReadWap reader SDK (com.netease.readwap): runs a native function the reader page calls by name.
package com.netease.readwap;

public interface IRegisterNativeFunctionCallback {
    void onHandle(String functionName, String params, IHandlerCallback callback);
}
