/*
 * Response envelope whose data holds the granted coin count. data stays null when the answer lacks
 * it.
 */
package common.support.fwindow;

import common.support.model.BaseResponse;

/**
 * Answer of the side-activity coin request (CQRequestTool.sideCoin).
 */
public class CoinTimeCfgResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * Coins granted; 0 when nothing was granted.
         */
        public int coin;
    }
}
