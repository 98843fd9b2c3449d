package com.business.withdrawals;

/**
 * A CPA app task was opened: check the CPA tasks again.
 */
public class OnRequestCpaEvent {
}
