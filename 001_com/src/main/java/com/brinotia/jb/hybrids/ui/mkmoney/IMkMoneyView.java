/*
 * Callbacks for the page data request: success carries HomeData, failure carries a code and a
 * message. Also confirms the time reward.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import common.support.model.HomeData;

/**
 * The make-money page as MkMoneyPresenter talks to it.
 */
public interface IMkMoneyView {
    void onGetMKMoneyData(HomeData data);

    void onGetMKMoneyDataFail(int code, String message);

    /** The time-range reward was confirmed: coin coins under ticket (which doubling takes). */
    void onReceiveTimeReward(int coin, String ticket);
}
