/*
 * Builds ad analytics events and passes them on. Most methods fill a string map of keys such as
 * pgtype, platform, advtype and action and hand it to CountUtil.countAd; collectAdData and
 * collectAdDataWithResponse instead send a CollectAdData through CoinHelper. The private helpers
 * turn the numeric platform into a name and app id, pick the reqtype flag and derive isdownload.
 * The variants differ in which optional keys they add and what they log.
 */
package com.qualavel.adlib.utils;

import android.text.TextUtils;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.base.BaseApp;
import common.support.model.CollectAdData;
import common.support.model.CollectAdResponse;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdCollectUtils {
    /**
     * Action names for the string-keyed reports; reportAdEvent and collectDefaultVideoAdEvent
     * compare the action against the same "click" and "show" literals.
     */
    public static final String AD_COLLECT_ACTION_CALLBACK = "callback";
    public static final String AD_COLLECT_ACTION_CLICK = "click";
    public static final String AD_COLLECT_ACTION_REQUEST = "request";
    public static final String AD_COLLECT_ACTION_RETURN = "return";
    public static final String AD_COLLECT_ACTION_SHOW = "show";
    /**
     * Numeric action codes for the CollectAdData reports.
     */
    public static final int AD_CLICK_REPORT_ACTION = 1;
    public static final int AD_SHOW_REPORT_ACTION = 2;
    public static final int AD_UNSHOW_REPORT_ACTION = 3;

    public static void collectAdData(int action, int adType, int channel, int eventId, String adsense) {
        CollectAdData collectAdData = new CollectAdData();
        collectAdData.action = action;
        collectAdData.adType = adType;
        collectAdData.channel = channel;
        collectAdData.eventId = eventId;
        collectAdData.adsense = adsense;
        CoinHelper.collectAd(BaseApp.getContext(), collectAdData);
    }

    public static void collectAdDataWithResponse(int action, int adType, int channel, int eventId, String adsense) {
        final CollectAdData collectAdData = new CollectAdData();
        collectAdData.action = action;
        collectAdData.adType = adType;
        collectAdData.channel = channel;
        collectAdData.eventId = eventId;
        collectAdData.adsense = adsense;
        CoinHelper.collectAdWithResponse(BaseApp.getContext(), new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("action", collectAdData.action);
                map.put("channel", collectAdData.channel);
                map.put("adType", collectAdData.adType);
                map.put("eventId", collectAdData.eventId);
                return map;
            }

            @Override
            public void onSuccess(Object obj) {
                Logger.d("CollectAd", "onSuccess");
                if (obj instanceof CollectAdResponse) {
                    CollectAdResponse collectAdResponse = (CollectAdResponse) obj;
                }
            }

            @Override
            public void onFail(int code, String message, Object obj) {
                Logger.d("CollectAd", "onFail");
            }
        });
    }

    public static void collectAdEvent(String pageType, String position, String adId, int adCount, int backCount, int adType, int platform, String action, AdEntity adEntity) {
        reportAdEvent(pageType, position, adId, adCount, backCount, adType, platform, action, adEntity, "");
    }

    /**
     * Optional keys appear only when their input is meaningful: adcount and backcount only when
     * positive, adtitle and advstyle only with a non-null entity, isdownload only for click or
     * show, and isretreatad only for a non-empty retreatAd.
     */
    public static void reportAdEvent(String pageType, String position, String adId, int adCount, int backCount, int adType, int platform, String action, AdEntity adEntity, String retreatAd) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pgtype", pageType);
        hashMap.put("position", position);
        // reqtype is "0" unless isCallSDK is false, so platform 7 with adType 2 reports "1" while
        // platform 7 with adType 1 reports "0".
        hashMap.put("reqtype", isCallSDK(platform, adType) ? "0" : "1");
        hashMap.put("appver", DeviceUtils.getVersionName(BaseApp.getContext()));
        hashMap.put("adurl", "-");
        hashMap.put("platform", getAdPlatform(platform));
        hashMap.put("advtype", String.valueOf(adType));
        hashMap.put("advid", adId);
        hashMap.put("appid", getAdAppId(platform));
        hashMap.put("action", action);
        if (adCount > 0) {
            hashMap.put("adcount", String.valueOf(adCount));
        }
        if (backCount > 0) {
            hashMap.put("backcount", String.valueOf(backCount));
        }
        if (adEntity != null) {
            // An empty or null title is reported as "-" so the key is never blank when an entity
            // is present.
            hashMap.put("adtitle", !TextUtils.isEmpty(adEntity.getAdTitle()) ? adEntity.getAdTitle() : "-");
        }
        if ("click".equals(action) || "show".equals(action)) {
            hashMap.put("isdownload", getIsDownload(adEntity, adType));
        }
        if (!StringUtils.isEmpty(retreatAd)) {
            hashMap.put("isretreatad", retreatAd);
        }
        if (adEntity != null) {
            hashMap.put("advstyle", String.valueOf(adEntity.getAdvStyle()));
        }
        // The log line reads the platform name again through getAdPlatform, giving the same name
        // as the map value.
        Logger.d("adReport", "pgtype: " + pageType + " position: " + position + " action: " + action + " platform: " + getAdPlatform(platform) + " advid: " + adId + " responseCount: " + backCount);
        CountUtil.countAd(hashMap);
    }

    /**
     * Same map as reportAdEvent minus the isretreatad and advstyle keys; its log line also omits
     * position and backCount.
     */
    public static void collectDefaultVideoAdEvent(String pageType, String position, String adId, int adCount, int backCount, int adType, int platform, String action, AdEntity adEntity) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pgtype", pageType);
        hashMap.put("position", position);
        hashMap.put("reqtype", isCallSDK(platform, adType) ? "0" : "1");
        hashMap.put("appver", DeviceUtils.getVersionName(BaseApp.getContext()));
        hashMap.put("adurl", "-");
        hashMap.put("platform", getAdPlatform(platform));
        hashMap.put("advtype", String.valueOf(adType));
        hashMap.put("advid", adId);
        hashMap.put("appid", getAdAppId(platform));
        hashMap.put("action", action);
        if (adCount > 0) {
            hashMap.put("adcount", String.valueOf(adCount));
        }
        if (backCount > 0) {
            hashMap.put("backcount", String.valueOf(backCount));
        }
        if (adEntity != null) {
            hashMap.put("adtitle", !TextUtils.isEmpty(adEntity.getAdTitle()) ? adEntity.getAdTitle() : "-");
        }
        if ("click".equals(action) || "show".equals(action)) {
            hashMap.put("isdownload", getIsDownload(adEntity, adType));
        }
        Logger.d("adReport", "pgtype: " + pageType + " action: " + action + " platform: " + getAdPlatform(platform) + " advid: " + adId);
        CountUtil.countAd(hashMap);
    }

    /**
     * An entity's own flag wins; without one, adType 2 is reported as a download ("1") and every
     * other type as "0".
     */
    private static String getIsDownload(AdEntity adEntity, int adType) {
        if (adEntity != null) {
            return !adEntity.isDownload() ? "0" : "1";
        } else if (adType != 2) {
            return "0";
        } else {
            return "1";
        }
    }

    public static void collectDefAdEvent(String pageType, int adType, String action, String adTitle) {
        collectDefAdEvent(pageType, adType, action, adTitle, "-");
    }

    /**
     * Reports a fixed platform "dadi" with reqtype "1", "-" for advid and appid, isdownload "0"
     * and no position key; the shorter overload passes "-" as adUrl.
     */
    public static void collectDefAdEvent(String pageType, int adType, String action, String adTitle, String adUrl) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pgtype", pageType);
        hashMap.put("reqtype", "1");
        hashMap.put("appver", DeviceUtils.getVersionName(BaseApp.getContext()));
        hashMap.put("adurl", adUrl);
        hashMap.put("platform", "dadi");
        hashMap.put("advtype", String.valueOf(adType));
        hashMap.put("advid", "-");
        hashMap.put("appid", "-");
        hashMap.put("action", action);
        hashMap.put("adtitle", adTitle);
        hashMap.put("isdownload", "0");
        Logger.d("adReport", "pgtype: " + pageType + " action: " + action + " platform: dadi");
        CountUtil.countAd(hashMap);
    }

    /**
     * Always reports reqtype "0", takes isdownload straight from the boolean, adds no position key
     * and writes no log line.
     */
    public static void collectHotSoonVideoAdEvent(String pageType, String adId, int adType, int platform, int adCount, int backCount, boolean isDownload, String action, String adTitle) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pgtype", pageType);
        hashMap.put("reqtype", "0");
        hashMap.put("appver", DeviceUtils.getVersionName(BaseApp.getContext()));
        // Unlike reportAdEvent, the title key is always present, "-" when empty or null.
        hashMap.put("adtitle", TextUtils.isEmpty(adTitle) ? "-" : adTitle);
        hashMap.put("adurl", "-");
        hashMap.put("platform", getAdPlatform(platform));
        hashMap.put("advtype", String.valueOf(adType));
        hashMap.put("isdownload", isDownload ? "1" : "0");
        hashMap.put("advid", adId);
        hashMap.put("appid", getAdAppId(platform));
        hashMap.put("action", action);
        if (adCount > 0) {
            hashMap.put("adcount", String.valueOf(adCount));
        }
        if (backCount > 0) {
            hashMap.put("backcount", String.valueOf(backCount));
        }
        CountUtil.countAd(hashMap);
    }

    /**
     * Only platforms 2 and 4 have an app id; every other code yields an empty string.
     */
    private static String getAdAppId(int platform) {
        if (platform != 2) {
            if (platform != 4) {
                return "";
            }
            return "YOUR_BAIDU_APP_ID";
        }
        return "YOUR_PLATFORM_2_APP_ID";
    }

    /**
     * Codes 1 to 14 map to fixed names; 2 shares the default branch, so 0, negatives and any code
     * above 14 also report "toutiao".
     */
    private static String getAdPlatform(int platform) {
        switch (platform) {
            case 1:
                return "gdt";
            case 2:
            default:
                return "toutiao";
            case 3:
                return "xiaomi";
            case 4:
                return "baidu";
            case 5:
                return "youdao";
            case 6:
                return "cpc";
            case 7:
                return "wangxiang";
            case 8:
                return "ruishi";
            case 9:
                return "dotC";
            case 10:
                return "talnobex";
            case 11:
                return "tongwan";
            case 12:
                return "fengxing";
            case 13:
                return "cpc2";
            case 14:
                return "zhangyu";
        }
    }

    /**
     * False only when adType is 2 and the platform is 5, 7 or 14; every other combination counts
     * as an SDK call.
     */
    private static boolean isCallSDK(int platform, int adType) {
        return adType != 2 || !(platform == 5 || platform == 7 || platform == 14);
    }
}
