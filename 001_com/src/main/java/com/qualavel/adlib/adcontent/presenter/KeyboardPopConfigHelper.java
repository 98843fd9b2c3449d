/*
 * Chooses which activity entry, if any, the keyboard gold popup shows for an activity code, and
 * delivers it through OnConfigCallback, with null meaning none. loadPopConfig reads the config
 * list and tries three steps in order: a one-time first entry, then an entry whose time window
 * contains now, then a weighted random draw. The draw first picks among configs by activeRate and,
 * if the chosen config is of active type, picks among its entries by flowRate. The fields hold the
 * list, callback and code for the current load, and the helpers read them.
 */
package com.qualavel.adlib.adcontent.presenter;

import common.support.base.BaseApp;
import common.support.model.KeyboardPopBean;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.List;

public class KeyboardPopConfigHelper {

    public static final String COIN_POPUP_TYPE_ACTIVE = "COIN_POPUP_TYPE_ACTIVE";
    public static final String COIN_POPUP_TYPE_AD = "COIN_POPUP_TYPE_ADVICE";
    private List<KeyboardPopBean> mPopConfigList;
    private OnConfigCallback mCallback;
    private String mCurActiveCode;

    /**
     * Every path calls the callback exactly once, synchronously, before returning.
     */
    public void loadPopConfig(String activeId, OnConfigCallback callbackListener) {
        mCallback = callbackListener;
        mCurActiveCode = activeId;
        mPopConfigList = ConfigUtils.getKeyboardPopAct(activeId);
        if (mPopConfigList == null || mPopConfigList.isEmpty()) {
            callback(null);
            return;
        }
        KeyboardPopBean.ActiveListBean firstActive = hasFirstDisplay();
        if(firstActive != null){
            callback(firstActive);
            return;
        }
        KeyboardPopBean.ActiveListBean timeSlotPopBean = getTimeSlotConfig();
        if(timeSlotPopBean != null){
            callback(timeSlotPopBean);
            return;
        }
        KeyboardPopBean keyboardPopBean = calConfig(mPopConfigList);
        if (keyboardPopBean == null) {
            callback(null);
            return;
        }
        // If the draw picks the ad type or any other non-active config, the callback gets null.
        if (KeyboardPopConfigHelper.COIN_POPUP_TYPE_ACTIVE.equals(keyboardPopBean.getTypeCode())) {
            displayActive(keyboardPopBean);
        }else {
            callback(null);
        }
    }

    /**
     * Looks only at the first active-type config's entries and returns the first one whose start
     * and end parse to positive values and whose window includes now, with both ends inclusive.
     */
    private KeyboardPopBean.ActiveListBean getTimeSlotConfig(){
        List<KeyboardPopBean.ActiveListBean> list = getActiveList();
        if(list == null || list.isEmpty()){
            return null;
        }
        for (KeyboardPopBean.ActiveListBean bean : list) {
            long startTime = StringUtils.parseLong(bean.getStartTime());
            long endTime = StringUtils.parseLong(bean.getEndTime());
            long curTime = System.currentTimeMillis();
            if(startTime > 0 && endTime > 0
                    && (curTime >= startTime) && (curTime <= endTime)){
                return  bean;
            }
        }
        return null;
    }

    /**
     * A stored boolean, keyed by the activity code, records that a first entry was shown. It is
     * set only when an entry with isFirst "1" is found, so later loads for that code skip this
     * step.
     */
    private KeyboardPopBean.ActiveListBean hasFirstDisplay() {
        List<KeyboardPopBean.ActiveListBean> list = getActiveList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        boolean hasFirst = (boolean) SPUtils.get(BaseApp.getContext(), mCurActiveCode, false);
        if (hasFirst) {
            return null;
        }
        for (KeyboardPopBean.ActiveListBean bean : list) {
            if ("1".equals(bean.getIsFirst())) {
                SPUtils.put(BaseApp.getContext(), mCurActiveCode, true);
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns the detail list of the first config with the active type code, or null if there is
     * none.
     */
    private List<KeyboardPopBean.ActiveListBean> getActiveList() {
        KeyboardPopBean popBean;
        for (int i = 0; i < mPopConfigList.size(); i++) {
            popBean = mPopConfigList.get(i);
            if (KeyboardPopConfigHelper.COIN_POPUP_TYPE_ACTIVE.equals(popBean.getTypeCode())) {
                return popBean.getDetailList();
            }
        }
        return null;
    }

    private void displayActive(KeyboardPopBean activeBean) {
        List<KeyboardPopBean.ActiveListBean> activeList = activeBean.getDetailList();
        if (activeList == null || activeList.isEmpty()) {
            callback(null);
            return;
        }
        KeyboardPopBean.ActiveListBean activeConfig = getRandomConfig(activeList);
        callback(activeConfig);
    }

    private void callback(KeyboardPopBean.ActiveListBean activeListBean) {
        if (mCallback != null) {
            mCallback.callback(activeListBean);
        }
    }

    /**
     * Gives each entry an interval of width flowRate/total on the range 0 to 1. For example, rates
     * 1 and 3 give a total of 4 and intervals (0, 0.25) and (0.25, 1), so a draw of 0.6 picks the
     * second entry. The comparisons are strict, so a draw on a boundary returns null. All-zero
     * rates set the base to 1 but leave every interval empty, so the result is null.
     */
    private KeyboardPopBean.ActiveListBean getRandomConfig(List<KeyboardPopBean.ActiveListBean> list) {
        double random = Math.random();
        double probabilityBase = getTotalPro(list);
        if(probabilityBase == 0){
            probabilityBase = 1;
        }
        double d1 = 0;
        double d2 ;
        KeyboardPopBean.ActiveListBean activeListBean;
        for(int i = 0; i < list.size(); i++){
            activeListBean = list.get(i);
            d2 = d1 + StringUtils.parseDouble(activeListBean.getFlowRate()) / probabilityBase;
            if(random > d1 && random < d2){
                return activeListBean;
            }
            d1 = d2;
        }
        return null;
    }

    private double getTotalPro(List<KeyboardPopBean.ActiveListBean> list){
        double sum = 0.0D;
        for (KeyboardPopBean.ActiveListBean bean : list) {
            sum += StringUtils.parseDouble(bean.getFlowRate());
        }
        return sum;
    }

    /**
     * Same interval scheme as getRandomConfig, applied to the configs' activeRate values.
     */
    private KeyboardPopBean calConfig(List<KeyboardPopBean> list){
        double random = Math.random();
        double probabilityBase = getTotalProbability(list);
        if(probabilityBase == 0){
            probabilityBase = 1;
        }
        double d1 = 0;
        double d2 ;
        KeyboardPopBean popBean;
        for(int i = 0; i < list.size(); i++){
            popBean = list.get(i);
            d2 = d1 + StringUtils.parseDouble(popBean.getActiveRate()) / probabilityBase;
            if(random > d1 && random < d2){
                return popBean;
            }
            d1 = d2;
        }
        return null;
    }

    private double getTotalProbability(List<KeyboardPopBean> list){
        double sum = 0.0D;
        for (KeyboardPopBean keyboardPopBean : list) {
            sum += StringUtils.parseDouble(keyboardPopBean.getActiveRate());
        }
        return sum;
    }

    public interface OnConfigCallback {
        void callback(KeyboardPopBean.ActiveListBean activeListBean);
    }
}
