package common.support.model;

/**
 * Posted when the time of a timed task has been saved.
 */
public class TaskTimeSaveEvent {
}
