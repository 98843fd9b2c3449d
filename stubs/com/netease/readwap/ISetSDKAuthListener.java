// Stand-in for the NetEase ReadWap reader SDK (com.netease.readwap): hands the reader the ticket of a login it asked for.
package com.netease.readwap;

public interface ISetSDKAuthListener {
    void setSDKAuth(String sdkAuth);
}
