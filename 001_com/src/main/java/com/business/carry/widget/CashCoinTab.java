/*
 * Wraps one lazily made CashCoinFragment as the coin tab. Data set before the first createPage
 * seeds the fragment, later data is passed on through onCarryCashRefresh, and the chosen
 * withdrawal is read back from the fragment.
 */
package com.business.carry.widget;

import android.support.v4.app.Fragment;

import com.business.carry.CashCoinFragment;
import com.business.modle.carry.CarryCashData;
import com.business.modle.carry.WithDrawalBody;

/**
 * The coin withdrawal tab: its page is CashCoinFragment, which shows the coin tiers
 * (carryCashData.normalWithdrawAmountList) and makes the chosen one a withdrawal (cashType 1).
 */
public class CashCoinTab implements ICashTabPageAction {

    private CarryCashData carryCashData;
    private String from;
    private CashCoinFragment page;

    public void setCarryCashData(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public Fragment createPage() {
        // The fragment is made once and reused, so the pager always gets the same one; data set
        // afterwards through setCarryCashData does not reach it.
        if (page == null) {
            page = CashCoinFragment.getInstance(carryCashData);
        }
        return page;
    }

    @Override
    public void decorateBottomTab(CashTabView cashTabView, boolean isSelected) {
        cashTabView.setTabText("金币提现");
        cashTabView.isShowIndicator(isSelected);
        cashTabView.setSelected(isSelected);
        cashTabView.setTabTextSize(isSelected ? 18f : 14f);
    }

    public void onCarryCashRefresh(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
        // Before createPage runs, the data is only kept, for the page that is made later.
        if (page != null) {
            page.onCarryCashRefresh(carryCashData);
        }
    }

    /** The withdrawal for the chosen tier, or null when there is none now. */
    public WithDrawalBody getWithDrawalData() {
        return page == null ? null : page.getCashBody();
    }
}
