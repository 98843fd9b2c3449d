/*
 * Plays a full-screen guide video from an app resource URI in a black container and closes on the
 * back button. A Timer samples the playback position every 300 ms and hands each sample to the
 * main thread, which keeps the last non-zero value in mCurrentPosition. onStop pauses the video
 * and marks the state as paused. The next onResume seeks to the stored position and restarts. If
 * the completion callback never fired, destroying the screen shows a toast.
 */
package com.qualavel.client.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualavel.client.App;
import com.qualavel.client.R;

import common.support.base.BaseActivity;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.widget.CustomVideoView;

import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/main/expression/guide")
public class ExpressGuideVideoActivity extends BaseActivity {
    private CustomVideoView customVideoView;
    private ImageView ivBack;
    private RelativeLayout videoContains;
    /**
     * Neither isPlaying nor startCountTime is read anywhere in this class.
     */
    private boolean isPlaying = true;
    private long startCountTime;
    /**
     * Set only by the completion listener and read in onDestroy to decide whether to show the
     * reminder toast.
     */
    private boolean isPlayFinish;

    protected Timer updateProcessTimer;
    protected ProgressTimerTask mProgressTimerTask;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 5;
    protected int mCurrentState = CURRENT_STATE_PLAYING;
    /**
     * Holds the last non-zero position sampled by ProgressTimerTask; onResume seeks back to it.
     */
    private int mCurrentPosition;

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected int getContentView() {
        return R.layout.layout_express_guide_video;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.ivBack);
        videoContains = findViewById(R.id.videoContains);
        customVideoView = new CustomVideoView(this);
        int screenWidth = DisplayUtil.screenWidthPx;
        int screenHeight = DisplayUtil.screenhightPx;
        float screenRatio = ((float)screenWidth)/((float)screenHeight);
        RelativeLayout.LayoutParams layoutParams;
        // 1080f/1920 is 0.5625. For a 1080x2340 screen the ratio is about 0.46, so the view
        // becomes 2340/0.5625 = 4160 wide by 2340 high. For 1200x1920 the ratio is 0.625, so it
        // becomes 1200 wide by 1200/0.5625 = 2133 high. Either way it is centred in the container.
        if (screenRatio < 1080f/1920) {
            layoutParams = new RelativeLayout.LayoutParams((int) (screenHeight / (1080f/1920)), screenHeight);
        } else if (screenRatio > 1080f/1920) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / (1080f/1920)));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        customVideoView.setLayoutParams(layoutParams);
        // Index 0 puts the video below the container's other children, such as the back button.
        videoContains.addView(customVideoView, 0);
        videoContains.setBackgroundColor(Color.BLACK);
        startCountTime = System.currentTimeMillis();
    }

    @Override
    protected void initData() {
        String videoUrl = "android.resource://" + getPackageName() + "/";
        customVideoView.setVideoURI(Uri.parse(videoUrl));
        // Playback and position sampling both start only once the player reports it is prepared.
        customVideoView.setOnPreparedListener(mp -> {

            customVideoView.start();
            startProgressTimer();
        });
        customVideoView.setOnCompletionListener(mp -> {
            isPlayFinish = true;
            cancelProgressTimer();
        });

        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onStop() {
        if (customVideoView != null) {
            mCurrentState = CURRENT_STATE_PAUSE;
            Logger.i("表情视频引导暂停：" + mCurrentPosition);
            customVideoView.pause();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field starts as PLAYING, so the first resume after creation does nothing; only a
        // resume after onStop restarts playback.
        if (mCurrentState == CURRENT_STATE_PAUSE && customVideoView != null) {
            Logger.i("表情视频引导恢复播放：" + mCurrentPosition);
            mCurrentState = CURRENT_STATE_PLAYING;
            customVideoView.seekTo(mCurrentPosition);
            customVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the view is nulled. A sampling runnable already posted to
        // the main thread and running after that throws inside its try and is ignored.
        cancelProgressTimer();
        customVideoView = null;
        super.onDestroy();
        if (!isPlayFinish) {
            ToastUtils.showCustomToast(App.getInstance(), "可在我的页面再次查看教程哦！", 1);
        }
    }

    /**
     * 开启播放进度刷新
     */
    protected void startProgressTimer() {
        // Cancelling first keeps a single timer alive when this method is called again.
        cancelProgressTimer();
        updateProcessTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        updateProcessTimer.schedule(mProgressTimerTask, 0, 300);
    }

    /**
     * 取消播放进度刷新
     */
    protected void cancelProgressTimer() {
        if (updateProcessTimer != null) {
            updateProcessTimer.cancel();
            updateProcessTimer = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Both states this class ever sets pass this check, so a sample is posted on every 300
            // ms tick.
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                // run() executes on the Timer's background thread, so the view is read on the main
                // looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        int progress = customVideoView.getCurrentPosition();
                        // Zero readings are skipped, so a reset to 0 does not overwrite the last
                        // real position used by onResume.
                        if (customVideoView.getCurrentPosition() != 0) {
                            mCurrentPosition = customVideoView.getCurrentPosition();
                            Logger.i("表情视频引导播放：" + progress);
                        }
                    } catch (Exception e) {

                    }
                });
            }
        }
    }

}
