/*
 * Set-up is chained: init(), then setLayoutId and setConvertListener, each returning the same
 * dialog; when the dialog's views are built, convertView hands them to the listener. The listener
 * is also written into the saved state, so a dialog recreated by the system can still bind its
 * views.
 */
package common.support.base.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

/**
 * Ready-made BaseNiceDialog: the layout is given with setLayoutId() and the views are bound by
 * a ViewConvertListener. Subclasses may override intLayoutId() and convertView() instead.
 */
public class NiceDialog extends BaseNiceDialog {

    private static final String LISTENER = "listener";

    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // With no listener, the views are left as the layout inflates them.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            convertListener = savedInstanceState.getParcelable(LISTENER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (convertListener != null) {
            // putParcelable means the listener must be Parcelable; a null listener is left out,
            // and on restore it stays null.
            outState.putParcelable(LISTENER, convertListener);
        }
    }
}
