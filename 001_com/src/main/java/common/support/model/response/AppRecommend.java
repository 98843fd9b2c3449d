/*
 * Serializable record of one recommended app with public fields: names, package, download address
 * and two logos, plus its coin reward and event id as ints.
 */
package common.support.model.response;

import java.io.Serializable;

/**
 * An app recommended for the small cash-out tasks (ParameterConfig.appRecommendList). MainA turns
 * each into a download UserTask.
 */
public class AppRecommend implements Serializable {
    public String appName;
    public String appDesc;
    public String apkPackage;
    public String downloadUrl;
    public String appLogo;
    public String greyLogo;
    public int coin;
    public int eventId;
}
