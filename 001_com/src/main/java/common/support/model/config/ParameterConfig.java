package common.support.model.config;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import common.support.model.InterAdConfig;
import common.support.model.UserTask;
import common.support.model.response.AppRecommend;

/**
 * App configuration delivered by the config request (AppConfig.data) and kept by ConfigUtils.
 * Switches are ints where 1 means on; numbers read 0 and objects null when the server leaves
 * them out.
 */
public class ParameterConfig implements Serializable {
    public String ossEndpoint;
    public String ossBucket;
    public String ossAccessKeyId;
    public String ossAccessKeySecret;
    public int dailyCoinLimit;
    public String effectiveRule;
    /**
     * BigDecimal keeps the rate exact.
     */
    public BigDecimal coinExchangeRate;
    public List<UserTask> tabTasks;
    public List<AppRecommend> appRecommendList;
    public int thirtyCentStatus;
    public int twoStatus;
    public int cornerCnt;
    public String jumpUrl;
    public String garbageKeyboardUrl;
    public String garbage;
    public int tiepianOpen;
    public int tbkOpen;
    public int bqPredictLocalImageEnable;
    /**
     * "start-count", for example "11-10".
     */
    public String bqPredictLocalImageShowIndex;
    public int bqImageFavorMakeEnable;
    public int withdrawTipsStatus;
    public int openScreenFlag;
    public int insensibleAdEnable;
    public int clearCoinStatus;
    public InterAdConfig adOpenScreenConfig;
    public InterAdConfig adPluginScreenConfig;

    /**
     * Whether the "clear coins" notice is shown on the me page.
     */
    public boolean isClearCoin() {
        return clearCoinStatus == 1;
    }
}
