package com.qualavel.client.model.response.coin;

import com.qualavel.client.model.BaseResponse;

public class ConfirmOrDoubleCoinResponse extends BaseResponse {
    public ConfirmDoubleData data;

    /**
     * Non-static inner class; coin and balance are primitives and read 0 until set.
     */
    public class ConfirmDoubleData{
        public int coin;
        public int balance;
    }
}
