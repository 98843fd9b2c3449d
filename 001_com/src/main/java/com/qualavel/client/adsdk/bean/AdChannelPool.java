/*
 * Serializable config entry pairing an ad channel with its draw probability and its
 * comma-separated ad type codes.
 */
package com.qualavel.client.adsdk.bean;

import java.io.Serializable;

public class AdChannelPool implements Serializable {
    public double probability;
    public int channel;
    public String adType;

    public String getAdType() {
        return adType;
    }
}
