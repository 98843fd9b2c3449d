/*
 * Keeps one floating entry for the whole app in a singleton and moves it between activities. add()
 * creates the FloatingMagnetView once with the application context, attach() puts it into an
 * activity's content frame, detach() takes it out again, and listener() sets its callbacks.
 * attach() and listener() do nothing until add() has run.
 */
package common.support.widget.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.support.base.BaseApp;

/**
 * One app-wide floating entry (FloatingMagnetView) that is attached to the content view of the
 * activity currently showing it.
 */
public class FloatingView {

    private static volatile FloatingView instance;
    /**
     * Created with the application context rather than an activity, so the same view can move
     * between activities.
     */
    private FloatingMagnetView view;
    private FrameLayout container;

    public static FloatingView get() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    instance = new FloatingView();
                }
            }
        }
        return instance;
    }

    private FloatingView() {
    }

    public FloatingMagnetView getView() {
        return view;
    }

    /**
     * Creates the floating view (once); it shows after attach().
     */
    public FloatingView add() {
        if (view == null) {
            view = new FloatingMagnetView(BaseApp.getContext());
            // 64 dp converted to pixels; the view is square and sits in the bottom end corner,
            // raised by twice its size.
            int size = (int) (BaseApp.getContext().getResources().getDisplayMetrics().density * 64);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
            lp.bottomMargin = size * 2;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        if (activity == null || view == null) {
            return this;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Returns early when the view is already in this activity, so repeated attach() calls
        // don't add it again.
        if (content == null || view.getParent() == content) {
            return this;
        }
        // A view can have only one parent, so it is taken out of the previous activity's frame
        // before being added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container = content;
        content.addView(view);
        return this;
    }

    public FloatingView detach(Activity activity) {
        // Removes the view only when this activity's frame is the one holding it, so detaching an
        // activity the view has already left does nothing.
        if (view != null && activity != null && container != null
                && container == activity.findViewById(android.R.id.content)) {
            container.removeView(view);
            container = null;
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }
}
