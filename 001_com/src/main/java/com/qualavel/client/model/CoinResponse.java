package com.qualavel.client.model;

public class CoinResponse extends BaseResponse {
    /**
     * Stays null until setData runs; read it only after checking.
     */
    private CoinResult data;

    public CoinResult getData() {
        return data;
    }

    public void setData(CoinResult data) {
        this.data = data;
    }
}
