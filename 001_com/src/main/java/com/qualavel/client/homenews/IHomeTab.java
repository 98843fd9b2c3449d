/*
 * Tab contract for the homenews widget, like the home.tab one but with no badge method.
 */
package com.qualavel.client.homenews;

import android.support.v4.app.Fragment;

public interface IHomeTab {

    Fragment getFragment();

    void decorateBottomTab(HomeTabView homeTabView);

    String getName();

    void setTabIcon(String iconSelectedSrc, String iconNormalSrc);
}
