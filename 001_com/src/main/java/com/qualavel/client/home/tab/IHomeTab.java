package com.qualavel.client.home.tab;

import android.support.v4.app.Fragment;

/**
 * @description Tab 接口定义
 */
public interface IHomeTab {

    /**
     * The page shown for this tab.
     */
    Fragment getFragment();

    void decorateBottomTab(HomeTabView homeTabView);

    void setRedDotVisibility(int visibility);

    String getName();

    void setTabIcon(String iconSelectedSrc, String iconNormalSrc);
}
