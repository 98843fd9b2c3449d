package sdk.android.innshortvideo.innimageprocess.listener;

/**
 * Playback progress of a media source, handed on to its player.
 */
public interface PlayerProgressListener {
}
