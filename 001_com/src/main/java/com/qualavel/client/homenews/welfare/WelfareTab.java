/*
 * Supplies a home bottom tab with its own fragment, fixed label and drawable. It keeps the
 * decorated tab view so that remote icon URLs and the red-dot badge state can be pushed to it
 * afterwards.
 */
package com.qualavel.client.homenews.welfare;

import android.support.v4.app.Fragment;

import com.brinotia.jb.hybrids.ui.welfare.WelfareFragment;
import com.qualavel.client.R;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;

public class WelfareTab implements IHomeTab {
    
    public static final String NAME = "welfare";

    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new WelfareFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        this.homeTabView = homeTabView;
        homeTabView.setTabText("天天乐");
        homeTabView.setTabIcon(R.drawable.sel_tab_welfare);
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

    @Override
    public void setRedDotVisibility(int visibility) {
        // Like setTabIcon, this call is ignored until decorateBottomTab has stored a view.
        if (homeTabView != null) {
            homeTabView.setRedDotVisibility(visibility);
        }
    }
}
