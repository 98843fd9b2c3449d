// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): one loaded ad, which draws itself into a
// container as a feed card (bindView) or as a splash (showSplashView).
package com.elvenor.advlib.core;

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

    void bindView(ViewGroup container, ADEventListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    ICliBundle convert2ICliBundle();
}
