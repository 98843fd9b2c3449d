package common.support.model.config;

import com.qualavel.client.adsdk.bean.AdChannelPool;
import com.qualavel.client.model.response.config.LocalMsgContent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import common.support.model.InterAdConfig;
import common.support.model.UserTask;
import common.support.model.response.AppRecommend;
import common.support.model.response.ScreenData;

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
    /**
     * Countdown in seconds of the CPC reward video (0: the SDK's own).
     */
    public int adTime;
    public int clearCoinStatus;
    public InterAdConfig adOpenScreenConfig;
    public InterAdConfig adPluginScreenConfig;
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
