/*
 * Wraps show and dismiss so that a dialog tied to a dying activity fails quietly: show first looks
 * up the activity behind the context, and both calls log any exception instead of throwing it.
 */
package common.support.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import common.support.utils.Logger;

/**
 * Dialog that is not shown or dismissed once its activity is finishing (which would throw
 * "window leaked" / "not attached to window manager").
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        Activity activity = findActivity(getContext());
        // A null activity (the dialog was built on a non-activity context) does not block showing.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            Logger.e("BaseDialog", "show: " + e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // A dialog not on screen returns at once, so dismissing twice, or before show, does
        // nothing.
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.e("BaseDialog", "dismiss: " + e.getMessage());
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper contexts one layer at a time until an activity is found; a context that
        // is not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
