/*
 * Callback from showLookGoldGuide, run on close, or at once with false when the tip cannot show.
 */
package com.qualavel.client.pinyin.guide;

/**
 * The "look at your coins" guide over the keyboard was closed; isClicked when its button was
 * tapped.
 */
public interface ILookGoldAmountEvent {
    void onDismiss(boolean isClicked);
}
