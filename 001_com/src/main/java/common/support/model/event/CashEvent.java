package common.support.model.event;

/**
 * Posted after a cash-out; MainA goes back to the typing tab.
 */
public class CashEvent {
}
