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
    /** The official QQ group shown on the about page, and its join key. */
    public String qqGroupNum;
    public String qqGroupKey;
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
    /**
     * Countdown in seconds of the CPC reward video (0: the SDK's own).
     */
    public int adTime;
    public int clearCoinStatus;
    public InterAdConfig adOpenScreenConfig;
    public InterAdConfig adPluginScreenConfig;
    /**
     * Event id of the typing coin task that a full gold-coin strip claims (a number as string).
     */
    public String keyboardEventId;
    /**
     * Keys to type to fill the gold-coin strip once (when no typing rule gives the number).
     */
    public int effectiveClickCount;
    /**
     * 1: the keyboard toolbar shows the lucky red packet.
     */
    public int keyboardRedPacketReceiveStatus;
    /**
     * 1: the keyboard suggests words for the text before the cursor when the cursor moves.
     */
    public int cursorAssociationStatus;
    /**
     * Where the keyboard downloads its hot words and its second word dictionary.
     */
    public String hotDictUrl;
    public String gkDictUrlV2;
    /**
     * The text-to-emoji table and its version (a newer version is downloaded again).
     */
    public String emojiUrl;
    public int emojiVersion;
    /**
     * Coins given for enabling the keyboard and making it the default (StartActivity shows half
     * on each of the two steps).
     */
    public int keyboardSettingsEventCoin;
    /**
     * Speech engine the voice panel uses (SpeechHelper.setSpeechEngine); empty keeps the current
     * one.
     */
    public String nlsType;
    /**
     * 1: AliSpeechHelper sends short recognitions' audio to the server.
     */
    public int enableSpeechDataUpload;

    /**
     * Whether the "clear coins" notice is shown on the me page.
     */
    public boolean isClearCoin() {
        return clearCoinStatus == 1;
    }
}
