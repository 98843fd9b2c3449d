/*
 * Fetches a rewarded video ad from a remote ad API, caches its video file, plays it, and reports
 * impressions, clicks and closes to tracking URLs. loadVideoAd wraps requestAd with a listener
 * that stores the parsed response in xAdData, announces the load, and then reports the video as
 * cached, either at once or after downloading it. showDisplayVideo, handleAdInteraction,
 * handleClick and handleVideoClosedAction all read that stored response, so they do little until a
 * load has succeeded. Every tracking call passes adHostUrl, which requestAd sets before the
 * request is sent.
 */
package com.qualavel.adlib.apiad.adsdkx.video.ydao

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.androidquery.AQuery
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.qualavel.adlib.R
import com.qualavel.adlib.apiad.adsdkx.AdLog
import com.qualavel.adlib.apiad.adsdkx.AdVideoErrorCode
import com.qualavel.adlib.apiad.adsdkx.api.ApiTools
import com.qualavel.adlib.apiad.adsdkx.api.OnNetDataListener
import com.qualavel.adlib.apiad.adsdkx.bean.ydao.YdaoVideoData
import com.qualavel.adlib.apiad.adsdkx.config.AdApiUrls
import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot
import com.qualavel.adlib.apiad.adsdkx.config.ydao.YDaoConstant
import com.qualavel.adlib.apiad.adsdkx.config.ydao.YdaoParametersController
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative
import com.qualavel.adlib.apiad.adsdkx.inface.VideoAdApiListener
import com.qualavel.adlib.apiad.adsdkx.report.AdActionUpReport
import com.qualavel.adlib.apiad.adsdkx.report.YdaoAdActionReport
import com.qualavel.adlib.apiad.adsdkx.uitls.AppDownLoadUtils
import com.qualavel.adlib.apiad.adsdkx.uitls.DownLoadAdManager
import com.qualavel.adlib.apiad.adsdkx.video.AdBaseVideo
import com.qualavel.adlib.apiad.adsdkx.video.AdLandingActivity
import com.qualavel.adlib.apiad.adsdkx.video.AdVideoBrowserActivity
import java.io.File

/**
 * Holds one ad at a time in xAdData, and each successful load replaces the previous one.
 */
class YDaoVideo : AdBaseVideo<YdaoVideoData?>() {

    override var adHostUrl: String= ""
    private var xAdData: YdaoVideoData? = null

    override fun requestAd(
        context: Context,
        adParameterSlot: AdParameterSlot,
        videoAdApiListener: VideoAdApiListener<Any>?
    ) {
        // The slot's own URL wins when it is non-empty; otherwise the default API address is used.
        adHostUrl = if (!TextUtils.isEmpty(adParameterSlot.adUrl)) adParameterSlot.adUrl!! else AdApiUrls.url(YDaoConstant.YOUDAOADAPI_HTTP)

        val params = YdaoParametersController.parametersController(adParameterSlot)
        // The parameter string is appended directly to the host, with nothing inserted between
        // them.
        val url = adHostUrl+params
        AdLog.i("有道广告请求Api："+url)
        // Passes the application context so the pending request holds no reference to an Activity.
        val apContext = context.applicationContext
        ApiTools.requestAd(
            apContext,
            url, YdaoVideoData::class.java,
            object : OnNetDataListener.OnGetNetDataListener<Any>{
                override fun onSuccess(response: Any) {
                    AdLog.i("有道激励视频请求成功")
                    videoAdApiListener?.apiRequestSuccess(response)
                }

                override fun onFail(status: Int?,msg:String?, response: Any?) {
                    AdLog.i("有道激励视频请求失败[$status]")
                    videoAdApiListener?.apiRequestFail(status,msg)
                }

                // Parameters pass through unchanged because all query data already sits in the
                // URL.
                override fun onParams(params: HttpParams): HttpParams {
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
        val videoAdApiListener = object :VideoAdApiListener<Any>{
            override fun apiRequestSuccess(data: Any) {
                // The cast relies on requestAd having parsed the body into YdaoVideoData, the
                // class it passes to ApiTools.
                val response = data as YdaoVideoData
                // When videourl is null, the ad is not stored and the caller gets
                // ADVIDEO_URL_INVALID.
                if (response.videourl!=null){
                    if (videoAdListener!=null){
                        // The response is stored before onVideoAdLoad, so the caller can show the
                        // ad from inside that callback.
                        xAdData = response
                        videoAdListener.onVideoAdLoad(this@YDaoVideo)
                    }
                    // onVideoCached fires immediately when the file already exists. Otherwise it
                    // fires after the download finishes, and a failed download reports its
                    // response code and exception message instead.
                    if (DownLoadAdManager.isHaveCacheFile(context, response.videourl!!)) {//已缓存
                        videoAdListener?.onVideoCached()
                    } else {
                        DownLoadAdManager.downLoadAdVideo(context, response.videourl!!,object : DownLoadAdManager.DownAdListener{
                            override fun onFinish() {
                                videoAdListener?.onVideoCached()
                            }

                            override fun downloadProgress(dLProgress: Float) {
                            }

                            override fun onError(response: Response<File>) {
                                videoAdListener?.onError(response.code(), response.exception?.message)
                            }
                        })
                    }
                } else {
                    videoAdListener?.onError(AdVideoErrorCode.ADVIDEO_URL_INVALID,"无效的视频地址")
                }
            }

            override fun apiRequestFail(status: Int?, msg: String?) {
                videoAdListener?.onError(status, msg)
            }

        }
        requestAd(context, adParameterSlot, videoAdApiListener)
    }

    override fun showDisplayVideo(context: Context): Boolean {
        // Returns false when no ad with a video URL is loaded, so the caller knows nothing was
        // played.
        if (xAdData?.videourl!=null){
            playVideo(context, xAdData?.videourl!!)
            return true
        }
        return false
    }

    override fun handleAdInteraction(isVideoPlayFinish: Boolean, adView: View) {
        super.handleAdInteraction(isVideoPlayFinish, adView)
        // The false branch fills the overlay bar while the video is not finished. The true branch
        // opens the browser activity with the whole ad data and then signals completion.
        if (!isVideoPlayFinish){
            val iconView = adView.findViewById<ImageView>(R.id.ivSmallIcon)
            val titleView = adView.findViewById<TextView>(R.id.tvTitle)!!
            val descriptionView = adView.findViewById<TextView>(R.id.tvDescription)
            val btnBar = adView.findViewById<Button>(R.id.btn_bar)!!

            val xmData = xAdData
            if (xmData!=null){
                titleView.text = xmData.title
                AQuery(adView).id(iconView).image(xmData.mainimage,false,false)
                // The button falls back to the default label when ctaText is null.
                val btnName = xmData.ctaText.let {
                    it
                } ?: "查看详情"
                btnBar.text = btnName
                // Impression and video-loaded trackers are sent only when an interaction listener
                // is bound, and they are sent again on every such call.
                adInteractionListener?.let {
                    it.onAdShow()
                    getAdActionReport.showAdActionUpReport(adView.context,adHostUrl,xmData.imptracker)
                    getAdActionReport.showAdVideoLoadedUpReport(adView.context,adHostUrl,xmData.videoloaded)
                }
            }
            // The click handler is attached even without ad data; handleClick then only notifies
            // the listener.
            btnBar.setOnClickListener {
                handleClick(adView.context)
            }
        } else {
            val xData = xAdData
            if (xData!=null){
                val intent = Intent()
                intent.setClass(adView.context, AdVideoBrowserActivity::class.java)
                intent.putExtra(AdVideoBrowserActivity.ADBROWSER_DATA, xData)
                adView.context.startActivity(intent)
            }
            adInteractionListener?.onVideoComplete()
        }
    }

    override fun handleVideoPlayError(context: Context) {
        val adClickListener = adInteractionListener
        adClickListener?.onVideoError()
    }

    override fun handleVideoClickEvent(context: Context) {
        handleClick(context)
    }

    override fun handleVideoClosedAction(context: Context) {
        super.handleVideoClosedAction(context)
        val adClickListener = adInteractionListener
        // The close is reported to the listener before the listener is unbound.
        if (adClickListener != null) {
            adClickListener.onAdClose()
            unBindVideoAdListener()
        }
        // The close tracker is sent only when the ad carries playtrackers, with an empty string as
        // the last argument.
        xAdData?.playtrackers?.let {
            getAdActionReport.onCloseAdVideoActionUpReport(context,adHostUrl,it.videoclose,"")
        }
    }

    /**
     * The click is reported to the listener and to the trackers before any navigation. Type 0
     * opens clk in the landing activity. Type 1 checks and downloads the app only when packageName
     * is present. Any other type only reports.
     */
    private fun handleClick(context: Context) {
        adInteractionListener?.onAdVideoBarClick()
        xAdData?.let {
            getAdActionReport.onClickAdActionUpReport(context,adHostUrl,it.clktrackers)
            when(it.ydAdType){
                0->{//跳转地址
                    val intent = Intent(context, AdLandingActivity::class.java)
                    intent.putExtra(AdLandingActivity.ADBROWSER_URL, it.clk)
                    context.startActivity(intent)
                }
                1->{//app下载
                    if (it.packageName !=null){
                        AppDownLoadUtils().checkApkAndDownLoad(context,it.packageName!!,it.clk)
                    }
                }
                else ->{

                }
            }
        }
    }

    override val videoAdChannel: Int
            get() = 5
    override val videoAdData: YdaoVideoData?
            get() = xAdData
    /**
     * The getter builds a new report object on every access rather than reusing one.
     */
    override val getAdActionReport: AdActionUpReport
            get() = YdaoAdActionReport()

    companion object{
        // Returns a fresh instance on each call; nothing is shared between instances.
        fun instance() : YDaoVideo{
            return YDaoVideo()
        }
    }
}
