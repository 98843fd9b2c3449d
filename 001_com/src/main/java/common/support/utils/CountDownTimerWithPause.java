/*
 * Counts down on an Android Handler, calling onTick at a fixed interval and onFinish at the end,
 * with pause, resume, fast-forward and reset added. The end is held as an elapsedRealtime
 * deadline, and each message recomputes the time left from it. Pause stores the remaining time and
 * makes queued messages do nothing. Resume rebuilds the deadline from that remainder and sends a
 * new message. start and message handling both lock the timer object, so they never interleave.
 */
package common.support.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class CountDownTimerWithPause {

    private long mMillisInFuture;
    private long mPauseTime;
    private long mStopTimeInFuture;
    private final long mCountdownInterval;
    private boolean mCancelled = false;
    private boolean mPaused = false;

    private static final int MSG = 1;

    public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final void cancel() {
        mHandler.removeMessages(MSG);
        mCancelled = true;
    }

    /**
     * A length of zero or less calls onFinish at once on the caller's thread. Otherwise the first
     * message goes out immediately, so the first onTick reports about the full length.
     */
    public synchronized final CountDownTimerWithPause start() {
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        mCancelled = false;
        mPaused = false;
        return this;
    }

    public long pause() {
        if (!mPaused) {
            // A second pause keeps the first stored remainder instead of measuring again.
            mPauseTime = mStopTimeInFuture - SystemClock.elapsedRealtime();
            mPaused = true;
        }
        return mPauseTime;
    }

    public long resume() {
        if (mPaused) {
            mStopTimeInFuture = mPauseTime + SystemClock.elapsedRealtime();
            mPaused = false;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return mPauseTime;
    }

    /**
     * Shortens the deadline, the total and the paused remainder by the same amount.
     */
    public void fastForward(long fastForwardTime) {
        mStopTimeInFuture -= fastForwardTime;
        mMillisInFuture -= fastForwardTime;
        mPauseTime -= fastForwardTime;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isFinished() {
        return mMillisInFuture <= 0L || (mStopTimeInFuture - SystemClock.elapsedRealtime() <= 0);
    }

    public boolean isCancel() {
        return this.mCancelled;
    }

    public void reset(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        this.mStopTimeInFuture = 0;
        this.mPauseTime = 0;
        this.mPaused = false;
        this.mCancelled = false;
        mHandler.removeCallbacks(null);
    }

    public long getPauseTime() {
        return mPauseTime;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private static class SafeHandler extends Handler {
        private final WeakReference<CountDownTimerWithPause> mReference;

        public SafeHandler(CountDownTimerWithPause reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mReference == null || mReference.get() == null) {
                return;
            }
            synchronized (mReference.get()) {
                if (mReference.get().mPaused) {
                    return;
                }
                final long millisLeft = mReference.get().mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    // cancel runs before onFinish, so isCancel is also true after a normal finish.
                    mReference.get().cancel();
                    mReference.get().onFinish();
                } else if (millisLeft < mReference.get().mCountdownInterval) {
                    // Less than one interval left: wait out the rest with no tick, then finish.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    mReference.get().onTick(millisLeft);
                    // With a 1000 ms interval and an onTick that takes 2300 ms, delay starts at
                    // -1300. The loop raises it to 700, so the next tick stays on the interval
                    // grid.
                    long delay = lastTickStart + mReference.get().mCountdownInterval - SystemClock.elapsedRealtime();
                    // skip ticks that were missed while onTick was running
                    while (delay < 0) {
                        delay += mReference.get().mCountdownInterval;
                    }
                    if (!mReference.get().mCancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }

    }

    /**
     * Handler() without a Looper binds to the creating thread's Looper, so the timer must be built
     * on a thread that has one, and all callbacks run there.
     */
    private Handler mHandler = new SafeHandler(this);
}
