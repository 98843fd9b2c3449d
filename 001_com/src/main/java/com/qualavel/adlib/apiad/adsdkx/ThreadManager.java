/*
 * Holds one process-wide ThreadPollProxy, created on first use under a class lock. Callers hand it
 * Runnables, and the proxy builds its executor on the first execute and rebuilds it if it was shut
 * down.
 */
package com.qualavel.adlib.apiad.adsdkx;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared background pool for ad reports, so report requests do not hold up the caller's thread.
 */
public class ThreadManager {
    /**
     * volatile so the double-checked creation in getThreadPollProxy publishes a fully built proxy.
     */
    private static volatile ThreadPollProxy threadPollProxy;

    public static ThreadPollProxy getThreadPollProxy() {
        if (threadPollProxy == null) {
            synchronized (ThreadManager.class) {
                if (threadPollProxy == null) {
                    // Three core threads, a maximum of five, and idle extra threads kept for 60
                    // seconds.
                    threadPollProxy = new ThreadPollProxy(3, 5, 60L);
                }
            }
        }
        return threadPollProxy;
    }

    /**
     * Wraps one ThreadPoolExecutor, created on the first execute. Tasks queue without limit once
     * the core threads are busy.
     */
    public static class ThreadPollProxy {
        private ThreadPoolExecutor poolExecutor;
        private final int corePoolSize;
        private final int maximumPoolSize;
        private final long keepAliveTime;

        ThreadPollProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * synchronized so two first calls cannot each build an executor and lose one.
         */
        public synchronized void execute(Runnable runnable) {
            // A null task is dropped quietly rather than passed to the executor, which would
            // throw.
            if (runnable == null) {
                return;
            }
            // A shut-down executor cannot take tasks, so a fresh one replaces it.
            if (poolExecutor == null || poolExecutor.isShutdown()) {
                poolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            }
            poolExecutor.execute(runnable);
        }
    }
}
