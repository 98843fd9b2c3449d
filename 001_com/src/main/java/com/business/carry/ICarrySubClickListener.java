/*
 * Passes the option's id, amount and coupon count, the three values a withdrawal body takes.
 */
package com.business.carry;

/** Hears a tap on an open day option of a coupon withdrawal tier. */
public interface ICarrySubClickListener {
    void onCarrySubClick(int id, double amount, int carryCount);
}
