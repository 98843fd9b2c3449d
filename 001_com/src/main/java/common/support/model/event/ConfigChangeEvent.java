package common.support.model.event;

/**
 * Posted by ConfigUtils after a new ParameterConfig has been stored.
 */
public class ConfigChangeEvent {
}
