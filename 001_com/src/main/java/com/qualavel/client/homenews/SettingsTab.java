/*
 * Settings bottom tab in the homenews package that implements the home.tab interface and shows a
 * new SettingTrilaModeFragment.
 */
package com.qualavel.client.homenews;

import android.support.v4.app.Fragment;

import com.qualavel.client.R;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;

public class SettingsTab implements IHomeTab {

    public SettingsTab() {
    }

    @Override
    public Fragment getFragment() {
        return new SettingTrilaModeFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        // The view is not stored, so the badge and remote icon methods below have nothing to act
        // on and stay empty.
        homeTabView.setTabText("设置");
        homeTabView.setTabIcon(R.drawable.sel_tab_setting_news);
    }

    @Override
    public void setRedDotVisibility(int visibility) {
    }

    @Override
    public String getName() {
        return "settings";
    }

    @Override
    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {

    }
}
