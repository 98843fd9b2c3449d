package com.business.carry.widget;

import android.support.v4.app.Fragment;

/**
 * A page of the wallet's tab pager.
 */
public interface ICashTabPageAction {

    /** The fragment the pager shows for this tab. */
    Fragment createPage();

    /** Fills the tab's view: its title, and the selected look when isSelected. */
    void decorateBottomTab(CashTabView cashTabView, boolean isSelected);
}
