package com.qualavel.client.model.me;

import com.qualavel.client.model.BaseResponse;

import java.util.List;

public class EncourageResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance needs an enclosing EncourageResponse to be
     * created.
     */
    public class Data {
        private List<Encourage> encourage;
        /**
         * Primitive fields: a new Data holds 0 and false until set, never null.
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
