/*
 * Label and value pair; DevilFishNativeAd uses value as button text.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

public class DevilFishDetail {

    public String label;
    public String value;

}
