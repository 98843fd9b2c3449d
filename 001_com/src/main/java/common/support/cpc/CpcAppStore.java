/*
 * Plain data with one public field and no behaviour.
 */
package common.support.cpc;

/**
 * Parameters of the ad SDK's app store page, sent to it as JSON (field names are the JSON keys).
 */
public class CpcAppStore {
    public String qk_user_id;
}
