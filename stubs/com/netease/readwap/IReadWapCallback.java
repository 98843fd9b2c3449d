// Stand-in for the NetEase ReadWap reader SDK (com.netease.readwap): what the reader page asks of the app (theme, ticket, progress, purchase, login).
package com.netease.readwap;

public interface IReadWapCallback {
    void notifyThemeChanged(boolean isDayMode);

    void saveSDKAuth(String sdkAuth);

    void notifyCurrentBookProgress(String bid, String chaptersOrder, double chaptersPercent);

    void doPay(String channelId, int payCount, int orderType, IPayResultListener payResultListener);

    void doLogin(ISetSDKAuthListener setSDKAuthListener, String loginType);
}
