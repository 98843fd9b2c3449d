/*
 * Callback run only after a tap on the full-strip tip has dismissed it.
 */
package com.qualavel.client.pinyin.guide;

/**
 * The first "the strip is full" guide was tapped: claim the coins.
 */
public interface IFirstGoldFullGuideEvent {
    void onClickGold();
}
