/*
 * A FrameLayout that forwards its attach, detach and visibility events to one optional
 * LifeCycleListener. Only one listener is held: setting another replaces it, and passing null
 * stops callbacks.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class InflateView extends FrameLayout {
    private LifeCycleListener lifeCycleListener;

    public InflateView(Context context) {
        super(context);
    }

    public InflateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InflateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLifeCycleListener(LifeCycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    /**
     * Calls the listener only after the framework's own attach handling has run; events that
     * happen before setLifeCycleListener are not replayed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifeCycleListener != null) {
            lifeCycleListener.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifeCycleListener != null) {
            lifeCycleListener.onDetach();
        }
    }

    /**
     * Any value other than VISIBLE, so both INVISIBLE and GONE, goes to onInVisible. changedView
     * is not checked, so a visibility change on an ancestor also triggers a callback.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (lifeCycleListener != null) {
            if (visibility == View.VISIBLE) {
                lifeCycleListener.onVisible();
            } else {
                lifeCycleListener.onInVisible();
            }
        }
    }

    public interface LifeCycleListener {
        void onAttach();

        void onVisible();

        void onInVisible();

        void onDetach();
    }
}
