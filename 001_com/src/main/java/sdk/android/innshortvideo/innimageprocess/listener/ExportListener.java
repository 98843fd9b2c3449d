/*
 * Callbacks an export source makes: first its length, then completion or failure with its
 * exception.
 */
package sdk.android.innshortvideo.innimageprocess.listener;

/**
 * Progress of an export source: its length in microseconds, then completion or failure.
 */
public interface ExportListener {
    void onExportDuration(long duration);

    void onExportCompleted();

    void onExportFailed(Exception e);
}
