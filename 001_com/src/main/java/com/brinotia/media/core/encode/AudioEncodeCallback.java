/*
 * Receives each encoded audio frame with its pts in milliseconds.
 */
package com.brinotia.media.core.encode;

public interface AudioEncodeCallback {
    void onAudioEncode(byte[] data, long ptsMs);
}
