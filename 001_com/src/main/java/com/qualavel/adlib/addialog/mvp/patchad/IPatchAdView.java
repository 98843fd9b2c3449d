/*
 * View callbacks through which a presenter hands over a loaded patch ad or an open-screen ad; the
 * presenter shown passes null when it has none.
 */
package com.qualavel.adlib.addialog.mvp.patchad;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.base.IBaseView;

public interface IPatchAdView extends IBaseView {

    void onGetAdInfo(AdEntity adEntity);

    void onGetOpenAd(AdEntity adInfo);
}
