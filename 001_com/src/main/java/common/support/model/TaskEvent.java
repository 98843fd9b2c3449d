package common.support.model;

import java.io.Serializable;

/**
 * One reward step of a UserTask: the event to report and the coins it pays.
 */
public class TaskEvent implements Serializable {
    public String eventId;
    public int score;
    public int coin;
}
