/*
 * Image asset; DevilFishNativeAd reads type 3 as main image, 1 as logo.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

public class DevilFishImage {

    public int type;
    public String url;
    public int w;
    public int h;
    public int hmin;
    public int wmin;

}
