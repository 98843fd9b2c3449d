/*
 * Response of the extra reward claim call; data holds only the coin amount granted.
 */
package com.qualavel.typing.data;

import common.support.model.BaseResponse;

public class GetExtraRewardCoinResponse extends BaseResponse {

    /**
     * data : {"extraRewardCoin":1}
     */

    public Data data;

    public static class Data {
        /**
         * extraRewardCoin : 1
         */

        public int extraRewardCoin;
    }
}
