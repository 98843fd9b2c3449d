/*
 * Native ad body: link drives click handling, assets supply title, images and button text, and
 * imptrackers are reported by DevilFishNativeAd.registerViewForInteraction; the other lists hold
 * further tracking URLs.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

import java.util.List;

public class DevilFishNative {

    public String ver;
    public DevilFishLink link;
    public List<DevilFishAssets> assets;
    public List<String> imptrackers;
    public List<DevilFishLinkTracker> deeplinktrackers;
    public List<String> open_track_urls;
    public List<String> downloaded_track_urls;
    public List<String> installed_track_urls;
    public List<String> download_track_urls;
}
