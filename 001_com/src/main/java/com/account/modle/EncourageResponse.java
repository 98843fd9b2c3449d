/*
 * Carries a BaseResponse envelope whose nested Data holds the Encourage entries, a withdrawCoin
 * count and the hasWithdraw flag, all filled through setters and read through getters.
 */
package com.account.modle;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the Me page's coin tasks.
 */
public class EncourageResponse extends BaseResponse {
    /**
     * Null until setData is called, so callers check it before reading.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null rather than empty when never set.
         */
        private List<Encourage> encourage;
        /**
         * Reads 0, and hasWithdraw false, until set.
         */
        private int withdrawCoin;
        private boolean hasWithdraw;

        public List<Encourage> getEncourage() {
            return encourage;
        }

        public void setEncourage(List<Encourage> encourage) {
            this.encourage = encourage;
        }

        public int getWithdrawCoin() {
            return withdrawCoin;
        }

        public void setWithdrawCoin(int withdrawCoin) {
            this.withdrawCoin = withdrawCoin;
        }

        public boolean isHasWithdraw() {
            return hasWithdraw;
        }

        public void setHasWithdraw(boolean hasWithdraw) {
            this.hasWithdraw = hasWithdraw;
        }
    }
}
