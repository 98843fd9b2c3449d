/*
 * Bottom tab for the account page. getFragment returns a new MeFragment, and decorateBottomTab
 * sets the label and a local icon, keeping the view for later remote icon swaps.
 */
package com.qualavel.client.home.me;

import android.support.v4.app.Fragment;

import com.account.ui.fragment.MeFragment;
import com.qualavel.client.R;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;

public class MeTab implements IHomeTab {

    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new MeFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        this.homeTabView = homeTabView;
        this.homeTabView.setTabText("我");
        this.homeTabView.setTabIcon(R.drawable.sel_tab_me);
    }

    /**
     * Empty, so this tab never shows a badge through the interface.
     */
    @Override
    public void setRedDotVisibility(int visibility) {
    }

    @Override
    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        // The null check drops icon updates that arrive before decorateBottomTab.
        if (this.homeTabView != null) {
            this.homeTabView.setTabIcon(iconSelectedSrc, iconNormalSrc);
        }
    }

    @Override
    public String getName() {
        return "me";
    }
}
