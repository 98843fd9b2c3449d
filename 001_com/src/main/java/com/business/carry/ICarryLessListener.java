/*
 * A single callback that gets the amount as a double and the count as an int.
 */
package com.business.carry;

/** Hears that a withdrawal of money needs more coupons than the user has. */
public interface ICarryLessListener {
    void onCarryLess(double money, int canWithdrawalCount);
}
