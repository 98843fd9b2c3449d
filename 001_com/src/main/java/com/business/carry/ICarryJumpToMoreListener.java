/*
 * Called after the not-enough dialog's coupon button has closed the dialog.
 */
package com.business.carry;

public interface ICarryJumpToMoreListener {
    void onJumpToCarryMiddle();
}
