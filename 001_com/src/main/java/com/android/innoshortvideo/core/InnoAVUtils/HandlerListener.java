/*
 * Posts runnables to the main Looper through one shared Handler, so callbacks made from any thread
 * run on the UI thread in the order they were posted.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the sessions' listener calls on the main thread.
 */
public class HandlerListener {
    private static volatile HandlerListener sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: the volatile field makes an instance built inside the lock visible
     * to every thread that reads it later.
     */
    public static HandlerListener getInstance() {
        if (sInstance == null) {
            synchronized (HandlerListener.class) {
                if (sInstance == null) {
                    sInstance = new HandlerListener();
                }
            }
        }
        return sInstance;
    }

    public void handle(Runnable runnable) {
        mHandler.post(runnable);
    }
}
