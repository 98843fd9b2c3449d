package common.support.model;

/**
 * One ad event (show / click / not shown) to report; see AdCollectUtils.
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
