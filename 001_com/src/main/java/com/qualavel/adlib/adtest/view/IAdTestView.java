/*
 * Callbacks an ad test screen receives for ad results, failures, video results and loaded
 * configuration.
 */
package com.qualavel.adlib.adtest.view;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.base.IBaseView;

public interface IAdTestView extends IBaseView {

    void onGetAdInfo(AdEntity adEntity);
    void onGetAdFail(int code, String errMsg);
    void onGetVideoSuccess(Object obj);
    void onGetAdConfig();
}
