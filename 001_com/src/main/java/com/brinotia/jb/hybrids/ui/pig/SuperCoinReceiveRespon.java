/*
 * Adds the granted count, in a nested data object, to the common fields of BaseResponse.
 */
package com.brinotia.jb.hybrids.ui.pig;

import common.support.model.BaseResponse;

/**
 * Answer of the super-coin grant: data.coin is the number of coins granted.
 */
public class SuperCoinReceiveRespon extends BaseResponse {
    public SuperCoinData data;

    public static class SuperCoinData {
        public int coin;
    }
}
