/*
 * Immutable event telling which keyboard task icon was tapped. All four values are final and set
 * once by the constructor, so every subscriber sees the same data. taskType is compared as text
 * such as "2" or "6", while source is an int.
 */
package common.support.model.event;

/**
 * Posted (sticky) when the user taps the task icon on the keyboard. taskType "1" typing coin task,
 * "2"/"6" time reward (source tells where from), "3" open jumpUrl, "5" sign-up.
 */
public class KeyboardIconEvent {
    private final String taskType;
    private final String taskId;
    private final int source;
    private final String jumpUrl;

    public KeyboardIconEvent(String taskType, String taskId, int source, String jumpUrl) {
        this.taskType = taskType;
        this.taskId = taskId;
        this.source = source;
        this.jumpUrl = jumpUrl;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getSource() {
        return source;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
