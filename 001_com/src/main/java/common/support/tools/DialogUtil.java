/*
 * Static helpers that build and show AlertDialogs on an activity and do nothing when the activity
 * is null or finishing.
 */
package common.support.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Simple notice dialogs.
 */
public class DialogUtil {

    public interface DialogClickListener {
        void onDialogClick();
    }

    /**
     * A notice with an icon, a title, a message and one button; the button closes the dialog and
     * then calls listener (may be null).
     */
    public static void showPermissionJumpToSetTip(Activity activity, int iconRes, String title, String message,
                                                  String buttonText, final DialogClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is not cancelable, so back and outside touches leave it open and the button
        // is the only way out. An empty buttonText falls back to the label 确定.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(buttonText) ? "确定" : buttonText, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogClick();
                    }
                });
        // A null or empty message leaves the message area out, so only the icon, title and button
        // are shown.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.show();
    }

    /**
     * The share platforms to choose from: WeChat (0), WeChat moments (1) and QQ (2).
     */
    public static void showShare(Activity activity, com.qualavel.client.ui.business.ShareManager.DialogItemClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // which is the row index in the array order below. The list has no title, and closing the
        // dialog without a pick calls nothing.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"微信", "朋友圈", "QQ"}, (dialog, which) -> {
                    // With a null listener, a tap only closes the dialog.
                    if (listener != null) {
                        listener.onDialogItemClick(which);
                    }
                })
                .show();
    }
}
