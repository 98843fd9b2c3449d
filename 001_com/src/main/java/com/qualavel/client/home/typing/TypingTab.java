/*
 * Bottom tab whose name reuses TypingFragment.NAME, so the two always match. It builds a new
 * TypingFragment on each getFragment call and keeps the decorated view for remote icon updates.
 */
package com.qualavel.client.home.typing;

import android.support.v4.app.Fragment;

import com.qualavel.client.R;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;
import com.qualavel.typing.TypingFragment;

/**
 * Typing tab backed by TypingFragment.
 */
public class TypingTab implements IHomeTab {

    public static final String NAME = TypingFragment.NAME;
    private HomeTabView homeTabView;

    @Override
    public Fragment getFragment() {
        return new TypingFragment();
    }

    @Override
    public void decorateBottomTab(HomeTabView homeTabView) {
        this.homeTabView = homeTabView;
        this.homeTabView.setTabText("打字");
        this.homeTabView.setTabIcon(R.drawable.sel_tab_input);
    }

    /**
     * Empty, so badge requests are ignored for this tab.
     */
    @Override
    public void setRedDotVisibility(int visibility) {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void setTabIcon(String iconSelectedSrc, String iconNormalSrc) {
        // Skipped until decorateBottomTab has stored the view.
        if (this.homeTabView != null) {
            this.homeTabView.setTabIcon(iconSelectedSrc, iconNormalSrc);
        }
    }
}
