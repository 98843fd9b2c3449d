/*
 * Subclasses implement onSingleClick, and onClick filters out rapid repeats per listener instance.
 */
package com.brinotia.jb.makeexpression.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within 500 ms of the last one it passed on.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClick;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        // The elapsed time since boot is monotonic, so changing the wall clock does not affect the
        // filter.
        long now = SystemClock.elapsedRealtime();
        // A lastClick of 0 means no click passed yet. The window counts from the last click passed
        // on, not from ignored ones: clicks at 1000, 1300 and 1600 ms pass the first and the
        // third.
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }
}
