/*
 * Single-method callback with no failure method, so callers hear nothing on failure.
 */
package common.support.fwindow;

/**
 * Answer of KbAvPort.getSideCoin: the coins granted, called only for a positive amount.
 */
public interface KbvCoinCallback {

    void onSuccess(int coin);
}
