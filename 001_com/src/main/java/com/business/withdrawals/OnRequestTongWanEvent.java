package com.business.withdrawals;

/**
 * A TongWan app task was opened: check the TongWan tasks again.
 */
public class OnRequestTongWanEvent {
}
