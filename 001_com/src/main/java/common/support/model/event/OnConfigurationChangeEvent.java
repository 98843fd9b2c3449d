package common.support.model.event;

/**
 * Posted by the keyboard when the device configuration (orientation, size) changes.
 */
public class OnConfigurationChangeEvent {
}
