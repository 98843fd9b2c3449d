/*
 * Persists the server ad configuration as JSON through SPUtils under one key and reads it back,
 * falling back to a bundled raw resource when nothing is stored. isOpenAdActive searches that
 * configuration by code. The two canShow methods consult TrialModeHelper and ConfigUtils rather
 * than the stored JSON: audit mode 1 blocks both ads, and otherwise the ad needs enable equal to 1
 * and enough seconds since the stored last-show time. Exceptions are caught and printed, so
 * callers see false or null instead of an error.
 */
package com.qualavel.adlib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualavel.adlib.R;
import com.qualavel.adlib.bean.AdConfig;
import com.qualavel.adlib.bean.AdData;

import common.support.base.BaseApp;
import common.support.helper.TrialModeHelper;
import common.support.model.InterAdConfig;
import common.support.model.TrialModeResponse;
import common.support.net.JsonUtil;
import common.support.utils.ConfigUtils;
import common.support.utils.LogToFile;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.List;

public final class AdConfigUtils {
    private static String CONFIG_AD_KEY = "config_ad_key";

    public static void saveAdConfig(AdData adData) {
        try {
            // Null or empty data is ignored, so a bad response never wipes a previously saved
            // configuration.
            if (adData != null && adData.getData() != null && !adData.getData().isEmpty()) {
                SPUtils.remove(BaseApp.getContext(), CONFIG_AD_KEY);
                String jsonFromObject = JsonUtil.jsonFromObject(adData);
                SPUtils.put(BaseApp.getContext(), CONFIG_AD_KEY, jsonFromObject);
                LogToFile.write("adInfo: ", "保存服务端下发的广告配置 ：" + jsonFromObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdData getAdConfig() {
        try {
            String str = (String) SPUtils.get(BaseApp.getContext(), CONFIG_AD_KEY, "");
            // Nothing stored yet means the bundled default configuration is parsed instead.
            if (TextUtils.isEmpty(str)) {
                str = StringUtils.loadRaw(BaseApp.getContext().getResources().openRawResource(R.raw.fast_ad_default_config));
            }
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            return new Gson().fromJson(str, AdData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isOpenAdActive(String str) {
        AdData adConfig = getAdConfig();
        if (adConfig == null) {
            return false;
        }
        try {
            List<AdConfig> data = adConfig.getData();
            if (data == null || data.isEmpty()) {
                return false;
            }
            for (AdConfig adConfig2 : data) {
                // Matches on code, needs a non-null config list and kp exactly "1"; the first such
                // entry ends the search.
                if (str.equals(adConfig2.getCode()) && adConfig2.getConfigList() != null && "1".equals(adConfig2.getKp())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean canShowInterAdConfig() {
        TrialModeResponse trailMode = TrialModeHelper.getTrailMode();
        // Audit mode 1 suppresses the ad regardless of its own config.
        if (trailMode != null && trailMode.data != null && trailMode.data.auditMode == 1) {
            return false;
        }
        InterAdConfig interAdConfig = ConfigUtils.getInterAdConfig(2);
        // Elapsed seconds must strictly exceed the interval: now 1000, last 940 and interval 60
        // give 60, which is not more than 60, so false. A missing stored time reads as 0, so
        // elapsed is the whole epoch time in seconds and the check passes.
        return interAdConfig != null && interAdConfig.enable == 1 && (System.currentTimeMillis() / 1000) - SPUtils.getLong(BaseApp.getContext(), "key_inter_ad_show_time", 0L) > interAdConfig.hotStartOpenScreenInterval;
    }

    public static boolean canShowOpenAdConfig() {
        TrialModeResponse trailMode = TrialModeHelper.getTrailMode();
        if (trailMode != null && trailMode.data != null && trailMode.data.auditMode == 1) {
            return false;
        }
        InterAdConfig interAdConfig = ConfigUtils.getInterAdConfig(1);
        if (interAdConfig == null || interAdConfig.enable != 1) {
            return false;
        }
        // Time is compared in seconds, so the stored show time must be written in seconds too.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        // Launcher mode is measured against the cold-start interval and other launches against the
        // hot-start one, but both read the same key_open_hot_ad_show_time value.
        if (BaseApp.getContext().getLauncherMode()) {
            return currentTimeMillis - SPUtils.getLong(BaseApp.getContext(), "key_open_hot_ad_show_time", 0L) > interAdConfig.coldStartOpenScreenInterval;
        } else if (currentTimeMillis - SPUtils.getLong(BaseApp.getContext(), "key_open_hot_ad_show_time", 0L) > interAdConfig.hotStartOpenScreenInterval) {
            return true;
        } else {
            return false;
        }
    }
}
