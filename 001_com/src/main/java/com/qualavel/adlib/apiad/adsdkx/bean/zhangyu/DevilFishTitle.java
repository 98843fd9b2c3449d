/*
 * Title asset; DevilFishNativeAd.getTitle returns text from the first such asset.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

public class DevilFishTitle {

    public String text;
}
