package common.support.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * View size helpers and tap throttling.
 */
public class UIUtils {

    /**
     * Converts dp to pixels with the system density, rounding to the nearest pixel.
     */
    public static int dipToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Wraps a view to give it a throttled click listener:
     * UIUtils.wrap(view).interval(1500L).clicks(listener).
     */
    public static ClickWrapper wrap(View view) {
        return new ClickWrapper(view);
    }

    public static class ClickWrapper {
        private final View view;
        private long interval;

        ClickWrapper(View view) {
            this.view = view;
        }

        /**
         * Minimum time in ms between two clicks that reach the listener.
         */
        public ClickWrapper interval(long intervalMillis) {
            this.interval = intervalMillis;
            return this;
        }

        /**
         * Sets the view's click listener; a click within the interval after the last one passed on
         * is dropped. A null listener clears it.
         */
        public void clicks(final View.OnClickListener listener) {
            if (view == null) {
                return;
            }
            if (listener == null) {
                view.setOnClickListener(null);
                return;
            }
            final long minInterval = interval;
            view.setOnClickListener(new View.OnClickListener() {
                private long lastClickTime;

                @Override
                public void onClick(View v) {
                    long now = SystemClock.elapsedRealtime();
                    if (lastClickTime != 0 && now - lastClickTime < minInterval) {
                        return;
                    }
                    lastClickTime = now;
                    listener.onClick(v);
                }
            });
        }
    }
}
