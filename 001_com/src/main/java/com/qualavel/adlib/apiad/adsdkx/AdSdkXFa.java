/*
 * Lazily created singleton that checks a slot and sends it to the source of its channel.
 * createNativeAd reports through the listener, either from DevilFishNativeAd or at once with an
 * error code. createNativeVideo only looks up a Video in VideoFactory and starts no request.
 */
package com.qualavel.adlib.apiad.adsdkx;

import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot;
import com.qualavel.adlib.apiad.adsdkx.feed.DevilFishNativeAd;
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative;
import com.qualavel.adlib.apiad.adsdkx.inface.Video;
import com.qualavel.adlib.apiad.adsdkx.video.VideoFactory;

/**
 * Entry of the API ad channels (ads fetched over HTTP rather than through an SDK). The slot's
 * channel type picks the source: the ZhangYu native feed (channel 14), the videos of VideoFactory.
 */
public class AdSdkXFa {
    public static final int CHANNEL_ZHANGYU = 14;

    /**
     * volatile keeps the double-checked locking in getInstance from handing out a partly built
     * instance.
     */
    private static volatile AdSdkXFa instance;

    private AdSdkXFa() {
    }

    public static AdSdkXFa getInstance() {
        if (instance == null) {
            synchronized (AdSdkXFa.class) {
                if (instance == null) {
                    instance = new AdSdkXFa();
                }
            }
        }
        return instance;
    }

    /**
     * Results come back through the listener; a slot without a place id or of an unknown channel
     * fails at once.
     */
    public void createNativeAd(AdParameterSlot adParameterSlot, AdNative.OnNativeAdListener listener) {
        // A null slot, a null place id and an empty place id all fail the same way, before the
        // channel is looked at.
        if (adParameterSlot == null || adParameterSlot.adPlaceId == null || adParameterSlot.adPlaceId.isEmpty()) {
            // Without a listener, the failure is silent.
            if (listener != null) {
                listener.onAdError(AdVideoErrorCode.ADVIDEO_ADPLACE_ID, "广告位ID为空");
            }
            return;
        }
        // Only channel 14 has a native source here; any other type gets ADVIDEO_ADCHANNEL_NOEXIST.
        if (adParameterSlot.adChannelType == CHANNEL_ZHANGYU) {
            DevilFishNativeAd.requestAd(adParameterSlot, listener);
        } else if (listener != null) {
            listener.onAdError(AdVideoErrorCode.ADVIDEO_ADCHANNEL_NOEXIST, "广告联盟不存在");
        }
    }

    /**
     * The video source of the slot's channel (VideoFactory), or null when the channel has none.
     */
    public Video createNativeVideo(AdParameterSlot adParameterSlot) {
        // A null slot gives null, the same result as a channel with no video.
        return adParameterSlot == null ? null : VideoFactory.INSTANCE.getVideo(adParameterSlot.adChannelType);
    }
}
