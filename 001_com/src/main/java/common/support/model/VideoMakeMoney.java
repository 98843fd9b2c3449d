/*
 * Plain Serializable record of one video slot; the counts and coin are ints that default to 0, and
 * countDownEndTime is kept as text.
 */
package common.support.model;

import java.io.Serializable;

/**
 * One video-for-coins slot of the make-money page: its coin, how often it was watched today out of
 * its limit, and when its wait ends (empty when it has none).
 */
public class VideoMakeMoney implements Serializable {
    public int id;
    public int coin;
    public int finishTimes;
    public int timesLimit;
    public String countDownEndTime;
}
