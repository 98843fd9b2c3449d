/*
 * Callbacks of an export: write progress as current of total, completion, cancellation, failure,
 * and pusher status codes.
 */
package com.brinotia.media.core;

public interface IMediaCoreExportListener {
    void onWriteProgress(long current, long total);

    void onWriteCompleted();

    void onWriteCanceled();

    void onWriteFailed(Exception e);

    void onPusherStatus(int msgCode, int arg1, int arg2);
}
