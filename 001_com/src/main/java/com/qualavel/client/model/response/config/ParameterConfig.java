package com.qualavel.client.model.response.config;

import com.qualavel.client.adsdk.bean.AdChannelPool;
import com.qualavel.client.model.response.ScreenData;
import com.qualavel.client.model.response.task.UserTask;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ParameterConfig implements Serializable {
    public String ossEndpoint;
    public String ossBucket;
    public String ossAccessKeyId;
    public String ossAccessKeySecret;
    public String shareTitle;
    public String shareSummery;
    public String shareUrl;
    public String signUpEventId;
    public String keyboardEventId;
    public int keyboardSettingsEventId;
    public int keyboardSettingsEventCoin;
    /**
     * Primitive int settings read 0 when never set; lists and arrays stay null rather than empty.
     */
    public int dailyCoinLimit;
    public String effectiveRule;
    public int effectiveClickCount;
    public List<UserTask> popUp;
    public String shareThumbnail;
    public String qqGroupKey;
    public String qqGroupNum;
    public String dictUrl;
    public List<String> localMsgTime;
    public List<LocalMsgContent> localMsg;
    public int clouldAssociateShow;
    public List<AdChannelPool> adChannels;
    public List<WithDrawAmounts> withdrawAmounts;
    public ScreenData openScreen;
    /**
     * withdrawNotices is an array, not a List like the other collections here.
     */
    public String[] withdrawNotices;
    /**
     * BigDecimal keeps the rate exact; doing the arithmetic in double would introduce rounding.
     */
    public BigDecimal coinExchangeRate;
}
