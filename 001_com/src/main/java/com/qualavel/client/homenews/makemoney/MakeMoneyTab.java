/*
 * Supplies one bottom tab of the home screen. It builds the tab's page fragment and labels the
 * given tab view with fixed text and a drawable. It keeps that view so icon URLs that arrive later
 * can replace the drawable.
 */
package com.qualavel.client.homenews.makemoney;

import android.support.v4.app.Fragment;

import com.brinotia.jb.hybrids.ui.mkmoney.MkMoneyFragment;
import com.brinotia.jb.hybrids.ui.mkmoney.TaskContainerFragment;
import com.qualavel.client.R;
import com.qualavel.client.homenews.HomeTabView;
import com.qualavel.client.homenews.IHomeTab;

import common.support.helper.TrialModeHelper;

public class MakeMoneyTab implements IHomeTab {

    public static final String NAME = "makeMoney";

    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        // The page type is chosen again on every call. When the trial-mode helper reports the CPC
        // wall open, a task container page is returned; otherwise the money page is returned.
        if (TrialModeHelper.isCpcWallOpen()) {
            return new TaskContainerFragment();
        } else {
            return new MkMoneyFragment();
        }
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        this.homeTabView = homeTabView;
        homeTabView.setTabText("赚钱");
        homeTabView.setTabIcon(R.drawable.sel_tab_make_money_news);
    }

    @Override
    public void setTabIcon(String normalIconUrl, String selectedIconUrl) {
        // No view is held until decorateBottomTab runs, so icon URLs passed before then are
        // dropped.
        if (homeTabView != null) {
            homeTabView.setTabIcon(normalIconUrl, selectedIconUrl);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
