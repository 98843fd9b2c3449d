/*
 * Chooses the video implementation for an ad channel type and stores it for the ad activity.
 */
package com.brinotia.jb.adsdkx.video

import com.brinotia.jb.adsdkx.video.ydao.YDaoVideo

object VideoFactory {
    var mVideo: AdBaseVideo<*>? = null

    fun getVideo(adChannelType:Int): AdBaseVideo<*>? {
        // only channel type 5 has a video implementation
        val video: AdBaseVideo<*>? = when(adChannelType) {
            5 -> {
                YDaoVideo.instance()
            }
            else -> {
                null
            }
        }
        // Overwritten on every call, including with null for unsupported types.
        mVideo = video
        return video
    }
}
