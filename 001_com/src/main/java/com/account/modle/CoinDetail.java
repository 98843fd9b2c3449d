/*
 * Entry of the coin log as read from the server; its getters turn the fields into display values:
 * a formatted time, and a credit or debit type taken from the sign of coin.
 */
package com.account.modle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the user's coin log (/pocket/coin/list): coins (negative when spent), what they
 * were for and when. Type 1 is a credit, 2 a debit.
 */
public class CoinDetail {
    private long coin;
    private String title;
    private long createTime;

    public long getCoin() {
        return coin;
    }

    public String getSubTypeDesc() {
        return title;
    }

    public String getTime() {
        // Builds a new formatter on each call and uses the device's time zone for the epoch
        // milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(createTime));
    }

    public int getType() {
        // Zero counts as a credit: coin 0 gives 1, and coin -5 gives 2.
        return coin >= 0 ? 1 : 2;
    }
}
