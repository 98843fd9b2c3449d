/*
 * Feed request used for DSP code 2; requestAd only passes the callback to the base class and
 * starts no SDK load.
 */
package com.qualavel.adlib.adcore.reuqest.feed;

import com.qualavel.adlib.bean.AdChannelBean;

public class TTRequest extends AdRequest {

    public TTRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        super.requestAd(adCallBack);
        getRequestType();
    }

    @Override
    String getSdkAppId() {
        return "5008622";
    }
}
