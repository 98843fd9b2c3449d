/*
 * Empty marker event, posted on EventBus after a task reward claim succeeds.
 */
package com.qualavel.entertainment.task.event;

public class TaskRefreshEvent {
}
