/*
 * All work happens in the constructor, which builds and shows the dialog; the object keeps no
 * reference to it.
 */
package common.support.base.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Confirm dialog shown as soon as it is made: the message, "取消" and "确定"; confirm calls the
 * listener (with no extra value: null).
 */
public class StandardDialog {

    public interface PickerDialogListener {
        void onConfirmClick(String value);
    }

    public StandardDialog(Context context, String message, final PickerDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // With a null listener, confirm only closes the dialog.
                    if (listener != null) {
                        listener.onConfirmClick(null);
                    }
                })
                .show();
    }
}
