/*
 * Gives the encoders a queue type of their own; name and maxPending go straight to ProcessQueue.
 */
package com.brinotia.media.core.encode;

import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

/**
 * The encoders' worker queue: the same single-thread queue as the image pipeline's.
 */
public class EncodeProcessQueue extends ProcessQueue {
    public EncodeProcessQueue(String name, int maxPending) {
        super(name, maxPending);
    }
}
