/*
 * Builder for one background job: with() binds an optional Activity, assign() sets the work,
 * finish() and broken() set the listeners, and execute() runs it. The work runs on a shared cached
 * thread pool. At most one listener gets the outcome, through a main-thread Handler. Everything
 * must be set before execute(), because the worker and the posted callback read the fields then.
 */
package com.qualavel.client.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result (or its exception) to the listeners on the
 * main thread, unless the activity that started it has finished by then.
 */
public class SugarTask {

    /**
     * Shared by all tasks; threads are made as needed and reused when idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private TaskDescription description;
    private FinishListener finishListener;
    private BrokenListener brokenListener;

    private SugarTask(Activity activity) {
        this.activity = activity;
    }

    public static SugarTask with(Activity activity) {
        return new SugarTask(activity);
    }

    public SugarTask assign(TaskDescription description) {
        this.description = description;
        return this;
    }

    public SugarTask finish(FinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    public SugarTask broken(BrokenListener listener) {
        this.brokenListener = listener;
        return this;
    }

    public void execute() {
        EXECUTOR.execute(() -> {
            Object result = null;
            Exception error = null;
            try {
                // Any Exception, including a NullPointerException from a missing description, goes
                // to the broken listener instead of ending the worker.
                result = description.onBackground();
            } catch (Exception e) {
                error = e;
            }
            final Object r = result;
            final Exception e = error;
            MAIN.post(() -> {
                // A finishing activity drops the outcome; with a null activity the listener is
                // always called.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                if (e != null) {
                    if (brokenListener != null) {
                        brokenListener.onBroken(e);
                    }
                } else if (finishListener != null) {
                    finishListener.onFinish(r);
                }
            });
        });
    }

    public interface TaskDescription {
        Object onBackground();
    }

    public interface FinishListener {
        void onFinish(@Nullable Object result);
    }

    public interface BrokenListener {
        void onBroken(@NonNull Exception e);
    }
}
