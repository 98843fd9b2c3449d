// Stand-in for the GSY video player that the API ad player screen is built on (not served by the
// registry): the base screen of an ad video. initVideoBuilderMode sets the player up through
// the screen's own setVideoAllCallBack.
package com.qualavel.adlib.apiad.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.qualavel.adlib.apiad.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.qualavel.adlib.apiad.gsyvideoplayer.utils.OrientationUtils;
import com.qualavel.adlib.apiad.gsyvideoplayer.video.GSYADVideoPlayer;

public abstract class GSYBaseADActivity<T extends GSYADVideoPlayer> extends AppCompatActivity {

    protected OrientationUtils mADOrientationUtils;

    public abstract T getGSYADVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYADVideoOptionBuilder();

    public abstract void setVideoAllCallBack();

    public abstract boolean isNeedAdOnStart();

    public void initVideoBuilderMode() {
        mADOrientationUtils = new OrientationUtils(this, getGSYADVideoPlayer());
        mADOrientationUtils.setEnable(false);
        setVideoAllCallBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        T player = getGSYADVideoPlayer();
        if (player != null) {
            player.release();
        }
    }
}
