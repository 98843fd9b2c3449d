package common.support.model;

import java.io.Serializable;

/**
 * Interstitial (open-screen / plug-in screen) ad settings inside ParameterConfig.
 */
public class InterAdConfig implements Serializable {
    /**
     * 1: the ad is enabled.
     */
    public int enable;
    /**
     * Countdown shown on the ad, in seconds.
     */
    public int countdown;
    /**
     * Least gap between two shows after a cold start, in seconds.
     */
    public long coldStartOpenScreenInterval;
    /**
     * Least gap between two shows after a hot start, in seconds.
     */
    public long hotStartOpenScreenInterval;
}
