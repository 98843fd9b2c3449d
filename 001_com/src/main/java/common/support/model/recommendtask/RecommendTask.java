/*
 * Read-only record of one recommended task. It has only getters, so deserialisation sets every
 * field. id and taskId are separate numbers. status and prize are ints, so a missing status reads
 * as 0, which is neither 1 nor 2.
 */
package common.support.model.recommendtask;

import java.io.Serializable;

import common.support.model.UserTask;

/**
 * One recommended money-making task (TypingPageResponse.Data.recommendList, the sign detail page's
 * grid): its picture, tag colour and title, status (1: to do, 2: coins to claim, else done), the
 * coins it pays and the coin task behind it.
 */
public class RecommendTask implements Serializable {
    private int id;
    private int taskId;
    private String title;
    private String smallImage;
    private String imageColor;
    private int status;
    private int prize;
    /**
     * The linked coin task; null when the answer has no coinTask.
     */
    private UserTask coinTask;

    public int getId() {
        return id;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getImageColor() {
        return imageColor;
    }

    public int getStatus() {
        return status;
    }

    public int getPrize() {
        return prize;
    }

    public UserTask getCoinTask() {
        return coinTask;
    }
}
