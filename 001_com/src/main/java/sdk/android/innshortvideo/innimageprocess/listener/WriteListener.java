/*
 * Callbacks a media writer makes: progress as current and total, then completion, cancellation or
 * failure with its exception.
 */
package sdk.android.innshortvideo.innimageprocess.listener;

/**
 * Progress of a media writer; times in milliseconds.
 */
public interface WriteListener {
    void onWriteProgress(long current, long total);

    void onWriteCompleted();

    void onWriteCanceled();

    void onWriteFailed(Exception e);
}
