/*
 * Holds the three guide pages and chains them. Showing starts page one against the keyboard
 * anchor; page one's finish shows page two at the coin anchor; page two's finish shows page three
 * with the keyboard and button anchors; page three's finish hides this view and notifies the outer
 * listener. The anchors passed to show are kept in fields because the later pages read them only
 * when the earlier ones finish. createAndAttach adds a full-size instance to a FrameLayout parent.
 */
package com.qualavel.typing.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qualavel.typing.R;

public class TypingGuideView extends FrameLayout {
    private TypingGuideStep1 step1;
    private TypingGuideStep2 step2;
    private TypingGuideStep3 step3;

    private View coinAnchor, keyboardAnchor, btnAnchor;

    private TypingGuideStep.GuideFinishListener mListener;

    public TypingGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.typing_div_guide_holder, this);
        step1 = findViewById(R.id.guide_step_1);
        step2 = findViewById(R.id.guide_step_2);
        step3 = findViewById(R.id.guide_step_3);

        step1.setGuideFinishListener(new TypingGuideStep.GuideFinishListener() {
            @Override
            public void onGuideFinish() {
                step2.showWithAnchor(coinAnchor);
            }
        });

        step2.setGuideFinishListener(new TypingGuideStep.GuideFinishListener() {
            @Override
            public void onGuideFinish() {
                step3.showWithAnchor(keyboardAnchor, btnAnchor);
            }
        });

        step3.setGuideFinishListener(new TypingGuideStep.GuideFinishListener() {
            @Override
            public void onGuideFinish() {
                guideFinish();
            }
        });

        // Swallow clicks so they do not reach the views underneath the guide
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public static TypingGuideView createAndAttach(Context context, FrameLayout parent) {
        TypingGuideView typingGuideView = new TypingGuideView(context, null);
        parent.addView(typingGuideView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return typingGuideView;
    }

    public void show(View coinAnchor, View keyboardAnchor, View btnAnchor) {
        // These are stored before step one starts because the step listeners read the fields
        // later, so calling show again replaces the anchors for pages not yet reached.
        this.coinAnchor = coinAnchor;
        this.keyboardAnchor = keyboardAnchor;
        this.btnAnchor = btnAnchor;
        step1.showWithKeyboard(keyboardAnchor);
    }

    public void setGuideFinishListener(TypingGuideStep.GuideFinishListener mListener) {
        this.mListener = mListener;
    }


    /**
     * This only hides the view; unlike the keyboard guide, it stays attached to its parent.
     */
    protected void guideFinish() {
        dismiss();
        if (mListener != null) {
            mListener.onGuideFinish();
        }
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
