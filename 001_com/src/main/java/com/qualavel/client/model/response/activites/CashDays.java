/*
 * Describes one day in a list of days: whether it is today, a coin range, the user's coins and
 * whether the day is finished.
 */
package com.qualavel.client.model.response.activites;

public class CashDays {
    private boolean today;
    /**
     * minCoin, maxCoin and userCoin are set independently and are not tied to each other here;
     * each reads 0 until set.
     */
    private int minCoin;
    private int maxCoin;
    private int userCoin;
    private boolean hasFinish;

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public int getMinCoin() {
        return minCoin;
    }

    public void setMinCoin(int minCoin) {
        this.minCoin = minCoin;
    }

    public int getMaxCoin() {
        return maxCoin;
    }

    public void setMaxCoin(int maxCoin) {
        this.maxCoin = maxCoin;
    }

    public int getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(int userCoin) {
        this.userCoin = userCoin;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }
}
