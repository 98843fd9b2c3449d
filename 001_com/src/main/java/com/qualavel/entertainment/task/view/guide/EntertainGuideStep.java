/*
 * A base overlay for one guide step. show and dismiss only toggle visibility. guideFinish hides
 * the step and then notifies its single listener, which is how the holder view chains one step to
 * the next.
 */
package com.qualavel.entertainment.task.view.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EntertainGuideStep extends FrameLayout {
    private GuideFinishListener mListener;

    public EntertainGuideStep(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * Subclasses that override this call super first, so the listener runs before their own
     * cleanup.
     */
    protected void guideFinish(){
        dismiss();
        if (mListener != null){
            mListener.onGuideFinish();
        }
    }

    /**
     * These are empty hooks for subclasses; nothing in this class calls them.
     */
    protected void reportGuideStepShow(int guideStep){
    }

    protected void reportGuideStepClick(int guideStep){
    }
    public void setGuideFinishListener(GuideFinishListener listener){
        mListener = listener;
    }

    public interface GuideFinishListener{
        void onGuideFinish();
    }
}
