/*
 * Account tab for the homenews widget that shows MeTrilaModeFragment. Its label, local icon and
 * name "me" are the same as MeTab's.
 */
package com.qualavel.client.homenews;

import android.support.v4.app.Fragment;

import com.account.ui.fragment.MeTrilaModeFragment;
import com.qualavel.client.R;

public class MeTrilaModeTab implements IHomeTab {

    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new MeTrilaModeFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        this.homeTabView = homeTabView;
        this.homeTabView.setTabText("我");
        this.homeTabView.setTabIcon(R.drawable.sel_tab_me_news);
    }

    @Override
    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        // A null view means decorateBottomTab has not run, so the remote icons are ignored.
        if (this.homeTabView != null) {
            this.homeTabView.setTabIcon(iconSelectedSrc, iconNormalSrc);
        }
    }

    @Override
    public String getName() {
        return "me";
    }

}
