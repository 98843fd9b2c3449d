/*
 * Extends ViewPager with a switch that, when off, keeps the pager from starting or following swipe
 * gestures, while setCurrentItem still changes pages.
 */
package common.support.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be switched off (pages then change only through
 * setCurrentItem, for example from the tab bar).
 */
public class SwipeControlViewPager extends ViewPager {

    private boolean swipeEnable = true;

    public SwipeControlViewPager(Context context) {
        super(context);
    }

    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off this returns false without asking ViewPager, so touches always go on to
        // the page's children.
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns before ViewPager sees the event, so no drag is tracked while swiping is off.
        return swipeEnable && super.onTouchEvent(ev);
    }
}
