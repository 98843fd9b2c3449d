/*
 * Single-method callback, so callers can pass a lambda for ad taps.
 */
package com.qualavel.adlib.interfaces;

/**
 * Told when the user taps an ad view.
 */
public interface OnAdClickListener {
    void onAdClick();
}
