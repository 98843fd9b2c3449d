package common.support.model.event;

/**
 * Posted when a home dialog (guide, pop-up) has closed, so MainA may show the next one.
 */
public class DialogDismissEvent {
}
