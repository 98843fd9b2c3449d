/*
 * Holds the current ad video object, chosen by channel type; other classes read it through mVideo.
 */
package com.qualavel.adlib.apiad.adsdkx.video

import com.qualavel.adlib.apiad.adsdkx.video.ydao.YDaoVideo

object VideoFactory {

    var mVideo: AdBaseVideo<*>? = null

    public fun getVideo(adChannelType: Int): AdBaseVideo<*>? {
        mVideo = null
        when (adChannelType) {
            5 -> mVideo = YDaoVideo.instance()
        }
        return mVideo
    }
}
