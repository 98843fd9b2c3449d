/*
 * Overrides only showAtLocation and dismiss; other show paths, such as showAsDropDown, go straight
 * to PopupWindow without these guards.
 */
package common.support.base;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the keyboard's pop-up panels. Showing and dismissing never throw: the keyboard's
 * window may be gone (token no longer valid) by the time a delayed show or dismiss runs, and
 * such a call is then dropped.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A missing parent, or a parent not attached to a window, returns before PopupWindow is
        // asked, so no exception is thrown and nothing is logged.
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            common.support.utils.Logger.e("BasePopupWindow", "show: " + e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any exception is logged and dropped, so callers need no try block.
            super.dismiss();
        } catch (Exception e) {
            common.support.utils.Logger.e("BasePopupWindow", "dismiss: " + e.getMessage());
        }
    }
}
