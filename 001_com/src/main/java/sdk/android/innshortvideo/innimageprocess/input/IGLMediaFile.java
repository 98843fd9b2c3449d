/*
 * Declares how a playable media source is driven: load clips with init and check its result, then
 * start, pause, resume, reset and release it; music is added by path with start and end times, and
 * setMusicVolume and setVolume take separate volumes.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClip;
import sdk.android.innshortvideo.innimageprocess.listener.PlayerProgressListener;

/**
 * Playback control of a media source in the pipeline; times in milliseconds.
 */
public interface IGLMediaFile {
    /**
     * Loads the clips to play; returns 0, or a negative code when they cannot be played.
     */
    int init(List<MediaClip> clips);

    /**
     * Replaces the clips while playing.
     */
    void update(List<MediaClip> clips);

    void setPlayerProgressListener(PlayerProgressListener listener);

    int start();

    void resume();

    void pause();

    void reset();

    void release();

    void reSeekBGM();

    int updateTimeStamp(int curTimeStampMs);

    int addMusic(String musicPath, int startTimeMs, int endTimeMs);

    void setMusicVolume(float volume);

    void setVolume(float volume);
}
