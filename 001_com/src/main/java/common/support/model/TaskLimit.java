/*
 * Serializable record of a task's limits and progress: codes and ids, pop and daily counts, start
 * and receive flags, a count time and an end time; status starts at 1.
 */
package common.support.model;

import java.io.Serializable;

public class TaskLimit implements Serializable {
    public String code;
    public int modelKey;
    public int taskId;
    public int popCount;
    public int remainountLimit;
    public boolean isStart;
    public boolean isReceive;
    public int dailyCountLimit;
    public int remainDailyCountLimit;
    public long taskCountTime;
    public int status = 1;

    /**
     * 编辑领取结束的日期
     */
    public long endTime;

}
