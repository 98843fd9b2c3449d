/*
 * A request description made only of public fields; cashType decides whether cashCarryType or
 * coinType is the meaningful one.
 */
package com.business.modle.carry;

/**
 * One withdrawal the user asked for on the wallet page.
 * cashType 0: paid from the cash balance against coupons (cashCarryType 0 a tier of the withdraw
 * list, 1 a daily tier); cashType 1: paid from the coins (coinType is the tier's type).
 */
public class WithDrawalBody {
    public int id;
    public double amount;
    public int cashType;
    public int cashCarryType;
    public int coinType;
    /** Coupons the tier costs. */
    public int carryCount;
    public String adCode;
}
