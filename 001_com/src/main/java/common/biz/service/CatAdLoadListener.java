/*
 * Callback that receives a native render ad item once it has loaded.
 */
package common.biz.service;

import com.dhcw.sdk.BDAdvanceNativeRenderItem;

/**
 * 广告加载回调
 */
public interface CatAdLoadListener {

    void onAdLoad(BDAdvanceNativeRenderItem ad);
}
