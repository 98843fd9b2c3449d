/*
 * Callback from showGetThreeGoldGuide, run when the tip closes or cannot show.
 */
package com.qualavel.client.pinyin.guide;

/**
 * The "claimed three times" guide over the keyboard was closed.
 */
public interface IGetThreeGoldEvent {
    void onDismiss();
}
