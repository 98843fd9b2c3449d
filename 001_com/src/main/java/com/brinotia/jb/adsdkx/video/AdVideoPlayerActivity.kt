/*
 * Plays a full-screen video ad from the URL in the launching intent and reports playback events to
 * the video object held in VideoFactory.mVideo. onCreate binds the views, reads the URL, starts
 * playback and wires the close, progress and sound-toggle listeners, while setVideoAllCallBack
 * attaches the player lifecycle callbacks. Completion and prepare or buffering timeout release and
 * reset the player. Those two cases and play errors then pass adFullInfoView to
 * handleAdInteraction(true, ...) and finish, but only when mVideo is non-null. currentPlayTime and
 * isPlayErr are shared between the callbacks, the close button and back-key handling.
 */
package com.brinotia.jb.adsdkx.video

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
import com.brinotia.jb.adsdkx.AdLog
import com.brinotia.jb.adsdkx.R
import com.shuyu.gsyvideoplayer.GSYBaseADActivity
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.GSYADVideoPlayer
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class AdVideoPlayerActivity : GSYBaseADActivity<GSYADVideoPlayer>() {

    companion object {
        /**
         * Intent extra name for the video URL; when the extra is missing, onCreate falls back to
         * an empty URL.
         */
        val VIDEO_URL_KEY = "VIDEO_URL_KEY"
    }

    private var adPlayer: GSYADVideoPlayer? = null
    private var ivVoiceControl: ImageView? = null
    /**
     * Holds the volume from just before muting, so unmuting can restore it; a value of 0 makes
     * unmuting use half the maximum instead.
     */
    private var preVolume: Int = 0//保存声音的变量
    private var urlAd = ""
    private var aQuery: AQuery? = null
    private var btn_bar: Button? = null
    private var videoAdBar: RelativeLayout? = null
    private var adFullInfoView: RelativeLayout? = null
    private var ivSmallIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null

    private var ivCloseVideo: ImageView? = null

    /**
     * Options shared by every build: no caching while playing, a blank title, hidden bars in full
     * screen, no auto rotation, start once prepared and seek ratio 1. getGSYADVideoOptionBuilder
     * adds the URL on top of these.
     */
    private fun getCommonBuilder(): GSYVideoOptionBuilder {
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
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.adx_activity_ad_play)
        adPlayer = findViewById(R.id.ad_player)
        videoAdBar = findViewById(R.id.videoAdBar)
        adFullInfoView = findViewById(R.id.adInfoView)
        ivSmallIcon = findViewById(R.id.ivSmallIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        btn_bar = findViewById(R.id.btn_bar)

        ivVoiceControl = findViewById(R.id.ivVoiceControl)

        urlAd = intent.getStringExtra(VIDEO_URL_KEY) ?: ""

        ivCloseVideo = findViewById(R.id.ivCloseVideo)
        ivCloseVideo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the latest progress value received so far, which is 0 if no progress
                // update has arrived yet.
                VideoFactory.mVideo?.handleVideoClosedAction(this@AdVideoPlayerActivity,currentPlayTime)
                finish()
            }
        })
        aQuery = AQuery(this)
        initVideoBuilderMode()
        adPlayer!!.startPlayLogic()
        initVideoBarData()

        adPlayer!!.setOnPlayProgressListener(object : GSYADVideoPlayer.OnPlayProgressListener {
            override fun onPlayProgress(progress: Int) {
                // Stored so that the close button reports the same latest position.
                currentPlayTime = progress
                VideoFactory.mVideo?.handleVideoPlayProgress(this@AdVideoPlayerActivity,currentPlayTime)
                AdLog.i("${currentPlayTime}")
            }

            override fun onPrepareOrBufferingTimeOut() {
                VideoFactory.mVideo?.let {
                    AdLog.i("onPrepareOrBufferingTimeOut")
                    try {
                        // Release, reset, hand-off and finish all run only when mVideo is set. Any
                        // exception is printed, and the activity then stays open.
                        getGSYADVideoPlayer()?.currentPlayer?.release()
                        getGSYADVideoPlayer()?.onVideoReset()
                        it.handleAdInteraction(true,adFullInfoView!!)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        })

        // The starting icon and tag follow the current stream volume: 0 counts as muted (tag
        // false), and any other value counts as sound on (tag true). The click listener reads this
        // tag as its on/off state.
        preVolume = adPlayer!!.streamVolume
        ivVoiceControl!!.tag = if (preVolume == 0) false else true
        ivVoiceControl!!.setImageResource(if (preVolume == 0) R.drawable.adx_ic_guan else R.drawable.adx_ic_kai)

        ivVoiceControl!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val isOpen = v.tag
                if (isOpen != null) {
                    if (isOpen as Boolean) {//关闭声音

                        // The volume is re-read right before muting, so unmuting returns to the
                        // level the user last had.
                        preVolume = adPlayer!!.streamVolume
                        ivVoiceControl!!.setImageResource(R.drawable.adx_ic_guan)
                        adPlayer!!.setStreamVolume(0)
                        v.tag = false

                        VideoFactory.mVideo?.handleOpenOrCloseSound(this@AdVideoPlayerActivity,false)
                    } else {
                        // If the volume was 0 before muting, sound comes back at half the maximum
                        // using integer division. For example, a maximum of 15 gives 7.
                        if (preVolume == 0) {
                            val streamMaxVolume = adPlayer!!.streamMaxVolume
                            adPlayer!!.setStreamVolume(streamMaxVolume / 2)
                        } else {
                            adPlayer!!.setStreamVolume(preVolume)
                        }
                        ivVoiceControl!!.setImageResource(R.drawable.adx_ic_kai)
                        v.tag = true

                        VideoFactory.mVideo?.handleOpenOrCloseSound(this@AdVideoPlayerActivity,true)
                    }
                }
            }
        })

    }

    private fun initVideoBarData() {
        // The bar is handed to handleAdInteraction(false, ...) first. Its visibility then comes
        // from mVideo.adBarVisibility and defaults to VISIBLE when mVideo or that value is null.
        VideoFactory.mVideo?.handleAdInteraction(false,videoAdBar!!)
        val adBarVisibility = VideoFactory.mVideo?.adBarVisibility
        if (adBarVisibility != null) {
            videoAdBar?.visibility = adBarVisibility
        }else {
            videoAdBar?.visibility = View.VISIBLE
        }
    }

    override fun setVideoAllCallBack() {
        getGSYADVideoOptionBuilder().setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onStartPrepared(url: String, vararg objects: Any) {
                super.onStartPrepared(url, *objects)
                // Orientation handling is switched off once preparing starts, and the sound button
                // only appears from this point.
                mADOrientationUtils.isEnable = false
                ivVoiceControl!!.visibility = View.VISIBLE
                VideoFactory.mVideo?.handleVideoStartPlayAction(this@AdVideoPlayerActivity)

            }

            override fun onAutoComplete(url: String, vararg objects: Any) {
                // Release and reset always run here, while the hand-off and finish depend on
                // mVideo being set.
                getGSYADVideoPlayer()!!.currentPlayer.release()
                getGSYADVideoPlayer()!!.onVideoReset()
                VideoFactory.mVideo?.let {
                    it.handleAdInteraction(true,adFullInfoView!!)
                    finish()
                }

            }

            override fun onPlayError(url: String, vararg objects: Any) {
                AdLog.d("AdLog","onPlayError: url = $url" + " title = $objects")
                ivCloseVideo?.visibility = View.VISIBLE
                // Setting this flag lets onKeyDown pass the back key through, so the user can
                // leave after a failure. The close button is shown for the same reason.
                isPlayErr = true
                VideoFactory.mVideo?.let {
                    it.handleAdInteraction(true,adFullInfoView!!)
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
                VideoFactory.mVideo?.handleVideoClickEvent(this@AdVideoPlayerActivity)

            }
        }).build(getGSYADVideoPlayer() as StandardGSYVideoPlayer?)
    }

    override fun onDestroy() {
        AdLog.i("触发onDestroy")
        super.onDestroy()

    }

    /**
     * Last value from the progress listener; it stays 0 until the first update arrives.
     */
    private var currentPlayTime = 0
    private var isPlayErr = false
    override fun getGSYADVideoPlayer(): GSYADVideoPlayer? {
        return adPlayer
    }

    override fun getGSYADVideoOptionBuilder(): GSYVideoOptionBuilder {
        // Each call builds a fresh builder from the current urlAd.
        return getCommonBuilder().setUrl(urlAd)
    }

    override fun isNeedAdOnStart(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While no play error has occurred, the back key is consumed and does nothing. After an
        // error, it goes to the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK && !isPlayErr) {
            true
        } else super.onKeyDown(keyCode, event)
    }

}
