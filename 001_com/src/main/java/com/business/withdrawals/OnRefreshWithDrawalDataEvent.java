package com.business.withdrawals;

/**
 * The withdrawal options may have changed (a promoted app was downloaded or installed): reload them.
 */
public class OnRefreshWithDrawalDataEvent {
}
