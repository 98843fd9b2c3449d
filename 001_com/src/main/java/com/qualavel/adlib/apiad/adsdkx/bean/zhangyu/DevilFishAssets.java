/*
 * One creative piece; DevilFishNativeAd picks assets by which of these fields is non-null.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

public class DevilFishAssets {

    public int id;
    public int required;
    public DevilFishImage img;
    public DevilFishVideo video;

    public DevilFishTitle title;

    public DevilFishDetail data;

}
