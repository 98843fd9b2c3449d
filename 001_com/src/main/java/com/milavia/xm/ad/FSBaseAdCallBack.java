package com.milavia.xm.ad;

public interface FSBaseAdCallBack {
    /**
     * From FSAbsAdLoader, p1 is 0 for an empty ad list and 1 otherwise.
     */
    void onAdLoadedFail(int p1, String p2);

    void onClick();
}
