/*
 * Covers its parent with a translucent mask, cuts a pill-shaped hole over a target view and places
 * a tip text above that hole. show stores the target and defers layoutHole until after layout,
 * when positions are known. layoutHole fills holeRect and places the tip, and dispatchDraw paints
 * the mask, then the hole, then the children. A click anywhere hides the view, removes it from its
 * parent and then notifies the listener.
 */
package com.qualavel.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 首页新手引导：半透明遮罩上挖空并高亮目标 tab，旁边显示提示文字；点击任意处关闭并回调。
 */
public class MainAGuideView extends FrameLayout {

    public interface GuideFinishListener {
        void onGuideFinish();
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF holeRect = new RectF();
    private final TextView tipView;
    private GuideFinishListener guideFinishListener;
    private View target;

    public MainAGuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        // The CLEAR paint erases whatever it draws into. On its own software layer it empties only
        // this view's pixels, so the target shows through the mask.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(Color.parseColor("#B3000000"));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("点这里查看金币、提现和设置");
        addView(tipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        setOnClickListener(v -> finishGuide());
    }

    public void setGuideFinishListener(GuideFinishListener listener) {
        this.guideFinishListener = listener;
    }

    /**
     * 高亮 target（布局完成后计算位置）
     */
    public void show(View target) {
        this.target = target;
        setVisibility(VISIBLE);
        post(this::layoutHole);
    }

    private void layoutHole() {
        holeRect.setEmpty();
        // A target with zero width has not been laid out or is gone, so no hole is cut and the tip
        // is centred instead.
        if (target != null && target.getWidth() > 0) {
            int[] self = new int[2];
            int[] pos = new int[2];
            getLocationInWindow(self);
            target.getLocationInWindow(pos);
            float left = pos[0] - self[0];
            float top = pos[1] - self[1];
            holeRect.set(left, top, left + target.getWidth(), top + target.getHeight());
        }
        LayoutParams lp = (LayoutParams) tipView.getLayoutParams();
        if (!holeRect.isEmpty()) {
            tipView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            lp.gravity = Gravity.TOP | Gravity.START;
            // Centres the tip over the hole, clamped to keep a margin from both sides. For
            // example, a 1080px view, a 300px tip, a 36px margin and a hole centred at 640 give
            // max(36, min(490, 744)) = 490.
            lp.leftMargin = (int) Math.max(margin, Math.min(holeRect.centerX() - tipView.getMeasuredWidth() / 2f,
                    getWidth() - tipView.getMeasuredWidth() - margin));
            lp.topMargin = (int) Math.max(0, holeRect.top - tipView.getMeasuredHeight() - margin);
        } else {
            lp.gravity = Gravity.CENTER;
        }
        tipView.setLayoutParams(lp);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (!holeRect.isEmpty()) {
            // A radius of half the shorter side turns the hole into a pill; a 200 x 120 hole gets
            // corners of radius 60.
            float r = Math.min(holeRect.width(), holeRect.height()) / 2f;
            canvas.drawRoundRect(holeRect, r, r, clearPaint);
        }
        // Children are drawn last so the tip text sits on top of the mask instead of under it.
        super.dispatchDraw(canvas);
    }

    private void finishGuide() {
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (guideFinishListener != null) {
            guideFinishListener.onGuideFinish();
        }
    }
}
