package common.support.model.event;

/**
 * Posted when coins changed outside the home screen, so it reloads its data.
 */
public class RefreshMainDataEvent {
}
