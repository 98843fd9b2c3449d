/*
 * Serializable record of one app to install; CPCAppList.of turns it into a promoted app.
 */
package common.support.model.cpc;

import java.io.Serializable;

/**
 * An app to install and open before a withdrawal option unlocks; amountId is the option's id.
 */
public class ApkListData implements Serializable {
    public String packageName;
    public String appName;
    public String url;
    public String logo;
    public int amountId;
}
