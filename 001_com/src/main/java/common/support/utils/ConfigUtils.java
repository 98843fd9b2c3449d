/*
 * Stores server-driven settings and a few related records through SPUtils as JSON, one key for
 * each. The main ParameterConfig is also cached in a static field. saveConfig sets the cache at
 * once, then on a pool thread replaces the stored JSON and posts ConfigChangeEvent. getConfig
 * reads storage only while the cache is empty. The gold box, keyboard pop and game records are
 * saved and read on the caller's thread with no cache, and each of their getters returns null when
 * nothing usable is stored. The flag and number getters turn a missing config into fixed defaults.
 */
package common.support.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import common.support.base.BaseApp;
import common.support.model.GameInfoData;
import common.support.model.InterAdConfig;
import common.support.model.KeyboardPopBean;
import common.support.model.KeyboardPopConfig;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.event.ConfigChangeEvent;
import common.support.model.response.KeyboardPopData;
import common.support.net.JsonUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class ConfigUtils {
    /**
     * Shared by getConfig, getNewConfig and saveConfig; null until one of them sets it.
     */
    private static ParameterConfig config;
    /**
     * Storage key names; renaming one leaves data already stored under the old name unread.
     */
    private static String CONFIG_KEY = "configKey";

    private static String LAST_OPEN_AD_TIME = "last_open_ad_time";

    private static String GOLD_BOX_CONFIG = "gold_box_config";

    private static String KEYBOARD_GOLD_ACTIVITY = "keyboard_gold_activity";

    private static String MAIN_GAME_DATA = "main_game_data";

    public static void saveConfig(final ParameterConfig appConfig) {
        config = appConfig;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);
                String s = JsonUtil.jsonFromObject(appConfig);
                // The change event is posted on the pool thread, and only after the put.
                SPUtils.put(BaseApp.getContext(), CONFIG_KEY, s);
                EventBus.getDefault().post(new ConfigChangeEvent());
            }
        });
    }


    /**
     * Returns the cache when it is set; otherwise parses the stored JSON and caches it. A null
     * parse result leaves the cache empty, so the next call reads storage again.
     */
    public static ParameterConfig getConfig() {
        if (config != null) {
            return config;
        }
        String string = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
        return config = new Gson().fromJson(string, ParameterConfig.class);
    }
    /**
     * Always re-reads storage and replaces the cache, even with null.
     */
    public static ParameterConfig getNewConfig() {
        String string = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
        return config = new Gson().fromJson(string, ParameterConfig.class);
    }

    public static boolean isCloseTaobaoAd() {
        ParameterConfig config = getConfig();
        // No config, or tbkOpen 0, means closed; any other value counts as open.
        return config == null || config.tbkOpen == 0;
    }

    public static boolean isOpenLocalEmotion() {
        ParameterConfig config = getConfig();
        if (config == null) {
            return true;
        }
        return config.bqPredictLocalImageEnable == 1;
    }
    public static int localEmotionStartIndex() {
        ParameterConfig config = getConfig();
        // The setting holds a 'start-count' pair, so '5-3' gives 5 here. A null setting or
        // non-numeric text throws, and the catch returns 11, the same as the default '11-10' used
        // when there is no config.
        String localEmotionNum = "11-10";
        if (config != null) {
            localEmotionNum = config.bqPredictLocalImageShowIndex;
        }
        try {
            return Integer.valueOf(localEmotionNum.split("-")[0]);
        } catch (Throwable throwable) {
            return 11;
        }
    }

    public static int localEmotionShowNum() {
        ParameterConfig config = getConfig();
        String localEmotionNum = "11-10";
        if (config != null) {
            localEmotionNum = config.bqPredictLocalImageShowIndex;
        }
        try {
            // Index 1 is the count, so '5-3' gives 3. A value with no '-' makes index 1 out of
            // range, and the catch returns 10.
            return Integer.valueOf(localEmotionNum.split("-")[1]);
        } catch (Throwable throwable) {
            return 10;
        }
    }


    /**
     * 保存动态开宝箱配置
     */
    public static void saveGoldBoxConfig(GoldBoxConfig goldBoxConfig) {
        SPUtils.remove(BaseApp.getContext(), GOLD_BOX_CONFIG);
        String json = new Gson().toJson(goldBoxConfig);
        SPUtils.put(BaseApp.getContext(), GOLD_BOX_CONFIG, json);
    }

    /**
     * 获取开宝箱配置
     */
    public static GoldBoxConfig getGoldBoxConfig() {
        // Returns null both when nothing is stored and when parsing fails.
        String string = (String) SPUtils.get(BaseApp.getContext(), GOLD_BOX_CONFIG, "");
        GoldBoxConfig goldBoxConfig = null;
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        try {
            goldBoxConfig = new Gson().fromJson(string, GoldBoxConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            goldBoxConfig = null;
        }

        return goldBoxConfig;
    }


    public static void saveKeyboardPopAct(KeyboardPopData keyboardPopData) {
        try {
            // The key is cleared before the checks, so null or an empty list erases earlier
            // activity data.
            SPUtils.remove(BaseApp.getContext(), KEYBOARD_GOLD_ACTIVITY);
            if (keyboardPopData == null || keyboardPopData.getData() == null
                    || keyboardPopData.getData().isEmpty()) {
                return;
            }
            String s = JsonUtil.jsonFromObject(keyboardPopData);
            SPUtils.put(BaseApp.getContext(), KEYBOARD_GOLD_ACTIVITY, s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取键盘气泡配置
     */
    public static List<KeyboardPopBean> getKeyboardPopAct(String popCode) {
        // Parses the stored JSON on every call and returns the config list of the first entry
        // whose activeCode equals popCode. It returns null for an empty code, no stored data, no
        // match or a parse error.
        try {
            if (StringUtils.isEmpty(popCode)) {
                return null;
            }
            String sConfig = (String) SPUtils.get(BaseApp.getContext(), KEYBOARD_GOLD_ACTIVITY, "");
            if (StringUtils.isEmpty(sConfig)) {
                return null;
            }
            KeyboardPopData data = new Gson().fromJson(sConfig, KeyboardPopData.class);
            if (data == null || data.getData() == null || data.getData().isEmpty()) {
                return null;
            }
            for (KeyboardPopConfig popConfig : data.getData()) {
                if (popCode.equals(popConfig.getActiveCode())) {
                    return popConfig.getConfigList();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public static void saveMainGameData(GameInfoData gameInfoData) {
        // A null argument only clears the stored game data.
        SPUtils.remove(BaseApp.getContext(), MAIN_GAME_DATA);
        if (gameInfoData != null) {
            String json = new Gson().toJson(gameInfoData);
            SPUtils.put(BaseApp.getContext(), MAIN_GAME_DATA, json);
        }
    }

    public static GameInfoData getGameInfoData() {
        try {
            String string = (String) SPUtils.get(BaseApp.getContext(), MAIN_GAME_DATA, "");
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            return new Gson().fromJson(string, GameInfoData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @Desc 是否展示表情制作入口
     */
    public static boolean showExpressionMakeEnter() {
        if (getConfig() == null) {
            return true;
        }
        // Only an explicit 0 hides the entry; a missing config shows it.
        if (getConfig().bqImageFavorMakeEnable == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @Desc 是否展示提现限制底部提示
     * @Params 值为1 时展示
     */
    public static boolean showCpcLimitBottomTip() {
        // Unlike the entry above, a missing config hides this tip.
        if (getConfig() == null) {
            return false;
        }
        return getConfig().withdrawTipsStatus == 1;
    }





    public static boolean hasOpenScreenAd() {
        ParameterConfig adConfig = ConfigUtils.getConfig();
        if (adConfig == null) {
            return false;
        }

        return adConfig.openScreenFlag == 1;
    }

    /**
     * 获得的插屏广告配置 type 1 为开屏插屏广告，其他为插件插屏广告
     */
    public static InterAdConfig getInterAdConfig(int type) {
        InterAdConfig interAdConfig = null;
        ParameterConfig config = getConfig();
        if (config != null) {
            // type 1 picks the open-screen config and every other value picks the plugin one; the
            // result is null when there is no config.
            if (type == 1) {
                interAdConfig = config.adOpenScreenConfig;

            } else {
                interAdConfig = config.adPluginScreenConfig;

            }
        }
        return interAdConfig;
    }

    /**
     * When the open ad last showed, in seconds since the epoch (stored by OpenAdVertisWidget); 0
     * when it never showed.
     */
    public static long getLastOpenAdTime() {
        return SPUtils.getLong(BaseApp.getContext(), "key_open_hot_ad_show_time", 0L);
    }
}
