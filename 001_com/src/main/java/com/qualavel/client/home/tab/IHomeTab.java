package com.qualavel.client.home.tab;

import android.support.v4.app.Fragment;

/**
 * @description Tab 接口定义
 */
public interface IHomeTab {

    /**
     * May return null; EntertainmentTab and TypingTab do.
     */
    Fragment getFragment();

    void decorateBottomTab(HomeTabView homeTabView);

    void setRedDotVisibility(int visibility);

    String getName();

    void setTabIcon(String iconSelectedSrc, String iconNormalSrc);
}
