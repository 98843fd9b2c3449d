/*
 * Gets push status and file-writing status, each as a message type, an error and one value.
 */
package com.brinotia.media.core.muxer;

public interface IMuxerListener {
    void onStatusPusher(int msgType, int error, int param0);

    void onStatusWriteFile(int msgType, int error, int param0);
}
