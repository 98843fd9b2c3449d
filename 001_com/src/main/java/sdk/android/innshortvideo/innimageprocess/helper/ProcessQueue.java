/*
 * Keeps blocks in mTasks under the queue's own monitor and runs them one at a time on the thread
 * Start creates. loop waits until runAsync or runSync adds work and calls notifyAll. A runSync
 * caller waits on the same monitor until its block's finally sets its done flag, or until
 * emptyTask sets it for a block it dropped. Stop lets loop drain what is queued and joins the
 * thread.
 */
package sdk.android.innshortvideo.innimageprocess.helper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * One worker thread that runs blocks in order. runAsync refuses a block (returns false) while
 * maxPending blocks are still waiting, so a slow consumer drops frames instead of piling them
 * up (a maxPending of 0 or less sets no bound); runSync always queues and waits, or runs at once
 * when called on the worker thread.
 */
public class ProcessQueue {

    public interface ExecuteBlock {
        void execute();
    }

    private final String mName;
    private final int mMaxPending;
    private final LinkedList<Runnable> mTasks = new LinkedList<>();
    /**
     * Links each queued sync task to its caller's done flag, so emptyTask can release the caller
     * of a block it drops.
     */
    private final Map<Runnable, boolean[]> mSyncDone = new HashMap<>();
    private Thread mThread;
    private boolean mRunning;

    public ProcessQueue(String name, int maxPending) {
        mName = name;
        mMaxPending = maxPending;
    }

    /**
     * A second Start while running does nothing; after Stop it starts a fresh thread.
     */
    public synchronized void Start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, mName);
        mThread.start();
    }

    private void loop() {
        while (true) {
            Runnable task;
            synchronized (this) {
                while (mRunning && mTasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Tasks remain here only when stopping, so blocks queued before Stop still run
                // before the thread ends.
                if (mTasks.isEmpty()) {
                    return;
                }
                task = mTasks.removeFirst();
            }
            // Runs outside the lock so other threads can queue blocks while this one executes.
            task.run();
        }
    }

    public boolean runAsync(final ExecuteBlock block) {
        synchronized (this) {
            // Only waiting blocks count, not the one running: with maxPending 2 and two waiting, a
            // third is refused.
            if (!mRunning || (mMaxPending > 0 && mTasks.size() >= mMaxPending)) {
                return false;
            }
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    block.execute();
                }
            });
            notifyAll();
            return true;
        }
    }

    public void runSync(final ExecuteBlock block) {
        // Queuing from the worker and then waiting would stall the only thread that could run the
        // block.
        if (Thread.currentThread() == mThread) {
            block.execute();
            return;
        }
        final boolean[] done = new boolean[1];
        synchronized (this) {
            if (!mRunning) {
                return;
            }
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    try {
                        block.execute();
                    } finally {
                        synchronized (ProcessQueue.this) {
                            done[0] = true;
                            // Here this is the queued Runnable, the same object put in as the key.
                            mSyncDone.remove(this);
                            ProcessQueue.this.notifyAll();
                        }
                    }
                }
            });
            mSyncDone.put(mTasks.getLast(), done);
            notifyAll();
            // Checked again after every wake-up, since notifyAll also fires for other tasks; an
            // interrupt returns early while the block may still run later.
            while (!done[0]) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * @return the id of the worker thread, or -1 before Start
     */
    public synchronized long getThreadID() {
        return mThread != null ? mThread.getId() : -1;
    }

    /**
     * Drops the blocks that have not started yet.
     */
    public synchronized void emptyTask() {
        // Waiting runSync callers are freed even though their blocks never run.
        for (Runnable task : mTasks) {
            boolean[] done = mSyncDone.remove(task);
            if (done != null) {
                done[0] = true;
            }
        }
        mTasks.clear();
        notifyAll();
    }

    /**
     * Lets the blocks already queued finish, then ends the thread.
     */
    public void Stop() {
        Thread thread;
        synchronized (this) {
            mRunning = false;
            notifyAll();
            thread = mThread;
            mThread = null;
        }
        // A join from the worker itself would never return, so that case skips it; an interrupt
        // during the join is passed on by restoring the flag.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
