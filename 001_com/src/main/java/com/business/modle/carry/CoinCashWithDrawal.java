package com.business.modle.carry;

/**
 * A coin withdrawal tier: amount in yuan, type the tier's kind.
 */
public class CoinCashWithDrawal {
    public String id;
    public int type;
    public String amount;
}
