/*
 * Plays a video ad full screen from the URL passed as the VIDEO_URL_KEY extra, and forwards
 * playback events to the ad object held in VideoFactory.mVideo. onCreate binds the views, reads
 * the URL, sets up the player options, starts playback, and then installs the progress and volume
 * listeners. currentPlayTime is shared state: the progress listener writes it and the close button
 * reports it. Completion, prepare or buffering timeout and play errors all end the same way. Each
 * passes adFullInfoView to handleAdInteraction(true, ...) and finishes, but only when mVideo is
 * non-null.
 */
package com.qualavel.adlib.apiad.adsdkx.video

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.androidquery.AQuery
import com.qualavel.adlib.R
import com.qualavel.adlib.apiad.adsdkx.AdLog
import com.qualavel.adlib.apiad.gsyvideoplayer.GSYBaseADActivity
import com.qualavel.adlib.apiad.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.qualavel.adlib.apiad.gsyvideoplayer.listener.GSYSampleCallBack
import com.qualavel.adlib.apiad.gsyvideoplayer.video.GSYADVideoPlayer
import com.qualavel.adlib.apiad.gsyvideoplayer.video.StandardGSYVideoPlayer

class AdVideoPlayerActivity : GSYBaseADActivity<GSYADVideoPlayer>() {

    companion object {

        /**
         * Intent extra key for the video URL. If the extra is absent, urlAd keeps its initial
         * value.
         */
        val VIDEO_URL_KEY = "VIDEO_URL_KEY"
    }

    private var adPlayer: GSYADVideoPlayer? = null

    private var adFullInfoView: RelativeLayout? = null
    private var videoAdBar: RelativeLayout? = null

    private var ivSmallIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var btn_bar: Button? = null
    private var ivVoiceControl: ImageView? = null

    /**
     * Set only in onPlayError. While it is false, onKeyDown swallows the back key.
     */
    private var isPlayErr = false

    private var urlAd = ""
    private var aQuery: AQuery? = null
    private var ivCloseVideo: ImageView? = null

    /**
     * Volume saved when muting and restored on unmute. A value of 0 makes unmute fall back to half
     * the maximum volume.
     */
    private var preVolume = 0

    /**
     * Latest time reported by the progress listener, passed to the ad object when the user closes
     * the video.
     */
    private var currentPlayTime = 0

    /**
     * 通用的视频设置
     */
    private fun getCommonBuilder(): GSYVideoOptionBuilder {
        // Options shared by the player, with the URL added in getGSYADVideoOptionBuilder. Caching
        // is off, full screen hides the action and status bars, auto-rotation is off, and playback
        // starts as soon as the video is prepared.
        return GSYVideoOptionBuilder()
            .setCacheWithPlay(false)
            .setVideoTitle(" ")
            .setFullHideActionBar(true)
            .setFullHideStatusBar(true)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setStartAfterPrepared(true)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, because Android throws if they
        // are requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.adx_activity_ad_play)
        adPlayer = findViewById(R.id.ad_player)
        videoAdBar = findViewById(R.id.videoAdBar)
        adFullInfoView = findViewById(R.id.adInfoView)
        ivSmallIcon = findViewById(R.id.ivSmallIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        btn_bar = findViewById(R.id.btn_bar)
        ivVoiceControl = findViewById(R.id.ivVoiceControl)
        // The URL is assigned here, before initVideoBuilderMode, because
        // getGSYADVideoOptionBuilder builds the options from urlAd.
        val videoUrlAd = intent.getStringExtra(VIDEO_URL_KEY)
        if (videoUrlAd != null) {
            urlAd = videoUrlAd
        }
        ivCloseVideo = findViewById<ImageView>(R.id.ivCloseVideo)
        ivCloseVideo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reports the elapsed play time before closing. If mVideo is null, the activity
                // simply finishes.
                VideoFactory.mVideo?.handleVideoClosedAction(this@AdVideoPlayerActivity, currentPlayTime)
                finish()
            }
        })

        aQuery = AQuery(this@AdVideoPlayerActivity)
        initVideoBuilderMode()

        adPlayer!!.startPlayLogic()
        initVideoBarData()

        adPlayer!!.setOnPlayProgressListener(object : GSYADVideoPlayer.OnPlayProgressListener {
            override fun onPlayProgress(currentTime: Int) {
                currentPlayTime = currentTime
                VideoFactory.mVideo?.handleVideoPlayProgress(this@AdVideoPlayerActivity, currentPlayTime)
                AdLog.i(currentPlayTime.toString())
            }

            // Releases and resets the player before handing the full info view to the ad object,
            // then closes. Exceptions are only printed, so a failed release leaves the activity
            // open.
            override fun onPrepareOrBufferingTimeOut() {
                val video = VideoFactory.mVideo
                if (video != null) {
                    AdLog.i("onPrepareOrBufferingTimeOut")
                    try {
                        getGSYADVideoPlayer()?.currentPlayer?.release()
                        getGSYADVideoPlayer()?.onVideoReset()
                        video.handleAdInteraction(true, adFullInfoView!!)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })

        // The view tag records whether sound is on. The tag and the icon both start from the
        // current stream volume.
        preVolume = adPlayer!!.streamVolume
        ivVoiceControl!!.tag = preVolume != 0
        ivVoiceControl!!.setImageResource(if (preVolume != 0) R.drawable.adx_ic_kai else R.drawable.adx_ic_guan)
        ivVoiceControl!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view.tag != null) {
                    // When the tag is true (sound on), the current volume is saved and the stream
                    // is muted. When it is false, preVolume is restored, or half the maximum if
                    // preVolume is 0. For example, a maximum of 15 gives 7 by integer division.
                    if (view.tag as Boolean) {
                        preVolume = adPlayer!!.streamVolume
                        ivVoiceControl!!.setImageResource(R.drawable.adx_ic_guan)
                        adPlayer!!.streamVolume = 0
                        view.tag = false
                        VideoFactory.mVideo?.handleOpenOrCloseSound(this@AdVideoPlayerActivity, false)
                    } else {
                        if (preVolume == 0) {
                            adPlayer!!.setStreamVolume(adPlayer!!.streamMaxVolume / 2)
                        } else {
                            adPlayer!!.setStreamVolume(preVolume)
                        }
                        ivVoiceControl!!.setImageResource(R.drawable.adx_ic_kai)
                        view.tag = true
                        VideoFactory.mVideo?.handleOpenOrCloseSound(this@AdVideoPlayerActivity, true)
                    }

                }
            }
        })
    }

    private fun initVideoBarData() {
        // The ad object fills the bar through handleAdInteraction(false, ...) before its
        // visibility is applied.
        VideoFactory.mVideo?.handleAdInteraction(false, videoAdBar!!)

        // The ad object's visibility is used when present. Otherwise the bar is shown, which
        // includes the case where mVideo is null.
        val adBarVisibility = VideoFactory.mVideo?.adBarVisibility
        if (adBarVisibility != null && videoAdBar != null) {
            videoAdBar!!.visibility = adBarVisibility
        } else {
            videoAdBar?.visibility = View.VISIBLE
        }
    }

    override fun setVideoAllCallBack() {
        getGSYADVideoOptionBuilder()
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onStartPrepared(url: String, vararg objects: Any) {
                    super.onStartPrepared(url, *objects)
                    mADOrientationUtils.isEnable = false //关闭自动旋转
                    // The sound toggle is shown once preparation starts, and the ad object is then
                    // told that playback has begun.
                    ivVoiceControl!!.visibility = View.VISIBLE
                    VideoFactory.mVideo?.handleVideoStartPlayAction(this@AdVideoPlayerActivity)
                }

                override fun onAutoComplete(url: String, vararg objects: Any) {
                    // The player is released and reset even when mVideo is null, but the activity
                    // only finishes when mVideo exists.
                    getGSYADVideoPlayer()!!.currentPlayer.release()
                    getGSYADVideoPlayer()!!.onVideoReset()
                    var video = VideoFactory.mVideo
                    if (video != null) {
                        video.handleAdInteraction(true, adFullInfoView!!)
                        finish()
                    }
                }

                override fun onPlayError(url: String, vararg objects: Any) {
                    AdLog.d("AdLog", "onPlayError: url = $url title = $objects")
                    if (ivCloseVideo != null) {
                        ivCloseVideo!!.visibility = View.VISIBLE
                    }
                    // From this point onKeyDown lets the back key through. Together with the
                    // now-visible close button, this lets the user leave if mVideo is null and
                    // finish is skipped.
                    isPlayErr = true
                    var video = VideoFactory.mVideo
                    if (video != null) {
                        video.handleAdInteraction(true, adFullInfoView!!)
                        finish()
                    }
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    if (mADOrientationUtils != null) {
                        mADOrientationUtils.backToProtVideo()
                    }
                }

                override fun onClickBlank(url: String?, vararg objects: Any) {
                    AdLog.i("触发点击回调onClickBlank")
                    // A tap on the video area is forwarded to the ad object as a click.
                    VideoFactory.mVideo?.handleVideoClickEvent(this@AdVideoPlayerActivity)
                }
            })
            .build(getGSYADVideoPlayer() as StandardGSYVideoPlayer?)
    }

    override fun onDestroy() {
        AdLog.i("触发onDestroy")
        super.onDestroy()
    }

    override fun getGSYADVideoPlayer(): GSYADVideoPlayer? {
        return adPlayer
    }

    override fun getGSYADVideoOptionBuilder(): GSYVideoOptionBuilder {
        return getCommonBuilder()
            .setUrl(urlAd)
    }

    /**
     * 是否需要去掉默认的开始图片广告逻辑
     */
    override fun isNeedAdOnStart(): Boolean {
        return true
    }

    /**
     * 监听物理返回按钮逻辑，判断是否可点击
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed and does nothing until a play error sets isPlayErr. Every other
        // key goes to the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK && isPlayErr != true) true else super.onKeyDown(
            keyCode,
            event
        )
    }
}
