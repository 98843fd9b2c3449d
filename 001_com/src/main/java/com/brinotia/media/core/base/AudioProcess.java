/*
 * Wraps a native audio processor created for one sample rate and fed byte buffers through process.
 */
package com.brinotia.media.core.base;

public class AudioProcess {
    private long mHandle = 0;

    public AudioProcess(int sampleRate) {
        mHandle = _create(sampleRate);
    }

    public byte[] process(byte[] input) {
        // Locking the same monitor as release keeps a buffer from being processed while the handle
        // is being freed. After release the handle is 0, so this returns null.
        synchronized (this) {
            if (mHandle == 0) {
                return null;
            }
            return _process(mHandle, input);
        }
    }

    public void release() {
        synchronized (this) {
            _release(mHandle);
            mHandle = 0;
        }
    }

    private native long _create(int sampleRate);

    private native void _release(long handle);

    private native byte[] _process(long handle, byte[] inputBuffer);
}
