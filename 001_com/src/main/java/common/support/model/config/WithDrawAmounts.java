package common.support.model.config;

import common.support.model.cpc.ApkListData;
import common.support.model.cpc.ApkOrderConfig;

import java.io.Serializable;
import java.util.List;

/**
 * amount is kept as a String, so any numeric use needs parsing first.
 */
public class WithDrawAmounts implements Serializable {
    public String id;
    public int type;
    public String amount;
    /**
     * apkOrderConfig names the app tasks to check in order before the amount can be withdrawn
     * ("qjp": install and open one of apkList; apkStatus 0 lets an app already installed count);
     * countDown (seconds) and cpcApkStatus drive the limited CPC option's countdown.
     */
    public List<ApkOrderConfig> apkOrderConfig;
    public List<ApkListData> apkList;
    public int apkStatus;
    public long countDown;
    public int cpcApkStatus;
    public String adCode;
}
