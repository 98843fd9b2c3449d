/*
 * Describes one home bottom tab. It creates a fresh EntertainmentFragment for the page, labels and
 * icons the HomeTabView it is given, and forwards later badge and icon updates to that view.
 */
package com.qualavel.client.home.entertainment;

import android.support.v4.app.Fragment;

import com.qualavel.client.R;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;
import com.qualavel.entertainment.task.view.fragment.EntertainmentFragment;

/**
 * Bottom tab backed by EntertainmentFragment. The view passed to decorateBottomTab is kept
 * so later red-dot and icon calls can reach it.
 */
public class EntertainmentTab implements IHomeTab {

    public static final String NAME = "entertainment";
    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new EntertainmentFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        // Stored so the forwarding methods below can reach the view. Until this runs, their null
        // checks make them do nothing.
        this.homeTabView = homeTabView;
        this.homeTabView.setTabText("福利");
        this.homeTabView.setTabIcon(R.drawable.sel_tab_entertainment);
    }

    @Override
    public void setRedDotVisibility(int visibility) {
        if (this.homeTabView != null) {
            this.homeTabView.setRedDotVisibility(visibility);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        if (this.homeTabView != null) {
            this.homeTabView.setTabIcon(iconSelectedSrc, iconNormalSrc);
        }
    }

    /**
     * Not part of IHomeTab, so a caller must hold an EntertainmentTab to choose the badge
     * background and animation.
     */
    public void setRedDotVisibility(int visibility, int redDotBg, boolean canAnimate) {
        if (this.homeTabView != null) {
            this.homeTabView.setRedDotVisibility(visibility, redDotBg, canAnimate);
        }
    }

}
