/*
 * Two-field bean filled by the app and serialized to JSON for the page.
 */
package common.support.model;

/**
 * Result of adding coins, handed to a task web page as JSON (addCoinCallback).
 */
public class CoinResult {
    /**
     * Result code passed to the page, separate from any server response code.
     */
    private int code;
    private int coin;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
