package common.support.model;

/**
 * Answer of the add-coin request: the ticket to confirm (or double) the coins with.
 */
public class AddCoinResponse extends BaseResponse {
    public AddCoinData data;

    public static class AddCoinData {
        public String ticket;
    }
}
