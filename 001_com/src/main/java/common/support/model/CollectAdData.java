package common.support.model;

/**
 * Plain field holder; every id stays 0 until it is assigned.
 */
public class CollectAdData {
    public int eventId;
    public int action;
    public int adType;
    public int channel;
    /**
     * The ad position (placement) the event happened on.
     */
    public String adsense;
}
