/*
 * JSON shape of the flash-ad answer, parsed straight into public fields. The nested item, target
 * and parameter types are Serializable, so an ad item can travel in an Intent or Bundle.
 */
package common.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the own open-screen (flash) ad request: the ads to show, the first one is used.
 */
public class AdBean extends BaseResponse {
    /**
     * Null or empty when no ad is served; nothing here guarantees an element, so check the list
     * before taking the first.
     */
    public List<AdItemBean> data;

    public static class AdItemBean implements Serializable {
        public String id;
        public String imageUrl;
        /**
         * "7": a JD link, targetValue.value holds JDParams as JSON; otherwise targetValue.value is
         * the url to open in the browser.
         */
        public String targetType;
        public TargetValue targetValue;
    }

    public static class TargetValue implements Serializable {
        /**
         * Holds either a URL or a JSON object text, depending on the item's targetType, so read
         * the type before parsing it.
         */
        public String value;
    }

    /**
     * JD link parameters (snake case as the JSON has them): exposure_monitor is reported when the
     * ad shows, click_monitor when it is tapped, then deeplink (the JD app) or landing_url (the
     * browser) is opened.
     */
    public static class JDParams implements Serializable {
        public String exposure_monitor;
        public String click_monitor;
        public String deeplink;
        public String landing_url;
    }
}
