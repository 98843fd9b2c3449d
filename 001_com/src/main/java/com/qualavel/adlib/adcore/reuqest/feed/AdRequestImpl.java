/*
 * Wraps a concrete feed request chosen by the channel's DSP code and forwards size, request type
 * and the ad request to it. The constructor picks the delegate first so initRequestType can pass
 * on 0 for a normal or 1 for a preview request. If no delegate matches, requestAd falls back to
 * the base class and reports failure code 1.
 */
package com.qualavel.adlib.adcore.reuqest.feed;

import com.qualavel.adlib.bean.AdChannelBean;

public class AdRequestImpl extends AdRequest {

    private AdRequest adRequest;

    public AdRequestImpl(AdChannelBean mAdChannelBean) {
        this(mAdChannelBean, 0);
    }

    /**
     * @param mAdChannelBean
     * @param requestType 0 普通请求, 1 预览请求
     */
    public AdRequestImpl(AdChannelBean mAdChannelBean, int requestType) {
        super(mAdChannelBean);
        initRequest();
        initRequestType(requestType);
    }

    private void initRequestType(int requestType) {
        if (adRequest == null) {
            return;
        }
        adRequest.setRequestType(requestType);
    }

    private void initRequest() {
        // Codes 6 and 13 both map to CpcRequest; any code other than 2, 6, 12 and 13 leaves
        // adRequest null, which the other methods check.
        switch (mAdChannelBean.getDspCode()) {
            case 2:
                adRequest = new TTRequest(mAdChannelBean);
                break;
            case 6:
            case 13:
                adRequest = new CpcRequest(mAdChannelBean);
                break;
            case 12:
                adRequest = new FengXingRequest(mAdChannelBean);
                break;
            default:
                break;
        }
    }


    @Override
    public void setSize(int adWidth, int adHeight) {
        if (adRequest == null) {
            return;
        }
        adRequest.setSize(adWidth, adHeight);
    }

    @Override
    String getSdkAppId() {
        return "";
    }

    @Override
    public void requestAd(AdCallBack adCallBack) {
        if (adRequest != null) {
            adRequest.requestAd(adCallBack);
        } else {
            // The base requestAd receives the callback before onAdFail is raised, the same order
            // the concrete requests follow before they report results.
            super.requestAd(adCallBack);
            onAdFail(1, "不支持的广告类型");
        }
    }
}
