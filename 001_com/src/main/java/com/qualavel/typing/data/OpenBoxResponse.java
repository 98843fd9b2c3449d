/*
 * Open box response: coin amount, exchange count, ad flag and a ticket string.
 */
package com.qualavel.typing.data;

import common.support.model.BaseResponse;

public class OpenBoxResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int coin;
        public int exchangeNum;
        public boolean adFlag; // 1可以广告
        public String ticket;
    }
}
