/*
 * Wraps a ThreadPoolExecutor that is built on first use and rebuilt if found shut down. execute
 * and submit both go through the synchronized getExecutor, so concurrent first calls share one
 * executor. Threads are named from the pool name plus a counter and run as daemons.
 */
package common.support.utils.pools;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A lazily created thread pool with a fixed core size; idle threads (core ones included) stop
 * after keepAliveSeconds.
 */
public class ThreadPoolProxy {

    /**
     * Read and replaced only under this object's lock, inside getExecutor.
     */
    private ThreadPoolExecutor mExecutor;
    private final int mCorePoolSize;
    private final long mKeepAliveSeconds;
    private final String mName;

    public ThreadPoolProxy(String name, int corePoolSize, long keepAliveSeconds) {
        mName = name;
        mCorePoolSize = corePoolSize;
        mKeepAliveSeconds = keepAliveSeconds;
    }

    private synchronized ThreadPoolExecutor getExecutor() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            // Core and maximum size are equal and the queue is unbounded, so the pool never grows
            // past corePoolSize; extra tasks wait in the queue.
            mExecutor = new ThreadPoolExecutor(mCorePoolSize, mCorePoolSize, mKeepAliveSeconds,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, mName + "-" + count.incrementAndGet());
                    // Daemon threads do not keep the JVM running on their own.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            // Lets even core threads end after keepAliveSeconds idle, so an unused pool holds no
            // threads; the next task starts one again.
            mExecutor.allowCoreThreadTimeOut(true);
        }
        return mExecutor;
    }

    /**
     * Queues the task; tasks run in submission order once a thread is free.
     */
    public void execute(Runnable task) {
        if (task != null) {
            getExecutor().execute(task);
        }
    }

    /**
     * Queues the task like execute and hands back its Future.
     */
    public Future<?> submit(Runnable task) {
        // Unlike execute, a null task is not filtered here; ThreadPoolExecutor.submit rejects null
        // with a NullPointerException.
        return getExecutor().submit(task);
    }
}
