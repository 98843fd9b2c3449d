// Stand-in for the GSY video player that the API ad player screen is built on (not served by the
// registry): the player view. It decodes nothing: startPlayLogic "plays" the set URL
// for DURATION_SECONDS on the main looper (onStartPrepared, one progress tick a second,
// onAutoComplete); with no URL it reports onPlayError. A tap on the view is onClickBlank.
package com.qualavel.adlib.apiad.gsyvideoplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qualavel.adlib.apiad.gsyvideoplayer.listener.GSYSampleCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int DURATION_SECONDS = 3;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String url;
    protected String title;
    protected GSYSampleCallBack callBack;
    protected int playedSeconds;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onClickBlank(url, title);
            }
        });
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return true;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void startPlayLogic() {
        handler.removeCallbacksAndMessages(null);
        playedSeconds = 0;
        handler.post(() -> {
            if (callBack == null) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                callBack.onPlayError(url, title);
                return;
            }
            callBack.onStartPrepared(url, title);
            handler.postDelayed(this::tick, 1000);
        });
    }

    private void tick() {
        playedSeconds++;
        onProgress(playedSeconds);
        if (playedSeconds >= DURATION_SECONDS) {
            if (callBack != null) {
                callBack.onAutoComplete(url, title);
            }
        } else {
            handler.postDelayed(this::tick, 1000);
        }
    }

    protected void onProgress(int seconds) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onVideoReset() {
        playedSeconds = 0;
    }
}
