package common.support.event;

/**
 * Posted when the coupon count changed and the carry tab should reload its info.
 */
public class OnCarryTabInfoRefreshEvent {
}
