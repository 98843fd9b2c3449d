package common.support.model.event;

/**
 * Posted when a reward video ad closes; the reward video screen then ends its flow.
 */
public class PreVideoAdCloseEvent {
}
