package common.support.model;

public class ConfirmOrDoubleCoinResponse extends BaseResponse {
    public ConfirmDoubleData data;

    /**
     * Numbers read 0 until set.
     */
    public static class ConfirmDoubleData {
        public int coin;
        public int balance;
        /**
         * How many times the coins can be doubled by watching a video (0: no double offer).
         */
        public int times;
    }
}
