/*
 * Keeps a process-wide list of weak references to activities behind a lazily created singleton,
 * oldest at index 0 and newest at the end. register first prunes dead entries and any earlier
 * entry for the same activity, then appends, so each activity appears once at its latest position;
 * unRegister only prunes. currentActivity and finishAll walk from the end, so the newest live
 * activity wins. Every list access holds the instance lock, but finishAll releases it before
 * calling finish.
 */
package common.support.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's live activities, in creation order, registered by the application's lifecycle
 * callbacks. Activities are held weakly.
 */
public class ActivityStack {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ActivityStack sInstance;

    /**
     * Weak references let destroyed activities be collected even when unRegister is never called;
     * their cleared entries are dropped on the next register or unRegister.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStack.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStack();
                }
            }
        }
        return sInstance;
    }

    public synchronized void register(Activity activity) {
        if (activity == null) {
            return;
        }
        // Registering the same activity again moves it to the end instead of adding a duplicate
        // entry.
        removeCleared(activity);
        mActivities.add(new WeakReference<>(activity));
    }

    public synchronized void unRegister(Activity activity) {
        removeCleared(activity);
    }

    /**
     * Drops entries whose activity is gone, and the given activity.
     */
    private void removeCleared(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            // Compared by identity, not equals.
            if (item == null || item == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * Finishes every registered activity, newest first, and empties the stack.
     */
    public void finishAll() {
        List<WeakReference<Activity>> copy;
        // The list is copied and cleared under the lock, then finish runs outside it, so anything
        // finish triggers that registers or unregisters cannot change the list being walked.
        synchronized (this) {
            copy = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The newest registered activity that is still alive, or null.
     */
    public synchronized Activity currentActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes the activity (if it is not finishing yet) and takes it off the stack.
     */
    public void endActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removed before finishing, so currentActivity stops returning it even while it is still
        // finishing.
        unRegister(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
