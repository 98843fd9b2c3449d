/*
 * Base for one full-screen guide overlay step. show and dismiss toggle its visibility, and
 * subclasses call guideFinish when tapped, which hides the step and then notifies the single
 * registered listener so the holder can start the next action.
 */
package com.qualavel.entertainment.game.guide;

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

    //点击引导结束
    protected void guideFinish() {
        dismiss();
        // The listener is optional; with none set, finishing only hides the step.
        if (mListener != null) {
            mListener.onGuideFinish();
        }
    }

    public void setGuideFinishListener(GuideFinishListener listener) {
        this.mListener = listener;
    }

    //上报引导展示埋点
    protected void reportGuideStepShow(int step){

    }
    //上报引导点击埋点
    protected void reportGuideStepClick(int step){

    }

    public interface GuideFinishListener {
        void onGuideFinish();
    }

}
