/*
 * Response body that DevilFishNativeAd.requestAd has ApiTools parse; data carries the ads.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

import com.qualavel.adlib.apiad.adsdkx.bean.BaseResponse;

public class DevilFishAdResponse extends BaseResponse {

    public String resp_id;
    public DevilFishAdData data;

}
