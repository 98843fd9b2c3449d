package com.business.carry.event;

/**
 * Asks the wallet page to reload its data.
 */
public class AutoRefreshCashEvent {
}
