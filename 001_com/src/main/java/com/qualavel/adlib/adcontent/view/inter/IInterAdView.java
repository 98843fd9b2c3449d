/*
 * Callbacks through which the interstitial screen receives a loaded ad, an open-screen ad or a
 * limit signal.
 */
package com.qualavel.adlib.adcontent.view.inter;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.base.IBaseView;

public interface IInterAdView extends IBaseView {

    void onGetAdInfo(AdEntity adEntity);

    void onGetOpenAd(AdEntity adEntity);

    void onLimit();

}
