/*
 * It has no constructor, so the sender sets both public fields; an unset goldTaskType reads as 0.
 */
package common.support.model.event;

import common.support.model.TaskInfo;

/**
 * Asks the keyboard to open the ad pop for taskInfo over its window.
 */
public class PopWindowEvent {
    public TaskInfo taskInfo;
    /**
     * Page action of the flow that asks for the pop (0: typing coins).
     */
    public int goldTaskType;

}
