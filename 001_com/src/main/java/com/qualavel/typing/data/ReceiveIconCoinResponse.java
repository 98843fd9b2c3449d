/*
 * Response of the icon coin claim: the coin amount plus a ticket string.
 */
package com.qualavel.typing.data;

import common.support.model.BaseResponse;

public class ReceiveIconCoinResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int coin;
        public String ticket;
    }
}
