/*
 * Contract of an audio encoder: set the callback, start, feed PCM, stop; results go to
 * AudioEncodeCallback.
 */
package com.brinotia.media.core.encode;

/**
 * Encodes 16-bit PCM; bitRate in kbps, timestamps in milliseconds.
 */
public interface AudioEncode {
    void setAudioCallback(AudioEncodeCallback callback);

    int start(int channelCnt, int bitRate, int sampleRate);

    int encode(byte[] data, int offset, int size, long ptsMs);

    void stop();
}
