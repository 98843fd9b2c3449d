/*
 * CashWithdrawalTab implements this to clear its daily choice, so that only one tier stays chosen.
 */
package com.business.carry.widget;

/** Hears that the user chose another coupon withdrawal tier. */
public interface IDailyCashItemClickListener {
    void onDailyCashItemClick();
}
