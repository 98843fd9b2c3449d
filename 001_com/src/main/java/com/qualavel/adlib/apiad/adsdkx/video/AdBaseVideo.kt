/*
 * Base class for a video ad whose data is of type T: subclasses supply the ad data, action report,
 * channel, host URL and the request logic, while this class keeps the interaction and download
 * listeners. The listeners are set through the Video setters and dropped together by
 * unBindVideoAdListener. playVideo opens the full-screen player activity. The handle* methods are
 * empty defaults, so a subclass only overrides the events it cares about.
 */
package com.qualavel.adlib.apiad.adsdkx.video

import android.content.Context
import android.content.Intent
import android.view.View
import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative
import com.qualavel.adlib.apiad.adsdkx.inface.OnVideoAdInteractionListener
import com.qualavel.adlib.apiad.adsdkx.inface.Video
import com.qualavel.adlib.apiad.adsdkx.inface.VideoAdApiListener
import com.qualavel.adlib.apiad.adsdkx.report.AdActionUpReport

abstract class AdBaseVideo  <T>: Video{

    var isUpReport = false
    var adInteractionListener: OnVideoAdInteractionListener? = null
    var downloadListener: AdNative.AppDownloadListener? = null
    abstract var adHostUrl: String

    abstract val videoAdData: T

    //操作事件上报
    abstract val getAdActionReport: AdActionUpReport

    /**
     * Subclasses can override this to hide the ad bar; by default it stays visible.
     */
    open val adBarVisibility: Int
        get() = View.VISIBLE

    //广告类型
    abstract val videoAdChannel: Int

    /**
     * The URL goes into the intent under VIDEO_URL_KEY even when it is null. Without
     * FLAG_ACTIVITY_NEW_TASK, a non-Activity context makes startActivity throw.
     */
    fun playVideo(context: Context, videoUrl: String?) {
        val intent = Intent()
        intent.setClass(context, AdVideoPlayerActivity::class.java)
        intent.putExtra(AdVideoPlayerActivity.VIDEO_URL_KEY, videoUrl)
        context.startActivity(intent)
    }

    /**
     * 去请求广告
     */
    abstract fun requestAd(context: Context,
                           adParameterSlot: AdParameterSlot, videoAdApiListener: VideoAdApiListener<Any>?)


    /**
     * 监听广告互动
     */
    open fun handleAdInteraction(isVideoPlayFinish: Boolean, adView: View){

    }

    /**
     * 打开或者关闭声音
     * @param context
     * @param isOpen
     */
    open fun handleOpenOrCloseSound(context: Context, isOpen: Boolean){

    }


    //广告播放结束
     fun handleVideoPlayFinish(context: Context,adFullView:View) {


    }

    //广告播放进度
    open fun handleVideoPlayProgress(context: Context, playTime: Int) {


    }

    //广告播放开始
    open fun handleVideoStartPlayAction(context: Context) {

    }

    //广告点击开始
    open fun handleVideoClickEvent(context: Context) {

    }


    /**
     * This overload also gets how long the video had played when it was closed; the other overload
     * does not.
     */
    open fun handleVideoClosedAction(context: Context, playTime: Int) {

    }

    open fun handleVideoClosedAction(context: Context) {

    }

    //广告加载和展示错误
    open fun handleVideoPlayError(context: Context) {

    }


    override fun setRewardAdInteractionListener(videoAdInteractionListener: OnVideoAdInteractionListener) {

        adInteractionListener = videoAdInteractionListener
    }


    override fun setAppDownLoadListener(appDownLoadListener: AdNative.AppDownloadListener) {
        this.downloadListener = appDownLoadListener
    }

     /**
      * Clears both listeners, so later events reach no callback and the references are released.
      */
     fun unBindVideoAdListener() {
        adInteractionListener = null
        downloadListener = null
    }
}
