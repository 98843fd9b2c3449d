package common.support.model;

/**
 * Answer of the confirm / double coin request: the coins paid and the new balance.
 */
public class ConfirmOrDoubleCoinResponse extends BaseResponse {
    public ConfirmDoubleData data;

    public static class ConfirmDoubleData {
        public int coin;
        public int balance;
    }
}
