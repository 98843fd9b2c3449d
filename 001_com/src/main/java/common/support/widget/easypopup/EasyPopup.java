/*
 * Wraps one PopupWindow in a fluent builder: create() makes it, setContentView, setWidth,
 * setHeight and setOnViewListener store settings, and showAtAnchorView applies them. Each
 * showAtAnchorView call inflates the layout afresh, configures the window and lets the
 * OnViewListener wire the new views. It then measures the content and converts the two gravity
 * codes into showAsDropDown offsets. dismiss() closes the window and logs failures instead of
 * throwing.
 */
package common.support.widget.easypopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import common.support.utils.Logger;

/**
 * Builder-style pop-up: create, give it a layout and a size, wire its views in the
 * OnViewListener, then show it over an anchor. The content is inflated and the listener called
 * when it is shown.
 */
public class EasyPopup {

    /**
     * Positions for showAtAnchorView (vertical / horizontal).
     */
    public static final int CENTER = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    /**
     * The horizontal codes reuse the numbers of the vertical ones; which meaning applies depends
     * only on the parameter a code is passed in.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    /**
     * Zero means no layout was set, and showAtAnchorView then does nothing.
     */
    private int mLayoutId;
    /**
     * WRAP_CONTENT by default; any non-positive size makes showAtAnchorView place the pop-up using
     * the measured content size.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnViewListener mOnViewListener;

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    private EasyPopup(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
    }

    public EasyPopup setContentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public EasyPopup setWidth(int width) {
        mWidth = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        mHeight = height;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        mOnViewListener = listener;
        return this;
    }

    /**
     * Shows the pop-up placed on anchor: vertGravity CENTER/ABOVE/BELOW/ALIGN_TOP/ALIGN_BOTTOM,
     * horizGravity CENTER/LEFT/RIGHT/ALIGN_LEFT/ALIGN_RIGHT (offsets from the anchor's
     * bottom-left corner, as showAsDropDown takes them). Nothing happens when the anchor is not
     * attached to a window.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        if (anchor == null || anchor.getWindowToken() == null || mLayoutId == 0) {
            return;
        }
        // Inflated with no parent, so the layout root's own size attributes don't size the window;
        // mWidth and mHeight do.
        View contentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A pop-up over the keyboard must not take the input method's place.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        if (mOnViewListener != null) {
            // Runs before measuring, so views that the listener shows, hides or fills count toward
            // the size used for placement.
            mOnViewListener.initViews(contentView, this);
        }

        // UNSPECIFIED in both directions gives the content's natural size, which is used when no
        // fixed width or height was set.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        // Example: setWidth(300) places the pop-up by 300 even if the content measures 250, while
        // WRAP_CONTENT places it by the measured 250.
        int w = mWidth > 0 ? mWidth : contentView.getMeasuredWidth();
        int h = mHeight > 0 ? mHeight : contentView.getMeasuredHeight();
        int anchorW = anchor.getWidth();
        int anchorH = anchor.getHeight();
        int yOff;
        switch (vertGravity) {
            case ABOVE:
                yOff = -anchorH - h;
                break;
            case BELOW:
                yOff = 0;
                break;
            case ALIGN_TOP:
                yOff = -anchorH;
                break;
            case ALIGN_BOTTOM:
                yOff = -h;
                break;
            case CENTER:
            default:
                // Example: an anchor 100 px high and a pop-up 40 px high give -(140)/2 = -70, so
                // the pop-up spans from 30 to 70 px below the anchor's top, centred on it. Unknown
                // vertical codes also centre.
                yOff = -(anchorH + h) / 2;
                break;
        }
        int xOff;
        switch (horizGravity) {
            case LEFT:
                xOff = -w;
                break;
            case RIGHT:
                xOff = anchorW;
                break;
            case ALIGN_LEFT:
                xOff = 0;
                break;
            case ALIGN_RIGHT:
                xOff = anchorW - w;
                break;
            case CENTER:
            default:
                // Example: an anchor 200 px wide and a pop-up 80 px wide leave 60 px on each side.
                // Unlike RelativePopupWindow, unknown horizontal codes centre here.
                xOff = (anchorW - w) / 2;
                break;
        }
        try {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        } catch (Exception e) {
            Logger.e("EasyPopup", "show: " + e.getMessage());
        }
    }

    public void dismiss() {
        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
            Logger.e("EasyPopup", "dismiss: " + e.getMessage());
        }
    }
}
