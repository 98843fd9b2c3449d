package common.support.model;

import java.io.Serializable;

/**
 * 基础任务信息,不包含钱
 */
public class TaskInfo implements Serializable {

    /**
     * 任务id
     */
    public int taskId;

    /**
     * 视频会用到 其他广告无需处理
     */
    public int eventId;
    /**
     * 视频会用到 其他广告无需处理
     */
    public String ticket;

    /**
     * 请求时,是否需要翻倍
     */
    public boolean isGoldDouble;
    public String adPlaceId;//广告位id
    /**
     * 广告位id
     */
    public String adPositionId;
    /**
     * The reward is a red package rather than plain coins.
     */
    public boolean isRedPackage;
    /**
     * Coins the reward pop shows (typing page bubbles: coin, box and red envelope).
     */
    public int coinNum;
    /**
     * Typing count exchanged for the coins of an opened box, shown with coinNum.
     */
    public int exchangeNum;
    /**
     * Multiplier of a red packet being doubled.
     */
    public int doubleNum;
    /**
     * The interstitial screen shows the open-screen ad instead of a CPC banner.
     */
    public boolean isOpenAd;
    /**
     * Prints the fields between asterisk markers for logging.
     */
    @Override
    public String toString() {
        return "*****taskId:"+taskId+";eventId:"+eventId+";ticket:"+ticket+";isGoldDouble:"+isGoldDouble+";adPlaceId:"+adPlaceId
                + ";adPositionId:" + adPositionId + ";isRedPackage:" + isRedPackage + ";coinNum:" + coinNum
                + ";exchangeNum:" + exchangeNum + "**********";
    }
}
