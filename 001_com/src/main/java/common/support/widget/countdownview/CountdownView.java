/*
 * Subclasses the cn.iwgang CountdownView without changing its behaviour, and adds an end listener
 * whose callback receives this class instead of the library type.
 */
package common.support.widget.countdownview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The countdown view used by the float ball; the iwgang CountdownView under the project's own
 * package name (layouts name it by this class).
 */
public class CountdownView extends cn.iwgang.countdownview.CountdownView {

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The end listener in this class's terms: the view handed to onEnd is this CountdownView.
     */
    public interface OnCountdownEndListener extends cn.iwgang.countdownview.CountdownView.OnCountdownEndListener {
        void onEnd(CountdownView cv);

        @Override
        default void onEnd(cn.iwgang.countdownview.CountdownView cv) {
            onEnd((CountdownView) cv);
        }
    }
}
