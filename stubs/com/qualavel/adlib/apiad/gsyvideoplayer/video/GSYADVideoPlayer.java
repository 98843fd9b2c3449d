// Stand-in for the GSY video player that the API ad player screen is built on (not served by the
// registry): the ad player view: the plain player
// with a progress listener and the music stream's volume.
package com.qualavel.adlib.apiad.gsyvideoplayer.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

public class GSYADVideoPlayer extends StandardGSYVideoPlayer {

    public interface OnPlayProgressListener {
        void onPlayProgress(int currentTime);

        void onPrepareOrBufferingTimeOut();
    }

    private OnPlayProgressListener onPlayProgressListener;

    public GSYADVideoPlayer(Context context) {
        super(context);
    }

    public GSYADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        this.onPlayProgressListener = listener;
    }

    @Override
    protected void onProgress(int seconds) {
        if (onPlayProgressListener != null) {
            onPlayProgressListener.onPlayProgress(seconds);
        }
    }

    private AudioManager audio() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getStreamVolume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setStreamVolume(int volume) {
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public int getStreamMaxVolume() {
        return audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
