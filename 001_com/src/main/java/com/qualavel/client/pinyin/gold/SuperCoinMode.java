/*
 * Mutable record with public fields that its users read and write directly, without any checks.
 */
package com.qualavel.client.pinyin.gold;

/**
 * What KeyBoardTaskHelper stores about the super coin mode offer: how often it was shown today
 * (count), whether it was tapped (isClick) and when the record was last updated (time, ms).
 */
public class SuperCoinMode {
    public int count;
    public boolean isClick;
    public long time;
}
