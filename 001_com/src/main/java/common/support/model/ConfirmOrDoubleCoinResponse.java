package common.support.model;

/**
 * Answer of the confirm / double coin request: the coins paid and the new balance.
 */
public class ConfirmOrDoubleCoinResponse extends BaseResponse {
    public ConfirmDoubleData data;

    public static class ConfirmDoubleData {
        public int coin;
        public int balance;
        /**
         * How many times the coins can be doubled by watching a video (0: no double offer).
         */
        public int times;
    }
}
