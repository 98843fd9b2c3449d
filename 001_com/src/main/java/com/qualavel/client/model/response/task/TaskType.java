/*
 * Groups integer task-type constants. With SOURCE retention, the annotation itself is dropped at
 * compile time.
 */
package com.qualavel.client.model.response.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskType {
    //常规弹屏
    int SCREEN_POP = 1;
    //全屏弹屏
    int SCREEN_POP_FULL = 2;
    int POP_TASK_TYPE = 3;
}
