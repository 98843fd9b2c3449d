/*
 * Shows a PopupWindow beside an anchor view by turning a vertical and a horizontal position code
 * into offsets for showAsDropDown. showOnAnchor first measures the content view with specs built
 * from the window's own width and height. It then picks yOff and xOff from the measured size and
 * the anchor size, adds the caller's extra x and y, and shows the window. A content view must be
 * set, through the constructor or setContentView, before showOnAnchor, or the call does nothing.
 */
package common.support.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to an anchor view: above, below or centred on it vertically, and
 * left of, right of, centred on or edge-aligned with it horizontally (showOnAnchor).
 */
public class RelativePopupWindow extends PopupWindow {

    /**
     * Vertical positions for showOnAnchor.
     */
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    public static final int VERTICAL_ALIGN_TOP = 3;
    public static final int VERTICAL_ALIGN_BOTTOM = 4;

    /**
     * Horizontal positions for showOnAnchor.
     */
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_ALIGN_LEFT = 3;
    public static final int HORIZONTAL_ALIGN_RIGHT = 4;

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public RelativePopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Shows the window next to anchor at the given positions, then moved by x and y pixels. Does
     * nothing when the anchor is not attached to a window.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        // A view without a window token is not attached to a window, so the call returns quietly
        // instead of showing against it.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        // The popup is not on screen yet, so it is measured here to learn its size for the above,
        // centred and right-aligned cases.
        contentView.measure(makeMeasureSpec(getWidth()), makeMeasureSpec(getHeight()));
        int measuredW = contentView.getMeasuredWidth();
        int measuredH = contentView.getMeasuredHeight();
        int anchorW = anchor.getWidth();
        int anchorH = anchor.getHeight();

        // Offsets are taken from the anchor's bottom-left corner, as showAsDropDown does.
        int yOff;
        switch (vertPos) {
            case VERTICAL_ABOVE:
                yOff = -anchorH - measuredH;
                break;
            case VERTICAL_ALIGN_TOP:
                yOff = -anchorH;
                break;
            case VERTICAL_ALIGN_BOTTOM:
                yOff = -measuredH;
                break;
            case VERTICAL_CENTER:
                // Example: an anchor 100 px high and content 40 px high give -50 - 20 = -70,
                // putting the content's top 30 px below the anchor's top so both centres line up.
                // Each half is rounded down separately by integer division.
                yOff = -anchorH / 2 - measuredH / 2;
                break;
            case VERTICAL_BELOW:
            default:
                yOff = 0;
                break;
        }
        int xOff;
        switch (horizPos) {
            case HORIZONTAL_LEFT:
                xOff = -measuredW;
                break;
            case HORIZONTAL_RIGHT:
                xOff = anchorW;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                xOff = anchorW - measuredW;
                break;
            case HORIZONTAL_CENTER:
                // Example: an anchor 200 px wide and content 80 px wide give 60, leaving 60 px on
                // each side. Unknown horizontal codes fall to the align-left case below.
                xOff = (anchorW - measuredW) / 2;
                break;
            case HORIZONTAL_ALIGN_LEFT:
            default:
                xOff = 0;
                break;
        }
        // The caller's offsets are added after the position is chosen, so they shift every
        // position the same way.
        xOff += x;
        yOff += y;
        try {
            // A failure while showing is logged and not rethrown.
            showAsDropDown(anchor, xOff, yOff);
        } catch (Exception e) {
            common.support.utils.Logger.e("RelativePopupWindow", "show: " + e.getMessage());
        }
    }

    /**
     * Turns a window size into a measure spec. WRAP_CONTENT, MATCH_PARENT or any other
     * non-positive value lets the content take its natural size, while a positive size such as 300
     * becomes an EXACTLY spec of 300.
     */
    private static int makeMeasureSpec(int measureSpec) {
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT || measureSpec <= 0) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(measureSpec, View.MeasureSpec.EXACTLY);
    }
}
