/*
 * Runs an IRxNewThread in two halves: onExecute on the normal pool from ThreadPoolProxyFactory,
 * then onDone posted to a Handler on the main looper. A throw in onExecute is logged and becomes a
 * null result, so onDone still runs once for each task.
 */
package common.support.utils;

import android.os.Handler;
import android.os.Looper;

import common.support.utils.pools.ThreadPoolProxyFactory;

/**
 * Runs work off the main thread and hands the result back on the main thread.
 */
public class RxTools {

    /**
     * Bound to the main looper when the class loads, so onDone runs on the main thread whichever
     * thread calls newThread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface IRxNewThread<T> {
        /**
         * Runs on a pool thread. The parameter is always null.
         */
        T onExecute(Object parameter);

        /**
         * Runs on the main thread with onExecute's result (null if onExecute threw).
         */
        void onDone(T result);
    }

    public static <T> void newThread(final IRxNewThread<T> task) {
        if (task == null) {
            return;
        }
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.onExecute(null);
                } catch (Throwable e) {
                    Logger.e("RxTools", "task failed", e);
                }
                // Copied to a final local because the posted Runnable can capture only effectively
                // final variables.
                final T done = result;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onDone(done);
                    }
                });
            }
        });
    }
}
