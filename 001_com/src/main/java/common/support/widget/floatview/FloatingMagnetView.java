/*
 * Drags a floating view around its parent by following raw touch coordinates, and on release
 * slides it to whichever side edge is nearer. Movement within the system touch slop counts as a
 * tap and is reported through MagnetViewListener.onClick. remove() takes the view out of its
 * parent and reports onRemove.
 */
package common.support.widget.floatview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Floating entry that can be dragged and snaps to the nearer screen edge when released.
 */
public class FloatingMagnetView extends FrameLayout {

    public MagnetViewListener mMagnetViewListener;

    /**
     * The distance, scaled for the screen density, that a finger may move before a touch counts as
     * a drag.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.mMagnetViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the
                // gesture, which would shift any view-relative coordinates.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                // Consuming DOWN is what makes the view receive the following MOVE and UP events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once past the slop the gesture stays a drag until the next DOWN, even if the
                // finger comes back.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    setX(startX + dx);
                    // Only the vertical position is clamped to the parent; any horizontal
                    // overshoot is corrected by moveToEdge on release.
                    setY(clampY(startY + dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToEdge();
                } else if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveToEdge();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float clampY(float y) {
        if (!(getParent() instanceof ViewGroup)) {
            return y;
        }
        int max = ((ViewGroup) getParent()).getHeight() - getHeight();
        // Example: a parent 1920 px high and a view 168 px high give a range of 0 to 1752; a
        // parent shorter than the view pins it at 0.
        return Math.max(0, Math.min(y, max));
    }

    private void moveToEdge() {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        int parentWidth = ((ViewGroup) getParent()).getWidth();
        // Compares the view's centre with the parent's middle. Example: with a parent 1080 px wide
        // and a view 168 px wide at x 300, the centre 384 is left of 540, so the view slides to 0;
        // otherwise it would slide to 912.
        float target = getX() + getWidth() / 2f < parentWidth / 2f ? 0 : parentWidth - getWidth();
        animate().x(target).setDuration(200).start();
    }

    /**
     * 移除悬浮入口并通知监听
     */
    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
