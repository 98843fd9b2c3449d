/*
 * The third guide step places an image relative to the auto-receive view and shows it in the same
 * call. Any tap hides the step and notifies the holder, which moves on to step 4.
 */
package com.qualavel.entertainment.task.view.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qualavel.entertainment.R;

import common.support.utils.DisplayUtil;

public class EntertainGuideStep3 extends EntertainGuideStep{
    private ImageView ivGuideThree;
    public EntertainGuideStep3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.enterain_div_guide_step3,this);
        ivGuideThree =findViewById(R.id.ivGuideThree);
        // Tapping anywhere on the overlay ends the step.
        setOnClickListener(view -> guideFinish());
    }

    /**
     * Top margin is the anchor's window Y minus 85dp in pixels: with the anchor at Y 1200, the
     * image top is 85dp above that point. A larger offset than the other steps' 80dp is used here.
     */
    public void showWithAnchor(View autoReceiveView) {
        int[] receivePosLocation = new int[2];
        autoReceiveView.getLocationInWindow(receivePosLocation);
        ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams)ivGuideThree.getLayoutParams();
        layoutParams.topMargin = (receivePosLocation[1]) - DisplayUtil.dip2px(85);
        ivGuideThree.setLayoutParams(layoutParams);
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
    }
}
