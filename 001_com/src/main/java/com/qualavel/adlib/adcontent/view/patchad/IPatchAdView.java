/*
 * Callbacks through which the patch ad screen receives a loaded ad or an open-screen ad result.
 */
package com.qualavel.adlib.adcontent.view.patchad;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.base.IBaseView;

public interface IPatchAdView extends IBaseView {

    void onGetAdInfo(AdEntity adEntity);
    void onGetOpenAd(AdEntity adEntity);

}
