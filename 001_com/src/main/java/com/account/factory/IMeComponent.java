package com.account.factory;

import android.view.View;

import com.account.modle.SettingMenuData;

import java.util.List;

/**
 * Parts of the Me page that differ between builds.
 */
public interface IMeComponent {
    // 设置页菜单
    List<SettingMenuData> buildSettingMenu();

    // 设置按钮的显示状态
    void setSettingBtnStatus(View status);
}
