/*
 * Third guide page: a tap anywhere finishes it, and an extra image is moved to the vertical
 * position of the speed button anchor. The margin is applied in a one-shot pre-draw listener, so
 * it uses the anchor's position after layout. Show and finish report step index 2.
 */
package com.qualavel.typing.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualavel.typing.R;

public class TypingGuideStep3 extends TypingGuideStep {

    private View extraView;

    public TypingGuideStep3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.typing_div_guide_step3, this);
        extraView = findViewById(R.id.iv_step3_extra);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                guideFinish();
            }
        });
    }

    public void showWithAnchor(View keyboardAnchor, View speedBtnAnchor) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed on the first call so the layout params change only once.
                getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                speedBtnAnchor.getLocationInWindow(location);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) extraView.getLayoutParams();
                // Aligns the image's top with the anchor's top in window coordinates; for example,
                // anchor y 900px gives a 900px top margin.
                layoutParams.topMargin = location[1];
                extraView.setLayoutParams(layoutParams);
                return true;
            }
        });
        show();
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
        reportGuideStepClick(2);
    }

    @Override
    public void show() {
        super.show();
        reportGuideStepShow(2);
    }
}
