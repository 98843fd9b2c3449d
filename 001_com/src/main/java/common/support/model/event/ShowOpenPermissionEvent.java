package common.support.model.event;

/**
 * Asks MainA to show the "open in background" permission guide on its next resume.
 */
public class ShowOpenPermissionEvent {
}
