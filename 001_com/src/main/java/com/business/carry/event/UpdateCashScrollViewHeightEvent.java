package com.business.carry.event;

/**
 * Posted when a wallet tab changed its height, so the page scrolls to the new bottom.
 */
public class UpdateCashScrollViewHeightEvent {
}
