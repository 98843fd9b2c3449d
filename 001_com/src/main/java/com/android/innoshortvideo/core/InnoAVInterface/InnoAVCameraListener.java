/*
 * Single-method callback, so it can be given as a lambda, and its status codes can drive UI
 * updates directly.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

/**
 * Camera status for the app, as IGLCameraListener reports it (0 not opened, 1 first frame, 2
 * preview started), delivered on the main thread.
 */
public interface InnoAVCameraListener {
    void onAVCameraStatus(int status);
}
