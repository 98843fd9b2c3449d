package common.support.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.support.utils.Logger;

/**
 * 通用的两按钮提示框（协议弹窗等）。同一时间只显示一个；按钮不自动关闭弹窗，由点击回调决定
 * （回调里调用 dismissDialog()）。弹窗不可通过返回键或点击外部取消。
 */
public class PublicDialogUtils {

    private static volatile PublicDialogUtils instance;
    private AlertDialog dialog;

    public static PublicDialogUtils getInstance() {
        if (instance == null) {
            synchronized (PublicDialogUtils.class) {
                if (instance == null) {
                    instance = new PublicDialogUtils();
                }
            }
        }
        return instance;
    }

    private PublicDialogUtils() {
    }

    /**
     * 带图标的两按钮弹窗
     *
     * @param leftListener  左侧（取消类）按钮
     * @param rightListener 右侧（确认类）按钮
     */
    public void showTwoButtonAlertDialogWithIcon(int iconRes, String title, CharSequence message, Activity activity,
                                                 String leftText, String rightText,
                                                 View.OnClickListener leftListener, View.OnClickListener rightListener) {
        show(activity, iconRes, title, message, leftText, rightText, leftListener, rightListener);
    }

    /**
     * 两按钮弹窗（标题、内容在前，与带图标的弹窗同序）。内容可带链接（如协议弹窗的 SpannableString）。
     *
     * @param leftText      左侧按钮文字，点击回调 leftListener
     * @param rightText     右侧按钮文字，点击回调 rightListener
     */
    public void showTwoButtonAlertDialog(String title, CharSequence message, Activity activity, String leftText,
                                         String rightText, View.OnClickListener leftListener,
                                         View.OnClickListener rightListener) {
        show(activity, 0, title, message, leftText, rightText, leftListener, rightListener);
    }

    private void show(Activity activity, int iconRes, String title, CharSequence message, String leftText,
                      String rightText, final View.OnClickListener leftListener,
                      final View.OnClickListener rightListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(leftText, (DialogInterface.OnClickListener) null)
                .setPositiveButton(rightText, (DialogInterface.OnClickListener) null);
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        final AlertDialog newDialog = builder.create();
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.setOnShowListener(d -> {
            TextView messageView = newDialog.findViewById(android.R.id.message);
            if (messageView != null && message instanceof Spanned) {
                // Links in the message only react to taps with a link movement method.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            Button left = newDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button right = newDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (left != null) {
                left.setOnClickListener(v -> {
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    } else {
                        dismissDialog();
                    }
                });
            }
            if (right != null) {
                right.setOnClickListener(v -> {
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    } else {
                        dismissDialog();
                    }
                });
            }
        });
        dialog = newDialog;
        try {
            newDialog.show();
        } catch (Exception e) {
            Logger.e("PublicDialogUtils", "show: " + e.getMessage());
            dialog = null;
        }
    }

    public void dismissDialog() {
        AlertDialog current = dialog;
        dialog = null;
        if (current != null && current.isShowing()) {
            try {
                current.dismiss();
            } catch (Exception e) {
                Logger.e("PublicDialogUtils", "dismiss: " + e.getMessage());
            }
        }
    }

    /**
     * 页面销毁时调用，关闭仍在显示的弹窗，避免窗口泄漏
     */
    public void onDestory() {
        dismissDialog();
    }
}
