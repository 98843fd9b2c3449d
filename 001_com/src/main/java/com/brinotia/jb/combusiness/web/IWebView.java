/*
 * Callbacks the web presenter uses to hand ad results back to the page activity.
 */
package com.brinotia.jb.combusiness.web;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.base.IBaseView;

public interface IWebView extends IBaseView {
    void onGetAdInfo(AdEntity adEntity, String adPositionId, String requestId);

    void onLoadAdInfo(String adPositionId, boolean isSuccess);
}
