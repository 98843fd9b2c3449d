/*
 * Response of the guide coin claim; data holds only the coin amount.
 */
package com.qualavel.typing.data;

import common.support.model.BaseResponse;

public class ReceiveGuideCoinResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int coin;
    }
}
