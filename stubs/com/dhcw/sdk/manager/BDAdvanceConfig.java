// Stand-in for the BD advance ad SDK's configuration (com.dhcw.sdk.manager): keeps the OAID the
// app hands to it.
package com.dhcw.sdk.manager;

public class BDAdvanceConfig {

    private static volatile BDAdvanceConfig sInstance;
    private volatile String oaid = "";

    public static BDAdvanceConfig getInstance() {
        if (sInstance == null) {
            synchronized (BDAdvanceConfig.class) {
                if (sInstance == null) {
                    sInstance = new BDAdvanceConfig();
                }
            }
        }
        return sInstance;
    }

    public BDAdvanceConfig setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
        return this;
    }
}
