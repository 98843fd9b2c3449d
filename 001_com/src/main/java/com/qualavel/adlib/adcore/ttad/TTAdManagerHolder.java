/*
 * Lazily created singleton that reports channel id 2 and exposes placeholder app, feed and video
 * ids as constants. Channel initialization does nothing here.
 */
package com.qualavel.adlib.adcore.ttad;

import android.content.Context;

import com.qualavel.adlib.interfaces.IAdChannelManager;

public class TTAdManagerHolder implements IAdChannelManager {

    public static final String APPID_TTAD = "YOUR_CSJ_APP_ID";//穿山甲applicationId
    public static final String FAST_CSJ_APP_ID = "YOUR_FAST_CSJ_APP_ID";
    public static final String TTAD_FEED_ID = "YOUR_CSJ_FEED_ID";//穿山甲feedId
    public static final String TTAD_VIDEO_ID = "YOUR_CSJ_VIDEO_ID";//穿山甲视频id

    private static boolean sInit;

    @Override
    public int getChannelId() {
        return 2;
    }

    @Override
    public void initAdChannel(Context context) {
    }

    public static TTAdManagerHolder getInstance() {

        // Double-checked locking: the volatile field lets the first check, made without the lock,
        // see a fully built instance. The second check inside the lock stops two racing threads
        // from each creating one.
        if (ttAdManagerHolder == null) {
            synchronized (TTAdManagerHolder.class) {
                if (ttAdManagerHolder == null) {
                    ttAdManagerHolder = new TTAdManagerHolder();
                }
            }
        }
        return ttAdManagerHolder;
    }

    private static volatile TTAdManagerHolder ttAdManagerHolder;

    private TTAdManagerHolder() {
    }

}
