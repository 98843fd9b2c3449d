/*
 * Popup holding a list of expression texts that the user drags up and down between two vertical
 * positions and that snaps to the other position on release. The touch listener moves the window
 * only while the finger stays within the limits from setLocationLimit, recording the position in
 * curOffsetY. animateJump then animates from there to the opposite limit and flips isInBottom and
 * the indicator image. Text data and selection callbacks pass straight to ExpressionTextAdapter.
 */
package com.brinotia.jb.makeexpression.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.ExpressionTextAdapter;

import common.support.base.BasePopupWindow;

import java.util.List;

public class ExpressionTextPopupWindow extends BasePopupWindow {
    private ExpressionTextAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * startOffsetY is the bottom position and endOffsetY the top one, so startOffsetY must be the
     * larger value. Both stay 0 until setLocationLimit runs.
     */
    private int startOffsetY;
    private int endOffsetY;
    private boolean isInBottom = true;
    private ImageView indicatorImageView;
    /**
     * Last y the popup was moved to, by a drag inside the limits or by an animation.
     */
    private int curOffsetY;

    public ExpressionTextPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_expression_text, null);
        setContentView(contentView);
        setBackgroundDrawable(null);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            int orgX, orgY;
            int offsetY,offsetX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getX/getY are relative to the content view, so rawY minus orgY keeps the
                        // touched point under the finger; for example, a touch 40 into the view
                        // with the finger at raw 540 gives y 500.
                        orgX = (int) event.getX();
                        orgY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offsetX = (int) event.getRawX() - orgX;
                        offsetY = (int) event.getRawY() - orgY;
                        // Moves outside the limits are ignored rather than clamped: with limits
                        // 800 and 300, a drag to 900 leaves the popup at its last accepted y.
                        if (offsetY <= startOffsetY && offsetY >= endOffsetY) {
                            // A width and height of -1 keep the current size; force repositions
                            // the window even if the values seem unchanged.
                            update(0, offsetY, -1, -1, true);
                            curOffsetY = offsetY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Every release, even a tap without movement, sends the popup to the other
                        // position.
                        animateJump();
                        break;
                }
                return true;
            }
        });

        recyclerView = contentView.findViewById(R.id.recycler_view);
        adapter = new ExpressionTextAdapter();
        recyclerView.setAdapter(adapter);
        indicatorImageView = contentView.findViewById(R.id.indicator);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setLocationLimit(int startOffsetY, int endOffsetY) {
        this.startOffsetY = startOffsetY;
        this.endOffsetY = endOffsetY;
        // Only records the resting position for the current state; it does not move the popup.
        curOffsetY = isInBottom ? startOffsetY : endOffsetY;
    }

    public void setTextCheckListener(ExpressionTextAdapter.TextCheckListener listener) {
        adapter.setTextCheckListener(listener);
    }

    private void animateJump() {
        if (isInBottom && curOffsetY != endOffsetY) {
            ValueAnimator animator = ValueAnimator.ofInt(curOffsetY, endOffsetY);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    curOffsetY = (int) animation.getAnimatedValue();
                    update(0, curOffsetY, -1, -1, true);
                }
            });
            animator.start();
        } else if (!isInBottom && curOffsetY != startOffsetY) {
            ValueAnimator animator = ValueAnimator.ofInt(curOffsetY, startOffsetY);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    curOffsetY = (int) animation.getAnimatedValue();
                    update(0, curOffsetY, -1, -1, true);
                }
            });
            animator.start();
        }

        // The state flips even when no animation runs, for example after a drag that already
        // reached the target limit.
        isInBottom = !isInBottom;

        if (isInBottom) {
            indicatorImageView.setImageResource(R.drawable.expression_text_pop_up);
        } else {
            indicatorImageView.setImageResource(R.drawable.expression_text_pop_down);
        }
    }

    public void setTextList(List<String> textList) {
        adapter.setTextList(textList);
    }
}
