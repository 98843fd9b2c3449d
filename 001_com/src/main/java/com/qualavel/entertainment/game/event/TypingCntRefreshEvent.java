/*
 * Carries a typing count and an exchange count, both fixed at construction and read through
 * getters without a setter.
 */
package com.qualavel.entertainment.game.event;

public class TypingCntRefreshEvent {
    private long typingNumber;
    private long exchangeNumber;

    public TypingCntRefreshEvent(long typingNumber, long exchangeNumber) {
        this.typingNumber = typingNumber;
        this.exchangeNumber = exchangeNumber;
    }

    public long getExchangeNumber() {
        return exchangeNumber;
    }

    public long getTypingNumber() {
        return typingNumber;
    }
}
