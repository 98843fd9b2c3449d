/*
 * Wraps the ads list; DevilFishNativeAd always reads only its first element.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

import java.util.List;

public class DevilFishAdData {

    public List<DevilFishAds> ads;
}
