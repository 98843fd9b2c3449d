/*
 * Callbacks for a coin reward: the amount received, or an error code with its text.
 */
package com.qualavel.client.adsdk.interfaces;

public interface AdCoinReceiverLister {

    void onReceiverCoinSuccess(int coin);
    void onReceiverCoinError(int errCODE, String errCOntent);
}
