/*
 * Lays out seven reusable BubbleIconView slots on a circle inside a square frame, one slot per
 * angle in ICON_ANGLE_ARRAY. onMeasure picks the square's side from exact measure specs.
 * onSizeChanged then re-adds every slot at a position derived from that side. Callers address
 * slots by index to show an icon, hide it, test whether it is empty, or start and stop the
 * floating motion of all slots. The views are created once in the constructor and only get new
 * layout params on each placement.
 */
package com.qualavel.typing.icon;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualavel.typing.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形浮窗气泡功能图标
 */

public class BubbleIconHolderLayout extends FrameLayout {

    /**
     * Slot size in dp, converted to px once in the constructor and also subtracted from the side
     * so whole icons fit inside the square.
     */
    private static final int ICON_SIZE_APPROXIMATELY_DP = 56;
    private static final double RADIAN_FACTOR = Math.PI / 180;
    // 图标所处的角度
    private static final double ICON_ANGLE_ARRAY[] = {
            60, 90, 120,
            210, 240, 270, 300
    };

    /**
     * Fixed after the constructor: its size and order define the valid slot indexes used by every
     * public method.
     */
    private List<BubbleIconView> bubbleIconViewList = new ArrayList<>();

    private int mSideLength; // 最大外接正方形的边长
    
    private int iconSizeApproximately; // 图标的大致宽高

    public BubbleIconHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iconSizeApproximately = DensityUtil.dip2px(context, ICON_SIZE_APPROXIMATELY_DP);
        for (int i = 0; i < ICON_ANGLE_ARRAY.length; ++i) {
            BubbleIconView iconImageView = new BubbleIconView(getContext());
            iconImageView.setScaleType(ImageView.ScaleType.CENTER);
            bubbleIconViewList.add(iconImageView);
        }
    }

    private void placeBubbleIcon() {
        // The same view objects are added again on every call, and adding a view that still has a
        // parent throws, so all children are detached first.
        removeAllViews();
        // For example, a side of 600 px and an icon of 168 px give radius 216 and center 300. At
        // 90° that gives x = 300 − 216 = 84 and y = 300, so the margins are left 0 and top 216,
        // and the icon touches the left edge.
        int radius = (mSideLength - iconSizeApproximately) / 2;
        int centerDot = mSideLength / 2;
        int halfIconSize = iconSizeApproximately / 2;
        for (int i = 0; i < bubbleIconViewList.size(); ++i) {
            BubbleIconView iconImageView = bubbleIconViewList.get(i);
            LayoutParams layoutParams = new LayoutParams(iconSizeApproximately, iconSizeApproximately);
            int xPos = (int) (centerDot - Math.sin(ICON_ANGLE_ARRAY[i] * RADIAN_FACTOR) * radius);
            int yPos = (int) (centerDot + radius * Math.cos(ICON_ANGLE_ARRAY[i] * RADIAN_FACTOR));
            layoutParams.leftMargin = xPos - halfIconSize;
            layoutParams.topMargin = yPos - halfIconSize;
            addView(iconImageView, layoutParams);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBubbleIcon();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only EXACTLY specs contribute a size; AT_MOST or UNSPECIFIED count as 0 here.
        int widthSize = 0;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightSize = 0;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        // 两个值都有时取最小边
        if (widthSize > 0 && heightSize > 0) {
            mSideLength = Math.min(widthSize, heightSize);
        } else {
            // With one exact dimension that one is used; with neither, the side becomes 0 and the
            // view measures as 0×0.
            mSideLength = Math.max(widthSize, heightSize);
        }
        setMeasuredDimension(mSideLength, mSideLength);
    }

    public void show(int index, @DrawableRes int iconRes, View.OnClickListener bubbleIconClickListener, boolean needAnimation) {
        show(index, iconRes, "", bubbleIconClickListener, needAnimation);
    }

    public void show(int index, @DrawableRes int iconRes, String text, View.OnClickListener bubbleIconClickListener, boolean needAnimation) {
        // Indexes at or beyond the slot count are ignored rather than shown.
        if (bubbleIconViewList.size() > 0 && index < bubbleIconViewList.size()) {
            BubbleIconView bubbleIconView = bubbleIconViewList.get(index);
            if (bubbleIconView != null) {
                bubbleIconView.popUp(iconRes, text, bubbleIconClickListener, needAnimation);
            }
        }
    }

    /**
     * The image is applied by the caller's displayer, and this path always plays the pop-up
     * animation.
     */
    public void show(int index, BubbleIconView.ImageDisplayer imageDisplayer, View.OnClickListener bubbleIconClickListener) {
        if (bubbleIconViewList.size() > 0 && index < bubbleIconViewList.size()) {
            BubbleIconView bubbleIconView = bubbleIconViewList.get(index);
            if (bubbleIconView != null) {
                bubbleIconView.popUp(imageDisplayer, bubbleIconClickListener);
            }
        }
    }

    public void hideAllBubbles() {
        for (BubbleIconView bubbleIconView : bubbleIconViewList) {
            bubbleIconView.disappear();
        }
    }

    public boolean isEmpty(int index) {
        // Any exception, including an out-of-range index, returns false, so an invalid index reads
        // as occupied.
        try {
            return bubbleIconViewList.get(index).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void letDisappear(int index) {
        // Unlike show, there is no range check here, so the index must be a valid slot.
        BubbleIconView bubbleIconView = bubbleIconViewList.get(index);
        if (bubbleIconView != null) {
            bubbleIconView.disappear();
        }
    }

    public void startRoam() {
        if (bubbleIconViewList != null && bubbleIconViewList.size() > 0) {
            for (BubbleIconView bubbleIconView : bubbleIconViewList) {
                bubbleIconView.startRoam();
            }
        }
    }

    public void stopRoam() {
        if (bubbleIconViewList != null && bubbleIconViewList.size() > 0) {
            for (BubbleIconView bubbleIconView : bubbleIconViewList) {
                bubbleIconView.stopRoam();
            }
        }
    }

    public BubbleIconView getIconByIndex(int index) {
        // Out-of-range indexes return null, and callers must handle that.
        if (index >= 0 && index < bubbleIconViewList.size()) {
            return bubbleIconViewList.get(index);
        }
        return null;
    }

    /**
     * Equals the slot count and is available without an instance.
     */
    public static int getIconCount() {
        return ICON_ANGLE_ARRAY.length;
    }
}
