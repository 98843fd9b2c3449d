/*
 * First guide page: a keyboard image that finishes the step when tapped, plus an arrow image
 * placed above the real keyboard anchor. The arrow's position is set from the anchor's window
 * coordinates in a one-shot pre-draw listener, so the anchor is read after layout. Showing reports
 * a show for step 0, and finishing reports a click for step 0.
 */
package com.qualavel.typing.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.qualavel.typing.R;

import common.support.utils.DisplayUtil;

public class TypingGuideStep1 extends TypingGuideStep {

    private ImageView ivKeyboardDesc;

    public TypingGuideStep1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.typing_div_guide_step1, this);
        ivKeyboardDesc = findViewById(R.id.iv_guide_arrow_step1);
        findViewById(R.id.iv_guide_keyboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                guideFinish();
            }
        });
    }

    public void showWithKeyboard(View keyboardAnchor) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the margin is set only once; returning true
                // lets this frame draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                keyboardAnchor.getLocationInWindow(location);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKeyboardDesc.getLayoutParams();
                // Places the arrow 60dp above the anchor's top; for example, anchor y 1200px at
                // density 3 gives a margin of 1200 - 180 = 1020px.
                layoutParams.topMargin = location[1] - DisplayUtil.dip2px(60);
                ivKeyboardDesc.setLayoutParams(layoutParams);
                return true;
            }
        });
        show();
    }

    @Override
    public void show() {
        super.show();
        reportGuideStepShow(0);
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
        reportGuideStepClick(0);
    }
}
