/*
 * Response envelope whose data is a bare int count of coins.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Reply to the double request; data is the doubled coin amount, an int that stays 0 if never set.
 */
public class CoinDoubleResponse extends BaseResponse {
    public int data; //双倍奖励的金币数
}
