/*
 * Plain holder of the exchange result. data groups the three values, each a string kept exactly as
 * received. Nothing is parsed or defaulted here, so any of them, or data itself, may be null.
 */
package com.qualavel.entertainment.game.model;

import common.support.model.BaseResponse;

/**
 * Answer of /pastime/guaji/exchange: collected typing counts turned into coins.
 */
public class ExchangeResponse extends BaseResponse {
    private ExchangeBean data;

    public ExchangeBean getData() {
        return data;
    }

    public void setData(ExchangeBean data) {
        this.data = data;
    }

    /**
     * coin is what this exchange granted, cnt the typing count left over after it and balance
     * the new coin balance; all numeric strings, shown as they are.
     */
    public static class ExchangeBean {
        private String coin;
        private String cnt;
        private String balance;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
