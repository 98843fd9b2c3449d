/*
 * Three callbacks: one receives an AdEntity, one an AdBean, one nothing.
 */
package com.qualavel.adlib.widget;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.model.AdBean;

public interface IOpenAdCallback {
    void onOpenAdWithCpc(AdEntity adEntity);

    void onOpenAdWithOwnerSelf(AdBean adBean);

    void onSkip();
}
