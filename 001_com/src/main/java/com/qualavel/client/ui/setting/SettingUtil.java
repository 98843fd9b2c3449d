/*
 * Builds InputSwitch row models for the settings adapter. For toggle rows (type 3) the status
 * argument is only a default, replaced by the saved value. That value comes from Settings for
 * setting_expression_new_2 and from SPUtils otherwise. The seven-argument overload also sets the
 * red dot flag.
 */
package com.qualavel.client.ui.setting;

import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.SPUtils;

public class SettingUtil {

    public static InputSwitch getInputSwitch(int type, String title, String saveKey, boolean status, boolean isNeedSwitchStatus, boolean isNeedSubTitle) {
        InputSwitch inputSwitch = new InputSwitch();
        inputSwitch.setType(type);
        inputSwitch.setTitle(title);
        inputSwitch.setSaveKey(saveKey);
        // Other types never set a switch status, so their status argument is ignored and an empty
        // save key is fine. Type 3 needs a non-null save key for the equals call.
        if (type == 3) {
            if (saveKey.equals("setting_expression_new_2")) {
                status = Settings.getSetting(saveKey);
            } else {
                // The stored value is cast to boolean, so it must be a Boolean; when the key is
                // missing, status is the fallback.
                status = (boolean) SPUtils.get(BaseApp.getContext(), saveKey, status);
            }
            inputSwitch.setSwitchStatus(status);
        }
        inputSwitch.setNeedSwitchStatus(isNeedSwitchStatus);
        inputSwitch.setNeedSubTitle(isNeedSubTitle);
        return inputSwitch;
    }

    public static InputSwitch getInputSwitch(int type, String title, String saveKey, boolean status, boolean isNeedSwitchStatus, boolean isNeedSubTitle, boolean isShowRedPoint) {
        InputSwitch inputSwitch = getInputSwitch(type, title, saveKey, status, isNeedSwitchStatus, isNeedSubTitle);
        inputSwitch.setShowRedPoint(isShowRedPoint);
        return inputSwitch;
    }

}
