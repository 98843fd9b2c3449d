package com.qualavel.client.adsdk.interfaces;

/**
 * Single callback, fired when the ad is closed.
 */
public interface AdListener {

    void OnAdClosed();
}
