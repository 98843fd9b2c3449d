/*
 * Wraps a native resampler. The constructor creates the handle, start sets the output and input
 * channel counts and sample rates, convert turns input bytes into resampled bytes, and release
 * frees the handle.
 */
package com.brinotia.media.core.base;

public class AudioResample {
    private long mHandle;

    public AudioResample() {
        mHandle = create();
    }

    public int start(int outChannel, int outSampleRate, int inChannel, int inSampleRate) {
        // A zero handle, as left by release, makes start return -1 and convert return null.
        // Release itself does nothing a second time.
        if (mHandle != 0) {
            return start(mHandle, outChannel, outSampleRate, inChannel, inSampleRate);
        }

        return -1;
    }

    public byte[] convert(byte[] inputBuffer, int inputBufferSize) {
        if (mHandle != 0) {
            return convert(mHandle, inputBuffer, inputBufferSize);
        }
        return null;
    }

    public void release() {
        if (mHandle != 0) {
            release(mHandle);
            mHandle = 0;
        }
    }

    private native long create();

    private native int start(long handle, int outChannel, int outSampleRate, int inChannel, int inSampleRate);

    private native byte[] convert(long handle, byte[] inputBuffer, int inputBufferSize);

    private native void release(long handle);
}
