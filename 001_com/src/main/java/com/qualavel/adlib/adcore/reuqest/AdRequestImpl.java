/*
 * Chooses a concrete request class from the channel's DSP code and forwards sizing and loading to
 * it. When no class matches, requestAd reports a failure with code 1 instead of starting a load.
 */
package com.qualavel.adlib.adcore.reuqest;

import com.qualavel.adlib.bean.AdChannelBean;

public class AdRequestImpl extends AdRequest {

    /**
     * Delegate picked by initRequest; it stays null for an unmatched DSP code, which setSize,
     * requestAd and initRequestType each check.
     */
    private AdRequest adRequest;

    public AdRequestImpl(AdChannelBean channelBean) {
        this(channelBean,AdRequestType.REQUEST_TYPE_FEED);
    }

    public AdRequestImpl(AdChannelBean channelBean,@AdRequestType int type) {
        super(channelBean);
        // initRequest must run before initRequestType, because the type is stored on the delegate;
        // reversing them would drop the type.
        initRequest();
        initRequestType(type);
    }

    private void initRequestType(@AdRequestType int requestType) {
        if (adRequest != null){
            adRequest.setRequestType(requestType);
        }
    }

    private void initRequest() {
        // Example: DSP code 6 builds a CpcRequest; code 3 matches no case, so adRequest stays
        // null.
        switch (mAdChannelBean.getDspCode()) {
            case 1:
                adRequest = new GdtRequest(mAdChannelBean);
                break;
            case 2:
                adRequest = new TTRequest(mAdChannelBean);
                break;
            case 4:
                adRequest = new BaiDuRequest(mAdChannelBean);
                break;
            case 6:
                adRequest = new CpcRequest(mAdChannelBean);
                break;
                case 10:
                    adRequest = new WmRequest(mAdChannelBean);
                    break;
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (adRequest != null) {
            adRequest.setSize(width, height);
        }
    }

    @Override
    public void requestAd(AdCallBack callBack) {
        if (adRequest != null) {
            adRequest.requestAd(callBack);
        } else {
            super.requestAd(callBack);
            onAdFail(1, "不支持的广告类型");
        }
    }

    @Override
    String getSdkAppId() {
        return "";
    }
}
