package common.support.event;

/**
 * Posted when the wallet changed (a withdrawal sent, coupons received).
 */
public class OnCashCarryChangeEvent {
}
