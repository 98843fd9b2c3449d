package com.milavia.xm.ad;

/**
 * Player events. onClose also fires after errors and after a click.
 */
public interface FSAdCallBack extends FSBaseAdCallBack {
    void onAdsTimeUpdate(int time);

    void onADShow();

    void onClose();

    void onDuration(int duration);

    void onCreate(FSADView adView);
    void onReady();
}
