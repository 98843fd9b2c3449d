/*
 * Video asset: playback URL, duration, cover image and size, and per-event tracking URL lists.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

import java.util.List;

public class DevilFishVideo  {

    public String video_url;
    public int duration;
    public int cover_height;
    public int cover_width;
    public String cover_url;

    public List<DevilFishVideoTracker> event_imp;
}
