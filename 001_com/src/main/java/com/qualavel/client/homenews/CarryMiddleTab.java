/*
 * Bottom tab in the homenews package that uses the home.tab widget and interface. It creates a new
 * CarryMiddleFragment on each call, labels and icons the given view, then forwards badge and
 * remote icon updates to it.
 */
package com.qualavel.client.homenews;

import android.support.v4.app.Fragment;

import com.brinotia.jb.hybrids.ui.carry.CarryMiddleFragment;
import com.qualavel.client.R;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;

public class CarryMiddleTab implements IHomeTab {

    public static final String NAME = "carrymiddle";
    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new CarryMiddleFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        // Kept so setRedDotVisibility and setTabIcon can act later. Before this runs, both are
        // no-ops through their null checks.
        this.homeTabView = homeTabView;
        this.homeTabView.setTabText("提现券");
        this.homeTabView.setTabIcon(R.drawable.sel_tab_carry);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void setRedDotVisibility(int visibility) {
        if (homeTabView != null) {
            homeTabView.setRedDotVisibility(visibility);
        }
    }

    @Override
    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        if (this.homeTabView != null) {
            this.homeTabView.setTabIcon(iconSelectedSrc, iconNormalSrc);
        }
    }

}
