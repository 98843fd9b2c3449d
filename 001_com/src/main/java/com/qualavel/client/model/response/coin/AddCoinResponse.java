package com.qualavel.client.model.response.coin;

import com.qualavel.client.model.BaseResponse;

public class AddCoinResponse extends BaseResponse {
    public AddCoinData data;

    /**
     * Non-static inner class: creating AddCoinData requires an enclosing AddCoinResponse instance.
     */
    public class AddCoinData{
        public String ticket;
    }
}
