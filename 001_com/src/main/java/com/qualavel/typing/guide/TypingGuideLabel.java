/*
 * A FrameLayout that inflates a label layout holding a text view and two side images. It reads an
 * optional hint text and a direction from XML attributes, then shows the text with one side image
 * or with neither. The constructor reads the attributes first, then finds the child views, then
 * applies the values, so the setters only work after inflation. Clipping is turned off so that
 * children may draw outside this layout's bounds.
 */
package com.qualavel.typing.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.typing.R;

public class TypingGuideLabel extends FrameLayout {

    /**
     * These are the direction values read from guideTextDirection; any other value hides both side
     * images.
     */
    private static final int TEXT_DIRECTION_TEXT_LEFT = 1;
    private static final int TEXT_DIRECTION_TEXT_RIGHT = 2;

    private String guideTextHint;
    private int textDirection;

    private TextView tvLabelText;
    private ImageView ivLeft, ivRight;

    public TypingGuideLabel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.typing_div_guide_label, this);
        setClipChildren(false);
        setClipToPadding(false);

        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.TypingGuideLabel);
        // When the attribute is absent this defaults to text-right, which shows the left image.
        textDirection = typedArray.getInt(R.styleable.TypingGuideLabel_guideTextDirection, TEXT_DIRECTION_TEXT_RIGHT);
        guideTextHint = typedArray.getString(R.styleable.TypingGuideLabel_guideTextHint);
        typedArray.recycle();

        tvLabelText = findViewById(R.id.tv_label_text);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);

        // An empty or missing hint leaves the text that the inflated layout already set.
        if (!TextUtils.isEmpty(guideTextHint)) {
            setLabelText(guideTextHint);
        }

        setGuideTextDirection(textDirection);
    }

    public void setLabelText(CharSequence text) {
        tvLabelText.setText(text);
    }

    public void setGuideTextDirection(int direction) {
        // Both images are hidden first, so calling this again with a new direction never leaves
        // two visible; for example, LEFT shows only ivRight and RIGHT shows only ivLeft.
        ivLeft.setVisibility(GONE);
        ivRight.setVisibility(GONE);
        if (direction == TEXT_DIRECTION_TEXT_LEFT) {
            ivRight.setVisibility(VISIBLE);
        } else if (direction == TEXT_DIRECTION_TEXT_RIGHT) {
            ivLeft.setVisibility(VISIBLE);
        }
    }
}
