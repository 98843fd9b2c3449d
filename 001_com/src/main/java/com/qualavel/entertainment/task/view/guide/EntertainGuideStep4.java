/*
 * The last guide step positions its image relative to the props view just before the next frame
 * draws, and becomes visible at once. Any tap hides it and notifies the holder, which ends the
 * whole guide. Measuring is deferred because this step is shown only after step 3 finishes.
 */
package com.qualavel.entertainment.task.view.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.qualavel.entertainment.R;

import common.support.utils.DisplayUtil;

public class EntertainGuideStep4 extends EntertainGuideStep{
    private ImageView ivGuideFour;
    public EntertainGuideStep4(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.enterain_div_guide_step4,this);
        ivGuideFour =findViewById(R.id.ivGuideFour);
        setOnClickListener(view -> guideFinish());
    }

    public void showWithAnchor(View daoJuView) {
        // The work waits for pre-draw so the image's height is measured by then. show below runs
        // first and makes the view visible, which triggers that layout pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the margin is computed once and not on every later frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
               //do something after layout
                int[] daojuPosLocation = new int[2];
                daoJuView.getLocationInWindow(daojuPosLocation);
                ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams)ivGuideFour.getLayoutParams();
                // Margin is the anchor Y plus (anchor height minus image height) minus 80dp in
                // pixels. Example: Y 1500, anchor height 100, image height 300 gives 1500 - 200 =
                // 1300, minus the converted 80dp.
                layoutParams.topMargin = (daojuPosLocation[1] + (daoJuView.getHeight() - ivGuideFour.getHeight())) - DisplayUtil.dip2px(80);
                ivGuideFour.setLayoutParams(layoutParams);
                // Returning true lets the current frame draw; setLayoutParams has already
                // requested a new layout.
                return true;
            }
        });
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
