/*
 * A plain data holder with two public fields and no behaviour of its own.
 */
package com.business.modle.carry;

/**
 * Parameters of the coupon page of the ad SDK: is_ine the coupon user type, memberid the user.
 */
public class CarryPageInfo {
    public int is_ine;
    public String memberid;
}
