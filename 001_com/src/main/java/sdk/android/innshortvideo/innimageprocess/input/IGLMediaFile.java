package sdk.android.innshortvideo.innimageprocess.input;

/**
 * Playback control of a media source in the pipeline; times in milliseconds.
 */
public interface IGLMediaFile {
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
