package common.support.model.event;

/**
 * Posted (sticky) when a share was asked for.
 */
public class ShareEvent {
}
