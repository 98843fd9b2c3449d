package common.support.model.event;

/**
 * Posted by AppFrontBackHelper when the last counted activity stops: the app went to the
 * background.
 */
public class AppBackEvent {
}
