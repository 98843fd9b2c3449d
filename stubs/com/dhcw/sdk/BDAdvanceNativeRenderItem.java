// Stand-in for the BD advance ad SDK's native render ad item (com.dhcw.sdk): one loaded ad that
// the app binds into its own views. The app only passes it through its ad listeners.
package com.dhcw.sdk;

public class BDAdvanceNativeRenderItem {

    private final String adId;

    public BDAdvanceNativeRenderItem(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
