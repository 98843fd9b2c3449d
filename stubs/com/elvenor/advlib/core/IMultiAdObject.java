// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): one loaded ad, which draws itself into a
// container as a feed card (bindView) or as a splash (showSplashView).
package com.elvenor.advlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

public interface IMultiAdObject {

    /**
     * Feed-card events.
     */
    interface ADEventListener {
        void onAdClick();

        void onADExposed();

        void onAdFailed(String msg);
    }

    /**
     * Splash events.
     */
    interface SplashEventListener {
        void onObClicked();

        void onObShow();

        void onObSkip();

        void onObTimeOver();
    }

    /**
     * State events of a shown ad (2: a dialog ad was closed).
     */
    interface ADStateListener {
        void onAdEvent(int eventId, Bundle extraInfo);
    }

    void bindView(ViewGroup container, ADEventListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    ICliBundle convert2ICliBundle();

    /**
     * Plays the ad as a reward video; the events go to the request's ADRewardVideoListener.
     */
    void showRewardVideo(Activity activity);

    /**
     * A host message to the shown ad (what, values).
     */
    void sendMessageToAd(int what, Bundle bundle);
}
