/*
 * Bottom tab that returns a new MakeMoneyWebFragment on each getFragment call. decorateBottomTab
 * keeps the given view so remote icons can be applied to it later.
 */
package com.qualavel.client.home.makemoney;

import android.support.v4.app.Fragment;

import com.brinotia.jb.hybrids.ui.MakeMoneyWebFragment;
import com.qualavel.client.R;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;

public class MakeMoneyTab implements IHomeTab {

    public static final String NAME = "makeMoney";
    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new MakeMoneyWebFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        this.homeTabView = homeTabView;
        this.homeTabView.setTabText("赚钱");
        this.homeTabView.setTabIcon(R.drawable.sel_tab_make_money);
    }

    /**
     * Left empty, so badge visibility requests have no effect on this tab.
     */
    @Override
    public void setRedDotVisibility(int visibility) {
    }

    @Override
    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        // Skipped when decorateBottomTab has not run yet, since the view is still null.
        if (this.homeTabView != null) {
            this.homeTabView.setTabIcon(iconSelectedSrc, iconNormalSrc);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
