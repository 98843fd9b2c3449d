/*
 * Empty EventBus signal that getExtraRewardCoin posts after showing the reward dialog.
 */
package com.qualavel.typing.reward;

public class ExtraRewardCoinEvent {
}
