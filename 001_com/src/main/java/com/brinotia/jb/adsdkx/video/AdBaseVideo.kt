/*
 * Serves as a base for video ad types. It keeps the interaction and download listeners that
 * callers register, and it has empty default hooks for playback events that subclasses may
 * override. It can also open a player screen for a URL. Subclasses supply the channel, the host
 * URL, the action report, the ad request and the loaded data of type T.
 */
package com.brinotia.jb.adsdkx.video

import android.content.Context
import android.content.Intent
import android.view.View

import com.brinotia.jb.adsdkx.config.AdParameterSlot
import com.brinotia.jb.adsdkx.inface.AdNative
import com.brinotia.jb.adsdkx.inface.OnVideoAdInteractionListener
import com.brinotia.jb.adsdkx.inface.Video
import com.brinotia.jb.adsdkx.inface.VideoAdApiListener
import com.brinotia.jb.adsdkx.report.AdActionUpReport

abstract class AdBaseVideo<T> : Video {

    var isUpReport: Boolean = false

    var adInteractionListener: OnVideoAdInteractionListener? = null

    var downloadListener: AdNative.AppDownloadListener? = null

    /**
     * This method is not open, so subclasses cannot override it, and it does nothing.
     */
    fun handleVideoPlayFinish(context: Context, adFullView: View) { }

    open fun handleOpenOrCloseSound(context: Context, isOpen: Boolean) { }

    open fun handleVideoStartPlayAction(context: Context) { }

    /**
     * Subclasses may return another View visibility constant, such as View.GONE, in place of this
     * default.
     */
    open fun getAdBarVisibility(): Int {
        return View.VISIBLE
    }

    open fun handleVideoPlayError(context: Context) { }

    open fun handleVideoClickEvent(context: Context) { }

    open fun handleVideoClosedAction(context: Context, playTime: Int) { }
    open fun handleVideoClosedAction(context: Context) {}
    open fun handleAdInteraction(isVideoPlayFinish: Boolean, adView: View) { }

    open fun handleVideoPlayProgress(context: Context, playTime: Int) { }

    override fun setRewardAdInteractionListener(videoAdInteractionListener: OnVideoAdInteractionListener) {
        this.adInteractionListener = videoAdInteractionListener
    }

    override fun setAppDownLoadListener(appDownLoadListener: AdNative.AppDownloadListener) {
        this.downloadListener = appDownLoadListener
    }

    /**
     * Both listeners become null, so code that reads them afterwards must handle null.
     */
    fun unBindVideoAdListener() {
        this.adInteractionListener = null
        this.downloadListener = null
    }

    /**
     * The URL, which may be null, reaches the player activity under its VIDEO_URL_KEY extra.
     */
    fun playVideo(context: Context, videoUrl: String?) {
        val intent = Intent()
        intent.setClass(context, AdVideoPlayerActivity::class.java)
        intent.putExtra(AdVideoPlayerActivity.VIDEO_URL_KEY, videoUrl)
        context.startActivity(intent)
    }
    abstract fun getVideoAdChannel(): Int

    abstract fun setAdHostUrl(url: String)

    abstract fun getAdHostUrl(): String

    abstract fun getGetAdActionReport(): AdActionUpReport

    abstract fun requestAd(context: Context, adParameterSlot: AdParameterSlot, videoAdApiListener: VideoAdApiListener<Any>)

    abstract fun getVideoAdData(): T?

}
