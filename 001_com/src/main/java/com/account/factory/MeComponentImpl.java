/*
 * Supplies the entries for the settings menu and makes the settings button visible. The list holds
 * "Help and feedback" and "About us", with a garbage-sorting entry placed first only when the app
 * config enables it.
 */
package com.account.factory;

import android.view.View;

import com.account.modle.SettingMenuData;

import common.support.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class MeComponentImpl implements IMeComponent {

    @Override
    public List<SettingMenuData> buildSettingMenu() {
        List<SettingMenuData> list = new ArrayList<>();
        SettingMenuData settingMenuData = new SettingMenuData();
        // The entry is added only when config exists and its garbage flag is exactly "1"; a
        // missing config or any other value gives a two-entry list.
        if (ConfigUtils.getConfig() != null && "1".equals(ConfigUtils.getConfig().garbage)) {
            settingMenuData.setMenuText("垃圾分类");
            list.add(settingMenuData);
        }
        // A new object for each entry, because the first one may already be in the list and must
        // not be overwritten.
        settingMenuData = new SettingMenuData();
        settingMenuData.setMenuText("帮助与反馈");
        list.add(settingMenuData);
        settingMenuData = new SettingMenuData();
        settingMenuData.setMenuText("关于我们");
        list.add(settingMenuData);
        return list;
    }

    @Override
    public void setSettingBtnStatus(View status) {
        status.setVisibility(View.VISIBLE);
    }
}
