// Stand-in for the GSY video player that the API ad player screen is built on (not served by the
// registry): the options of one playback, handed to
// the player by build.
package com.qualavel.adlib.apiad.gsyvideoplayer.builder;

import com.qualavel.adlib.apiad.gsyvideoplayer.listener.GSYSampleCallBack;
import com.qualavel.adlib.apiad.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {

    private String url;
    private String videoTitle;
    private boolean cacheWithPlay;
    private GSYSampleCallBack callBack;

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    /**
     * This setter and the ones down to setSeekRatio ignore their argument; GSY's builder keeps
     * each option and applies it to the player in build.
     */
    public GSYVideoOptionBuilder setFullHideActionBar(boolean hide) {
        return this;
    }

    public GSYVideoOptionBuilder setFullHideStatusBar(boolean hide) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) {
        return this;
    }

    public GSYVideoOptionBuilder setStartAfterPrepared(boolean start) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lock) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean need) {
        return this;
    }

    public GSYVideoOptionBuilder setSeekRatio(float ratio) {
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        if (player != null) {
            player.setUp(url, cacheWithPlay, videoTitle);
            player.setVideoAllCallBack(callBack);
        }
    }
}
