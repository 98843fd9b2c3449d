// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): binds extra listeners to a loaded ad.
package com.elvenor.advlib.core;

public class CPCBindHelper {

    /**
     * The ad reports its state events (close of a dialog ad) to the listener.
     */
    public static void bindAdStateListener(IMultiAdObject adObject, IMultiAdObject.ADStateListener listener) {
        if (adObject instanceof PlainMultiAdObject) {
            ((PlainMultiAdObject) adObject).mStateListener = listener;
        }
    }
}
