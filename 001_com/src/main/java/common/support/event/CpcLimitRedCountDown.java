package common.support.event;

/**
 * Posted when the countdown to the next refresh of the CPC-limited cash red packet ended.
 */
public class CpcLimitRedCountDown {
}
