/*
 * Fetches a rewarded video ad over HTTP, caches its video file, and drives the ad's screens and
 * tracking reports through the shared base class. loadVideoAd calls requestAd, keeps the parsed
 * YdaoVideoData in xAdData, and then reports the video as cached, either at once or after a
 * download. Every later step reads xAdData and adHostUrl: playback, the small-window binding,
 * closing and clicks. So loadVideoAd must succeed before showDisplayVideo or any interaction
 * handler has data to work with.
 */
package com.brinotia.jb.adsdkx.video.ydao

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.androidquery.AQuery
import com.brinotia.jb.adsdkx.AdLog
import com.brinotia.jb.adsdkx.R
import com.brinotia.jb.adsdkx.AdVideoErrorCode
import com.brinotia.jb.adsdkx.api.ApiTools
import com.brinotia.jb.adsdkx.api.OnNetDataListener
import com.brinotia.jb.adsdkx.bean.ydao.YdaoVideoData
import com.brinotia.jb.adsdkx.config.AdParameterSlot
import com.brinotia.jb.adsdkx.config.ydao.YdaoParametersController
import com.brinotia.jb.adsdkx.inface.AdNative
import com.brinotia.jb.adsdkx.inface.VideoAdApiListener
import com.brinotia.jb.adsdkx.report.AdActionUpReport
import com.brinotia.jb.adsdkx.report.YdaoAdActionReport
import com.brinotia.jb.adsdkx.uitls.AppDownLoadUtils
import com.brinotia.jb.adsdkx.uitls.DownLoadAdManager
import com.brinotia.jb.adsdkx.video.AdBaseVideo
import com.brinotia.jb.adsdkx.video.AdLandingActivity
import com.brinotia.jb.adsdkx.video.AdVideoBrowserActivity
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import java.io.File

class YDaoVideo : AdBaseVideo<YdaoVideoData>() {

    /**
     * Null until a load succeeds with a non-null video URL, and it is never cleared here; the
     * show, close and click paths all do nothing data-related while it is null.
     */
    private var xAdData: YdaoVideoData? = null
    /**
     * Set by requestAd and later passed to every tracking report, so the reports use the host of
     * the most recent request.
     */
    override var adHostUrl: String = ""

    override val getAdActionReport: AdActionUpReport
        get() = YdaoAdActionReport()

    override val videoAdChannel: Int
        get() = 5

    override fun getVideoAdData(): YdaoVideoData? {
        return xAdData
    }

    override fun requestAd(context: Context, adParameterSlot: AdParameterSlot, videoAdApiListener: VideoAdApiListener<Any>) {
        // An empty or null slot URL falls back to the built-in endpoint; otherwise the slot's URL
        // is used as given.
        adHostUrl = if (TextUtils.isEmpty(adParameterSlot.adUrl)) "http://gorgon.youdao.com/gorgon/request.s" else adParameterSlot.adUrl
        val apiHostUrl =
            adHostUrl + YdaoParametersController.parametersController(adParameterSlot)
        AdLog.i("有道广告请求Api：$apiHostUrl")

        // The application context is passed rather than the caller's context, so the request does
        // not hold on to an Activity.
        ApiTools.requestAd(
            context.applicationContext,
            apiHostUrl,
            YdaoVideoData::class.java,
            object : OnNetDataListener.OnGetNetDataListener<Any> {
                override fun onSuccess(response: Any) {
                    AdLog.i("有道激励视频请求成功")
                    videoAdApiListener?.apiRequestSuccess(response)
                }

                override fun onFail(status: Int?, msg: String?, response: Any?) {
                    AdLog.i("有道激励视频请求失败[$status]")
                    videoAdApiListener?.apiRequestFail(status, msg)
                }

                override fun onParams(params: HttpParams): HttpParams {
                    // Returns the parameters unchanged, so the request carries only what is in
                    // apiHostUrl.
                    return params
                }
            }
        )
    }

    override fun loadVideoAd(
        context: Context,
        adParameterSlot: AdParameterSlot,
        videoAdListener: AdNative.OnVideoAdListener
    ) {
        requestAd(
            context,
            adParameterSlot,
            object : VideoAdApiListener<Any> {
                override fun apiRequestSuccess(data: Any) {
                    // The cast relies on requestAd having parsed the body as YdaoVideoData; any
                    // other type would throw ClassCastException here.
                    val videoAdData = data as YdaoVideoData
                    val videoUrl = videoAdData.videourl
                    if (null != videoUrl) {
                        videoAdListener?.let {
                            // The data is stored before onVideoAdLoad runs, so a listener that
                            // calls showDisplayVideo from that callback already finds the URL.
                            xAdData = videoAdData
                            videoAdListener.onVideoAdLoad(this@YDaoVideo)
                        }

                        //判断是否已经有本地缓存
                        if (DownLoadAdManager.isHaveCacheFile(context, videoUrl)) {
                            videoAdListener?.onVideoCached()
                        } else {
                            //加入缓存队列
                            DownLoadAdManager.downLoadAdVideo(
                                context,
                                videoUrl,
                                object : DownLoadAdManager.DownAdListener {
                                    override fun onError(response: Response<File>) {
                                        // Passes on the HTTP code and the exception message, which
                                        // may be null.
                                        videoAdListener?.onError(response.code(), response.exception?.message)
                                    }

                                    override fun downloadProgress(dLProgress: Float) {
                                    }

                                    override fun onFinish() {
                                        videoAdListener?.let {
                                            videoAdListener.onVideoCached()
                                        }
                                    }
                                }
                            )
                        }
                    } else {
                        // A successful response with no video URL is turned into a load error, and
                        // xAdData keeps whatever it held before.
                        videoAdListener?.onError(
                            AdVideoErrorCode.ADVIDEO_URL_INVALID,
                            "无效的视频地址"
                        )
                    }
                }

                override fun apiRequestFail(status: Int?, msg: String?) {
                    videoAdListener?.onError(status, msg)
                }
            }
        )
    }

    override fun showDisplayVideo(context: Context): Boolean {
        // Returns false when nothing has loaded or the stored URL is null; true means the URL was
        // handed to playVideo.
        xAdData?.let {
            val videoUrl = it.videourl
            if (videoUrl != null) {
                playVideo(context, videoUrl)
                return true
            }
        }
        return false
    }

    override fun handleAdInteraction(isVideoPlayFinish: Boolean, adView: View) {
        super.handleAdInteraction(isVideoPlayFinish, adView)
        //是否播放完毕
        if (!isVideoPlayFinish) {
            val ivSmallIcon = adView.findViewById<ImageView>(R.id.ivSmallIcon)
            val tvTitle = adView.findViewById<TextView>(R.id.tvTitle)
            val tvDescription = adView.findViewById<TextView>(R.id.tvDescription)
            val btnBar = adView.findViewById<Button>(R.id.btn_bar)
            //初始化小视窗
            xAdData?.let {
                tvTitle.text = it.title
                AQuery(adView).id(ivSmallIcon).image(it.mainimage, false, false)
                btnBar.text = it.ctaText ?: "查看详情"
                //曝光
                getAdInteractionListener()?.let { listener ->
                    listener.onAdShow()
                    getAdActionReport.showAdActionUpReport(adView.context, adHostUrl, it.imptracker)
                    getAdActionReport.showAdVideoLoadedUpReport(adView.context, adHostUrl, it.videoloaded)
                    //加载完成
                }
            }
            //监听点击事件
            btnBar.setOnClickListener { handleClick(adView.context) }
        } else {
            //视频播放完毕
            xAdData?.let {
                val intent = Intent().apply {
                    setClass(adView.context, AdVideoBrowserActivity::class.java)
                    // The whole ad data object goes to the browser screen as an extra, so that
                    // screen works from the same fields.
                    putExtra(AdVideoBrowserActivity.ADBROWSER_DATA, it)
                }
                adView.context.startActivity(intent)
            }
            getAdInteractionListener()?.let {
                it.onVideoComplete()
            }

        }
    }

    override fun handleVideoPlayError(context: Context) {
        getAdInteractionListener()?.let {
            it.onVideoError()
        }
    }

    override fun handleVideoClosedAction(context: Context) {
        super.handleVideoClosedAction(context)
        // The listener is told of the close and then unbound, so later callbacks from this
        // instance reach no one.
        getAdInteractionListener()?.let {
            it.onAdClose()
            unBindVideoAdListener()
        }
        xAdData?.let {
            // The close tracker is sent only when the ad has playtrackers, with an empty string as
            // its last argument.
            it.playtrackers?.let {
                getAdActionReport.onCloseAdVideoActionUpReport(context, adHostUrl,
                    it.videoclose, "")
            }
        }
    }

    override fun handleVideoClickEvent(context: Context) {
        handleClick(context)
    }

    private fun handleClick(context: Context) {
        // The listener is notified before the click trackers and before any navigation, even when
        // no ad data is stored.
        getAdInteractionListener()?.let {
            it.onAdVideoBarClick()
        }
        xAdData?.let {
            getAdActionReport.onClickAdActionUpReport(context,
                adHostUrl,
                it.clktrackers)
            // Types 0 and 1 are the only ones handled; for any other value the click is reported
            // but nothing opens.
            when (it.ydAdType) {
                // landing page
                0 -> {
                    val intent = Intent(context, AdLandingActivity::class.java)
                    intent.putExtra(AdLandingActivity.ADBROWSER_URL, it.clk)
                    context.startActivity(intent)
                }
                //直接下载
                1 -> {
                    // Without a package name nothing is downloaded, although the click was already
                    // reported.
                    it.packageName?.let { packageName ->
                        val appDownLoadUtils = AppDownLoadUtils()
                        appDownLoadUtils.checkApkAndDownLoad(context,
                            packageName,
                            it.clk)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Each call builds a new, unloaded instance with no shared state, so callers must keep the
         * same object from load through close.
         */
        fun instance(): YDaoVideo {
            return YDaoVideo()
        }
    }
}
