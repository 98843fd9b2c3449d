/*
 * Callbacks from SparkButton; buttonState is the button's isChecked value at the moment each event
 * fires.
 */
package com.qualavel.client.pinyin.widiget.spark;

import android.widget.ImageView;

/**
 * Events of a SparkButton: its checked state changed, and its animations started and ended.
 */
public interface SparkEventListener {

    /**
     * Sent only when the checked state actually changes.
     */
    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
