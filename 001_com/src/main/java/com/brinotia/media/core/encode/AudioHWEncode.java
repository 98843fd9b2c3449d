/*
 * Wraps a MediaCodec AAC encoder behind AudioEncode. start configures and starts the codec, encode
 * copies PCM into input buffers and drains output after each one, and stop drains what is ready
 * and releases the codec. Every public method locks the object, so the callback runs under that
 * lock on the thread calling encode or stop. mCodec doubles as the started flag: it is null before
 * start, after a failed start and after stop.
 */
package com.brinotia.media.core.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC-LC encoder on MediaCodec. Input is 16-bit PCM; output frames are raw AAC (no ADTS header,
 * the muxer adds it) with their pts in milliseconds. Codec config buffers are not passed on.
 */
public class AudioHWEncode implements AudioEncode {
    private static final String TAG = "AudioHWEncode";
    private static final String MIME = "audio/mp4a-latm";
    /**
     * A single BufferInfo is reused by every drain; it is only touched inside the lock.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mCodec;
    private AudioEncodeCallback mCallback;

    @Override
    public void setAudioCallback(AudioEncodeCallback callback) {
        synchronized (this) {
            mCallback = callback;
        }
    }

    @Override
    public int start(int channelCnt, int bitRate, int sampleRate) {
        synchronized (this) {
            // A second start while running is refused with -1 and leaves the running codec
            // untouched.
            if (mCodec != null) {
                return -1;
            }
            // With the default settings of 44100 Hz, 1 channel and 64 kbps, this asks for a 64000
            // bit/s mono AAC-LC stream.
            MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channelCnt);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // bitRate is given in kbps
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate * 1000);
            try {
                mCodec = MediaCodec.createEncoderByType(MIME);
                mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mCodec.start();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "start aac encoder failed", e);
                // Clearing the field leaves the encoder stopped, so encode returns -1 and start
                // can be tried again.
                mCodec = null;
                return -1;
            }
            return 0;
        }
    }

    @Override
    public int encode(byte[] data, int offset, int size, long ptsMs) {
        synchronized (this) {
            if (mCodec == null) {
                return -1;
            }
            // A PCM chunk larger than one input buffer is split over several buffers that all
            // carry the same pts; for example, 8192 bytes with 4096-byte buffers queue twice at
            // ptsMs * 1000.
            while (size > 0) {
                // Waits up to 10 ms for a free input buffer. When none is free, drain hands out
                // finished output so the codec can accept more, then the loop tries again.
                int index = mCodec.dequeueInputBuffer(10000);
                if (index < 0) {
                    drain();
                    continue;
                }
                ByteBuffer input = mCodec.getInputBuffer(index);
                // clear resets position and limit, so remaining() is the buffer's full capacity.
                input.clear();
                int n = Math.min(size, input.remaining());
                input.put(data, offset, n);
                // MediaCodec takes pts in microseconds, so 40 ms is queued as 40000.
                mCodec.queueInputBuffer(index, 0, n, ptsMs * 1000, 0);
                offset += n;
                size -= n;
                drain();
            }
            return 0;
        }
    }

    private void drain() {
        while (true) {
            // A zero timeout makes the call return at once; INFO_TRY_AGAIN_LATER means nothing
            // more is ready, which ends the drain.
            int index = mCodec.dequeueOutputBuffer(mBufferInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            // Other negative codes, such as a changed output format, carry no data, so the loop
            // asks again.
            if (index < 0) {
                continue;
            }
            boolean config = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (!config && mBufferInfo.size > 0 && mCallback != null) {
                ByteBuffer output = mCodec.getOutputBuffer(index);
                output.position(mBufferInfo.offset);
                // The frame is copied out because the codec's buffer is handed back right after.
                // The pts returns to milliseconds by integer division, so 23219 µs becomes 23 ms.
                byte[] frame = new byte[mBufferInfo.size];
                output.get(frame);
                mCallback.onAudioEncode(frame, mBufferInfo.presentationTimeUs / 1000);
            }
            // Every dequeued buffer is released, including skipped config buffers; otherwise the
            // codec would run out of output buffers.
            mCodec.releaseOutputBuffer(index, false);
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (mCodec == null) {
                return;
            }
            // Passes on whatever output is ready before stopping. The callback is cleared too, so
            // after a restart setAudioCallback must be called again.
            drain();
            mCodec.stop();
            mCodec.release();
            mCodec = null;
            mCallback = null;
        }
    }
}
