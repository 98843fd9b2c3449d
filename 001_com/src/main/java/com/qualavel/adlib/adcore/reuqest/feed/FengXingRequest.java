/*
 * Channel request that adds nothing of its own: requestAd hands straight to AdRequest, and
 * getSdkAppId reports an empty id.
 */
package com.qualavel.adlib.adcore.reuqest.feed;

import com.qualavel.adlib.bean.AdChannelBean;

/**
 * Request used for DSP code 12 (FengXing). Like TTRequest it only runs the base countdown, so the
 * helper moves on to the next channel when it times out. The app id comes from the channel's
 * dspAppCode.
 */
public class FengXingRequest extends AdRequest {

    public FengXingRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        super.requestAd(adCallBack);
    }

    /**
     * Empty whatever the channel bean holds.
     */
    @Override
    String getSdkAppId() {
        return "";
    }
}
