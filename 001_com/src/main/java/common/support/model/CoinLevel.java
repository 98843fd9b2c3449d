/*
 * Bean for one level, built in code and serialized to JSON through its getters and setters.
 */
package common.support.model;

/**
 * One reward level of a task web page: reaching score pays coin, reported under eventId.
 */
public class CoinLevel {
    private String eventId;
    /**
     * Threshold the page compares a score against; coin is the reward for reaching it.
     */
    private int score;
    private int coin;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
