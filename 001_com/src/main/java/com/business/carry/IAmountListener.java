/*
 * A single success-only callback; the amount arrives as a String that may be null.
 */
package com.business.carry;

public interface IAmountListener {
    /** amount: the cash amount the server offers for the ad, or null. */
    void onSuccess(String amount);
}
