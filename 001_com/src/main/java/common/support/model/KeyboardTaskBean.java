/*
 * Typed envelope whose data holds at most one task. Both data and downSlidingTask may be null when
 * no task is offered.
 */
package common.support.model;

import java.io.Serializable;

/**
 * Answer of /keyboard/reward/configV2: the task offered on the toolbar's task icon
 * (downSlidingTask), or none.
 */
public class KeyboardTaskBean extends BaseResponse {
    /**
     * Null when the answer carries no data, so check it before reading the task.
     */
    public Data data;

    public static class Data implements Serializable {
        /**
         * Null means no task icon is shown.
         */
        public TaskInfo downSlidingTask;
    }

    /**
     * The toolbar task icon: its picture (icon), the page a tap opens (url, an H5 page; empty opens
     * the app's task tab), the coins it pays and its id/code for the click report.
     */
    public static class TaskInfo implements Serializable {
        public int taskId;
        public String taskCode;
        public String title;
        public String icon;
        public String url;
        public int coin;
    }
}
