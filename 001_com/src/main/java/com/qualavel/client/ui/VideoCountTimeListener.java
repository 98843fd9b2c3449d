/*
 * Callbacks for a countdown: remaining milliseconds on each tick, then its end.
 */
package com.qualavel.client.ui;

public interface VideoCountTimeListener {
    void onCountTimeTick(long millisUntilFinished);
    void onCountTimeEnd();
}
