/*
 * Builds the layout in code; callers set the title, message and type after construction and then
 * wire up the buttons. Neither button does anything until it is set up: setDismissOnCancelClick
 * makes cancel close the dialog, and any dismiss on confirm is up to the listener.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog of the expression maker: a title, a message, "取消" and "确定". Type 0 asks
 * before something is removed (the confirm button reads "删除").
 */
public class ExpressionDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public ExpressionDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        titleView = new TextView(context);
        messageView = new TextView(context);
        root.addView(titleView);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setPadding(30, 30, 30, 30);
        confirmButton = new TextView(context);
        confirmButton.setText("确定");
        confirmButton.setPadding(30, 30, 30, 30);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    public void setType(int type) {
        // Any type other than 0, type 1 for example, keeps "确定".
        confirmButton.setText(type == 0 ? "删除" : "确定");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setDismissOnCancelClick() {
        // Cancel only dismisses; there is no hook for acting on cancel.
        cancelButton.setOnClickListener(v -> dismiss());
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        // The listener replaces any earlier one; the dialog does not dismiss itself on confirm.
        confirmButton.setOnClickListener(listener);
    }
}
