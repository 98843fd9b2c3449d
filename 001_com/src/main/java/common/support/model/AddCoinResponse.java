package common.support.model;

public class AddCoinResponse extends BaseResponse {
    public AddCoinData data;

    /**
     * The ticket to confirm (or double) the coins with.
     */
    public static class AddCoinData {
        public String ticket;
    }
}
