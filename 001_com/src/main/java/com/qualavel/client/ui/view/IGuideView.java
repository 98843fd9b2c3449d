/*
 * Two callbacks deliver splash content to the guide screen: one an ad entity, the other a locally
 * stored ad bean.
 */
package com.qualavel.client.ui.view;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.model.AdBean;

/**
 * 启动页（GuideActivity）的 view：开屏广告数据与本地开屏资源的回调。
 */
public interface IGuideView {

    void onGetAdInfo(AdEntity adEntity);

    void onGetLocalAdInfo(AdBean adBean);
}
