/*
 * Fourth guide step. An image is aligned to the bottom of an anchor view once layout is known, and
 * a tap anywhere hides the step, notifies its listener and records a click. It plays no finger
 * animation.
 */
package com.qualavel.entertainment.game.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.qualavel.entertainment.R;

import common.support.utils.CountUtil;

public class EntertainGuideStep4 extends EntertainGuideStep{
    private ImageView ivGuideFour;
    public EntertainGuideStep4(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.enterain_div_guide_step4, this);
        ivGuideFour = findViewById(R.id.ivGuideFour);

        setOnClickListener(v -> {
            guideFinish();
        });
    }

    public void showWithAnchor(View daoJuView) {
        // Positioning waits for the pre-draw pass because ivGuideFour's height is only known after
        // layout. The listener removes itself so it runs once.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                daoJuView.getLocationInWindow(location);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivGuideFour.getLayoutParams();
                // Aligns the image's bottom with the anchor's bottom. Example: anchor top 500,
                // anchor height 120 and image height 80 give a margin of 540, so the image ends at
                // 620.
                layoutParams.topMargin = location[1] + (daoJuView.getHeight() - ivGuideFour.getHeight());
                ivGuideFour.setLayoutParams(layoutParams);
                return true;
            }
        });
        show();
    }

    @Override
    public void show() {
        super.show();
        CountUtil.doShow(37, 1003);
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
        CountUtil.doClick(37, 1004);
    }
}
