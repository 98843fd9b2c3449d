/*
 * Base for one page of the typing guide. show and dismiss toggle visibility, and guideFinish hides
 * the step and then notifies the single registered listener, so a holder can move on to the next
 * step. Subclasses report show and click counts with their step index through CountUtil.
 */
package com.qualavel.typing.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import common.support.utils.CountUtil;

import java.util.HashMap;

public class TypingGuideStep extends FrameLayout {

    public interface GuideFinishListener {
        void onGuideFinish();
    }

    private GuideFinishListener mListener;

    public TypingGuideStep(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    protected void guideFinish() {
        dismiss();
        if (mListener != null) {
            mListener.onGuideFinish();
        }
    }

    /**
     * The step index is sent as a string under the key step, so index 0 becomes step=0.
     */
    protected void reportGuideStepShow(int index) {
        HashMap<String, String> param = new HashMap<>();
        param.put("step", String.valueOf(index));
        CountUtil.doShow(63, 860, param);
    }

    protected void reportGuideStepClick(int index) {
        HashMap<String, String> param = new HashMap<>();
        param.put("step", String.valueOf(index));
        CountUtil.doClick(63, 861, param);
    }

    public void setGuideFinishListener(GuideFinishListener mListener) {
        this.mListener = mListener;
    }
}
