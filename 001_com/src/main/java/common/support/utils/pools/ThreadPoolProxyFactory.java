/*
 * Holds one process-wide ThreadPoolProxy, created on first request with double-checked locking on
 * the class.
 */
package common.support.utils.pools;

/**
 * Shared thread pools.
 */
public class ThreadPoolProxyFactory {

    private static volatile ThreadPoolProxy sNormalThreadPoolProxy;

    /**
     * The general background pool (as many threads as cores, at least 2).
     */
    public static ThreadPoolProxy getNormalThreadPoolProxy() {
        // The volatile field lets this unsynchronized first check see a fully built proxy.
        if (sNormalThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (sNormalThreadPoolProxy == null) {
                    // A 1-core device gets 2 threads and an 8-core one gets 8; idle threads stop
                    // after 30 seconds.
                    int size = Math.max(2, Runtime.getRuntime().availableProcessors());
                    sNormalThreadPoolProxy = new ThreadPoolProxy("normal-pool", size, 30);
                }
            }
        }
        return sNormalThreadPoolProxy;
    }
}
