/*
 * Reports a click on the splash-screen ad to the ad statistics, with the ad's place and channel
 * taken from the AdEntity.
 */
package com.qualavel.client.presenter;

import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.client.ui.view.IGuideView;

import common.support.base.BasePresenter;

/**
 * 启动页：开屏广告点击上报
 */
public class GuidePresenter extends BasePresenter<IGuideView> {

    public void collectClickData(AdEntity adEntity) {
        // No entity means no report.
        if (adEntity == null) {
            return;
        }
        AdCollectUtils.reportAdEvent("open_tongyong", "", adEntity.getAdPlaceId(), 0, 0, 3,
                adEntity.getAdChannel(), AdCollectUtils.AD_COLLECT_ACTION_CLICK, adEntity, "1");
    }
}
