/*
 * Picks one activity entry for a keyboard pop position from remote config and hands it to a
 * callback. loadPopConfig stores the callback, the position code and the config list in fields. It
 * then tries three rules in order: a one-time first-display entry, an entry whose time window
 * covers now, and finally a weighted draw. That draw first picks a config group by its active rate
 * and then, if that group is of the activity type, picks an entry within it by flow rate. Every
 * path ends in one call to callback, with null when nothing qualifies, and all of it runs
 * synchronously on the caller's thread.
 */
package com.qualavel.adlib.addialog.mvp.presenter;

import common.support.base.BaseApp;
import common.support.model.KeyboardPopBean;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.List;

public class KeyboardPopConfigHelper {
    public static final String COIN_POPUP_TYPE_ACTIVE = "COIN_POPUP_TYPE_ACTIVE"; //活动
    public static final String COIN_POPUP_TYPE_AD = "COIN_POPUP_TYPE_ADVICE";//广告

    private OnConfigCallback mCallback;
    /**
     * Set by loadPopConfig before any helper runs; getActiveList iterates this list without a null
     * check, so the helpers may only run after the empty check in loadPopConfig.
     */
    private List<KeyboardPopBean> mPopConfigList;
    private String mCurActiveCode;

    public void loadPopConfig(String positionCode, OnConfigCallback callback) {
        this.mCallback = callback;
        this.mCurActiveCode = positionCode;
        mPopConfigList = ConfigUtils.getKeyboardPopAct(positionCode);
        // Missing or empty config ends in a null callback and stops before any rule is tried.
        if (mPopConfigList == null || mPopConfigList.isEmpty()) {
            callback(null);
            return;
        }
        //首次必展
        KeyboardPopBean.ActiveListBean activeFirstDisplay = hasFirstDisplay();
        if (activeFirstDisplay != null) {
            callback(activeFirstDisplay);
            return;
        }
        //时间定向
        KeyboardPopBean.ActiveListBean timeSlotConfig = getTimeSlotConfig();
        if (timeSlotConfig != null) {
            callback(timeSlotConfig);
            return;
        }
        //最后计算概率
        KeyboardPopBean displayConfig = calConfig(mPopConfigList);
        if (displayConfig == null) {
            callback(null);
            return;
        }
        // A group of any other type, such as the ad type, can be drawn but ends in a null
        // callback, so its share of the active rate works as the chance of showing nothing.
        if (COIN_POPUP_TYPE_ACTIVE.equals(displayConfig.getTypeCode())) {
            displayActive(displayConfig);
        } else {
            callback(null);
        }
    }

    /**
     * Returns the first entry, in list order, whose start and end times bound the current
     * System.currentTimeMillis inclusively; entries with a non-positive start or end are skipped.
     */
    private KeyboardPopBean.ActiveListBean getTimeSlotConfig() {
        List<KeyboardPopBean.ActiveListBean> activeList = getActiveList();
        if (activeList == null || activeList.isEmpty()) {
            return null;
        }
        for (KeyboardPopBean.ActiveListBean activeBean : activeList) {
            long startTime = StringUtils.parseLong(activeBean.getStartTime());
            long endTime = StringUtils.parseLong(activeBean.getEndTime());
            long current = System.currentTimeMillis();
            if (startTime <= 0 || endTime <= 0) continue;

            if (current >= startTime && current <= endTime) {
                return activeBean;
            }
        }
        return null;
    }

    private KeyboardPopBean.ActiveListBean hasFirstDisplay() {
        List<KeyboardPopBean.ActiveListBean> activeList = getActiveList();
        if (activeList == null || activeList.isEmpty()) {
            return null;
        }
        // The flag is stored under the position code itself, so once a first-display entry has
        // been returned for a position, this rule stays off for it on later loads.
        boolean hasShowed = (boolean) SPUtils.get(BaseApp.getContext(), mCurActiveCode, false);
        if (hasShowed) {
            return null;
        }

        for (KeyboardPopBean.ActiveListBean activeBean : activeList) {
            if ("1".equals(activeBean.getIsFirst())) {
                // The flag is written only when an entry marked "1" exists; without one the rule
                // stays armed for later config.
                SPUtils.put(BaseApp.getContext(), mCurActiveCode, true);
                return activeBean;
            }
        }
        return null;
    }

    /**
     * Returns the detail list of the first group whose type code is the activity type, or null if
     * there is none.
     */
    private List<KeyboardPopBean.ActiveListBean> getActiveList() {
        for (KeyboardPopBean config : mPopConfigList) {
            if (COIN_POPUP_TYPE_ACTIVE.equals(config.getTypeCode())) {
                return config.getDetailList();
            }
        }
        return null;
    }

    /**
     * 计算活动
     */
    private void displayActive(KeyboardPopBean popConfig) {
        List<KeyboardPopBean.ActiveListBean> list = popConfig.getDetailList();
        if (list == null || list.isEmpty()) {
            callback(null);
            return;
        }
        KeyboardPopBean.ActiveListBean randomConfig = getRandomConfig(list);
        callback(randomConfig);
    }

    private void callback(KeyboardPopBean.ActiveListBean config) {
        if (mCallback != null) {
            mCallback.callback(config);
        }
    }

    //根据概率计算具体的活动
    private KeyboardPopBean.ActiveListBean getRandomConfig(List<KeyboardPopBean.ActiveListBean> list) {
        double randomNumber = Math.random();
        double totalPro = getTotalPro(list);
        // With all rates zero the total becomes 1 and every share is 0, so no entry is picked and
        // null is returned.
        if (totalPro == 0) {
            totalPro = 1;
        }
        double totalPercentage = 0;
        // Example: flow rates 20, 30 and 50 give a total of 100 and shares 0.2, 0.3 and 0.5; a
        // draw of 0.35 passes the first entry (cumulative 0.2) and returns the second (cumulative
        // 0.5).
        for (int i = 0; i < list.size(); i++) {
            KeyboardPopBean.ActiveListBean config = list.get(i);
            double probability = StringUtils.parseDouble(config.getFlowRate());
            double normalizationProb = probability / totalPro;
            if (randomNumber <= totalPercentage) {
                continue;
            }
            totalPercentage += normalizationProb;

            if (randomNumber < totalPercentage) {
                return config;
            }
        }
        return null;
    }

    //计算总流量
    private double getTotalPro(List<KeyboardPopBean.ActiveListBean> list) {
        double total = 0;
        for (KeyboardPopBean.ActiveListBean config : list) {
            total += StringUtils.parseDouble(config.getFlowRate());
        }
        return total;
    }

    /**
     * 获取分发的信息
     */
    private KeyboardPopBean calConfig(List<KeyboardPopBean> list) {
        // Same cumulative draw as getRandomConfig, but over config groups weighted by active rate
        // instead of entries weighted by flow rate.
        double randomNumber = Math.random();
        double totalPro = getTotalProbability(list);
        if (totalPro == 0) {
            totalPro = 1;
        }
        double totalPercentage = 0;
        for (int i = 0; i < list.size(); i++) {
            KeyboardPopBean config = list.get(i);
            double probability = StringUtils.parseDouble(config.getActiveRate());
            double normalizationProb = probability / totalPro;
            if (randomNumber <= totalPercentage) {
                continue;
            }
            totalPercentage += normalizationProb;
            if (randomNumber < totalPercentage) {
                return config;
            }
        }
        return null;
    }

    //计算总概率
    private double getTotalProbability(List<KeyboardPopBean> list) {
        double totalProb = 0;
        for (KeyboardPopBean config : list) {
            totalProb += StringUtils.parseDouble(config.getActiveRate());
        }
        return totalProb;
    }

    /**
     * Receives the chosen entry, or null when no rule produced one.
     */
    public interface OnConfigCallback {
        void callback(KeyboardPopBean.ActiveListBean config);
    }
}
