package common.support.model.event;

/**
 * Posted when an ad screen closes; the reward pop over the keyboard closes with it.
 */
public class GdtAdCloseEvent {
}
