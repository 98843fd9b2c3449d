/*
 * Serializable account part of the user, filled by parsing. Coin counts are strings and must be
 * parsed; cash is a double.
 */
package common.support.model;

import java.io.Serializable;

/**
 * The user's coin account as sent with the login data and stored as JSON by UserUtils. balance and
 * coinToday are coin counts sent as strings; cashBalance is money in yuan.
 */
public class LoginAccountItem implements Serializable {
    /**
     * Coin count as text; parse it before doing any sums, since null or an empty string will not
     * parse.
     */
    private String balance;
    private String coinToday;
    /**
     * Yuan as a double, so values like 0.1 are not exact; round when displaying.
     */
    private double cashBalance;
    /**
     * Bind flag as an int rather than a boolean; 0 is also the default.
     */
    private int hasBind;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCoinToday() {
        return coinToday;
    }

    public void setCoinToday(String coinToday) {
        this.coinToday = coinToday;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }

    public int getHasBind() {
        return hasBind;
    }

    public void setHasBind(int hasBind) {
        this.hasBind = hasBind;
    }
}
