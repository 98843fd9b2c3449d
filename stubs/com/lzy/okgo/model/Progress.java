// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): the state
// of a transfer in progress.
package com.lzy.okgo.model;

/**
 * fraction is the part done, from 0 to 1; the sizes are in bytes (totalSize -1 when unknown);
 * exception is why a transfer failed.
 */
public class Progress {

    public float fraction;
    public long currentSize;
    public long totalSize;
    public Throwable exception;
}
