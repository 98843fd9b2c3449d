/*
 * Keeps the server's popup configs in memory and picks at most one per home position in each check
 * cycle. savePopConfig replaces the list, and getPopConfigByPosition returns a candidate.
 * setPosShow marks it shown, and clearShowState starts a new cycle. addClickCount stores a per-day
 * click mark in SPUtils, which clickedToday reads back. Access to the list and the sets is
 * synchronized on the instance.
 */
package com.qualavel.client.home;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.support.base.BaseApp;
import common.support.model.response.PopConfigResponse;
import common.support.utils.SPUtils;

/**
 * 首页配置弹窗：保存服务端下发的弹窗配置，按页面位置取出未显示过的一条。
 * 位置编号：首页 tab 下标 + 1。一次检查周期（clearShowState 之间）内同一位置只弹一次；
 * 当天已点击过的弹窗不再显示。
 */
public class HomePopWindowManager {

    private static final String KEY_CLICK_PREFIX = "home_pop_click_day_";

    private static volatile HomePopWindowManager instance;

    /** 从键盘的时段奖励进入首页时为 true，此时不弹配置弹窗（只跳过一次） */
    public boolean isFromKeyBoradTimeWard = false;

    /**
     * Never holds nulls, because savePopConfig filters them out.
     */
    private final List<PopConfigResponse.PopConfig> popConfigs = new ArrayList<>();
    private final Set<Integer> shownPositions = new HashSet<>();
    /**
     * Shown ids are not cleared by clearShowState, so a popup shown once stays skipped for the
     * life of the process.
     */
    private final Set<String> shownIds = new HashSet<>();

    public static HomePopWindowManager getInstance() {
        if (instance == null) {
            synchronized (HomePopWindowManager.class) {
                if (instance == null) {
                    instance = new HomePopWindowManager();
                }
            }
        }
        return instance;
    }

    private HomePopWindowManager() {
    }

    public synchronized void savePopConfig(List<PopConfigResponse.PopConfig> list) {
        // The new list replaces the old one entirely; a null list leaves none.
        popConfigs.clear();
        if (list != null) {
            for (PopConfigResponse.PopConfig config : list) {
                if (config != null) {
                    popConfigs.add(config);
                }
            }
        }
    }

    public synchronized List<PopConfigResponse.PopConfig> getPopConfig() {
        // A copy, so callers cannot change the stored list.
        return new ArrayList<>(popConfigs);
    }

    public int getPositionByIndex(int index) {
        // Example: tab index 0 gives position 1.
        return index + 1;
    }

    /**
     * @return the first config for this position that may be shown now, or null
     */
    public synchronized PopConfigResponse.PopConfig getPopConfigByPosition(int position) {
        // Once a position has shown a popup, nothing more is returned for it until clearShowState.
        if (shownPositions.contains(position)) {
            return null;
        }
        for (PopConfigResponse.PopConfig config : popConfigs) {
            if (config.getPosition() != position) {
                continue;
            }
            // Configs keep the order they were saved in, so the first eligible one wins; a config
            // with a null id passes the clicked-today check.
            if (shownIds.contains(config.getId()) || clickedToday(config.getId())) {
                continue;
            }
            return config;
        }
        return null;
    }

    public synchronized void setPosShow(String id, int position) {
        shownPositions.add(position);
        if (id != null) {
            shownIds.add(id);
        }
    }

    public synchronized void clearShowState() {
        shownPositions.clear();
    }

    public void addClickCount(String id) {
        if (id == null || BaseApp.getContext() == null) {
            return;
        }
        SPUtils.put(BaseApp.getContext(), KEY_CLICK_PREFIX + id, today());
    }

    private boolean clickedToday(String id) {
        if (id == null || BaseApp.getContext() == null) {
            return false;
        }
        Object day = SPUtils.get(BaseApp.getContext(), KEY_CLICK_PREFIX + id, "");
        // A mark left from an earlier day does not match today's, so the popup can show again.
        return today().equals(day);
    }

    private static String today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The year and the day of the year joined by a hyphen, which changes at local midnight in
        // the default time zone.
        return c.get(java.util.Calendar.YEAR) + "-" + c.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
