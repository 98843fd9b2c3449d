/*
 * One returned ad; Gson maps the JSON key "native" onto fishNative, because native is a reserved
 * word in Java.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

import com.google.gson.annotations.SerializedName;

public class DevilFishAds {

    //广告类型
    public int ad_type;
    public String adid;
    //结果 原生广告
    @SerializedName("native")
    public DevilFishNative fishNative;

    public String id;
    public int price;
}
