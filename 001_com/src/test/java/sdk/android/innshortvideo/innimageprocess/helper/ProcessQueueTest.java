/*
 * A single timed test of ProcessQueue. One async block holds the queue's worker, a second thread
 * calls runSync behind it and blocks, then emptyTask is called and the worker is released. The
 * blocked caller must return within five seconds. Two latches and a poll of the caller's thread
 * state fix this order, so emptyTask runs while the sync block is still waiting.
 */
package sdk.android.innshortvideo.innimageprocess.helper;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertFalse;

/** The processing queue's blocking calls. */
public class ProcessQueueTest {

    /**
     * The 20 s timeout fails the test instead of letting it hang if a wait never ends.
     */
    @Test(timeout = 20000)
    public void emptyTaskReleasesACallerWaitingInRunSync() throws Exception {
        final ProcessQueue queue = new ProcessQueue("test queue", 0);
        queue.Start();
        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        queue.runAsync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                busy.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        busy.await();

        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                queue.runSync(new ProcessQueue.ExecuteBlock() {
                    @Override
                    public void execute() {
                    }
                });
            }
        });
        // A daemon thread, so a caller still blocked cannot keep the JVM alive.
        caller.setDaemon(true);
        caller.start();
        // WAITING means the caller is parked inside runSync behind the busy block.
        while (caller.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }

        queue.emptyTask();
        release.countDown();
        caller.join(5000);
        queue.Stop();
        assertFalse(caller.isAlive());
    }
}
