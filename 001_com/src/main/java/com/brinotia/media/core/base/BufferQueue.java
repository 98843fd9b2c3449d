/*
 * Every method locks the queue, so offer and poll can run on different threads. poll never waits,
 * so the consumer must check for null and try again later; release drops all samples not yet
 * taken.
 */
package com.brinotia.media.core.base;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of encoded samples between the encoder callbacks and the muxer thread.
 */
public class BufferQueue {

    public static class MediaSample {
        public byte[] mData;
        public long mTimeStamp;
        public boolean mIsKeyFrame;
        public int mTrackIndex;
    }

    private final LinkedList<MediaSample> mSamples = new LinkedList<>();

    public synchronized void offer(MediaSample sample) {
        mSamples.addLast(sample);
    }

    /**
     * @return the oldest sample, or null when the queue is empty
     */
    public synchronized MediaSample poll() {
        return mSamples.pollFirst();
    }

    public synchronized void release() {
        mSamples.clear();
    }
}
