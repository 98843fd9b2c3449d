package com.business.modle.carry;

import java.util.List;

import common.support.model.BindsInfo;

/**
 * The wallet: coin and cash balances, the bound payout accounts, the coin withdrawal tiers and,
 * when the coupon withdrawal is open to the user, its config.
 */
public class CarryCashData {
    /** Coins. */
    public int balance;
    /** Cash, in yuan. */
    public double cashBalance;
    /** 1 when the QQ channel is offered. */
    public int qqWithdrawShown;
    public List<BindsInfo> binds;
    public List<CoinCashWithDrawal> normalWithdrawAmountList;
    public CarryWithDrawCouponConfig withdrawCouponConfig;
}
