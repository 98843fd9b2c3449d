/*
 * Supplies the home screen's savings-jar tab. It creates a new fragment on each call and sets a
 * fixed label and drawable on the bottom view. Later icon URLs are forwarded to that same view
 * once it has been decorated.
 */
package com.qualavel.client.homenews.pig;

import android.support.v4.app.Fragment;

import com.brinotia.jb.hybrids.ui.pig.SmartPigFragment;
import com.qualavel.client.R;
import com.qualavel.client.homenews.HomeTabView;
import com.qualavel.client.homenews.IHomeTab;

public class SmartPigTab implements IHomeTab {

    public static final String NAME = "smartPig";

    /**
     * Set only by decorateBottomTab, and null until then.
     */
    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new SmartPigFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        this.homeTabView = homeTabView;
        homeTabView.setTabText("储蓄罐");
        homeTabView.setTabIcon(R.drawable.sel_tab_smart_pig);
    }

    @Override
    public void setTabIcon(String normalIconUrl, String selectedIconUrl) {
        if (homeTabView != null) {
            homeTabView.setTabIcon(normalIconUrl, selectedIconUrl);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
