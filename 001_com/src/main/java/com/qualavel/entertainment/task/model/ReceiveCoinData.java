package com.qualavel.entertainment.task.model;

import java.io.Serializable;

/**
 * Payload of /pastime/coin: the coins granted by a claim, as a numeric string.
 */
public class ReceiveCoinData implements Serializable {
    private String coin;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
