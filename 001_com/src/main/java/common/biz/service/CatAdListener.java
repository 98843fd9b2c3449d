/*
 * Callback for shown native render ads; onAdShow receives the displayed item.
 */
package common.biz.service;

import com.dhcw.sdk.BDAdvanceNativeRenderItem;

/**
 * 广告展示回调
 */
public interface CatAdListener {

    void onAdShow(BDAdvanceNativeRenderItem ad);

    void onAdClick();
}
