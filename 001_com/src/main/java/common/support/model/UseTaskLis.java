/*
 * Groups three UserTask lists and is Serializable, so Java serialization can carry it.
 */
package common.support.model;

import java.io.Serializable;
import java.util.List;

public class UseTaskLis implements Serializable {
    public List<UserTask> novice;
    public List<UserTask> daily;
    public List<UserTask> popUp;
}
