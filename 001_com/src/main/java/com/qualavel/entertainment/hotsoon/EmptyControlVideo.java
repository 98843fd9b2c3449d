package com.qualavel.entertainment.hotsoon;

import android.content.Context;
import android.util.AttributeSet;

import com.qualavel.adlib.apiad.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.qualavel.entertainment.R;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    private VideoPauseResumeListener videoPauseResumeListener;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }


    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停和播放
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base logic runs first and the three flags are cleared afterwards, so whatever it set
        // here is left false.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不需要屏幕滑动调整进度和音量
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    public void setVideoPauseResumeListener(VideoPauseResumeListener videoPauseResumeListener) {
        this.videoPauseResumeListener = videoPauseResumeListener;
    }

    /**
     * The listener stays null until it is set, and both overrides below skip it in that case.
     */
    interface VideoPauseResumeListener{
        void videoPause();
        void videoResume();
    }

    @Override
    public void onVideoPause() {
        // Super runs before the listener, so the listener is called with the player already paused
        // (or, below, resumed).
        super.onVideoPause();
        if (videoPauseResumeListener != null) {
            videoPauseResumeListener.videoPause();
        }
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        if (videoPauseResumeListener != null) {
            videoPauseResumeListener.videoResume();
        }
    }
}
