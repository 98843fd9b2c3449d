/*
 * Full-screen, non-cancelable dialog showing one image and a button that dismisses it. Builder
 * creates the dialog and stores the image resource. build attaches the window to a given view's
 * window token as an attached dialog with a translucent dim background. The image is applied only
 * in onCreate, so setImgResId must run before the dialog is shown.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jb.hybrids.R;

import common.support.base.BaseDialog;

public class InputTaskDialog extends BaseDialog {
    private TextView tvKnBtn;
    private ImageView ivInputGs;
    /**
     * Stays 0 unless the Builder sets it.
     */
    private int imgResId;

    public InputTaskDialog(Context context) {
        super(context,  R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_dialog);
        // Sets the match-parent size again after the content view is set, so the window fills the
        // screen even when build was not used.
        setLayoutFullScreen();
        ivInputGs = findViewById(R.id.ivInputGs);
        tvKnBtn = findViewById(R.id.tvKnBtn);
        tvKnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivInputGs.setImageResource(imgResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setLayoutFullScreen() {
        // getWindow can be null, so the size call is skipped then.
        if (getWindow() == null) return;
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    public static class Builder {
        InputTaskDialog inputTaskDialog;

        public Builder(Context context) {
            inputTaskDialog = new InputTaskDialog(context);
        }

        public Builder setImgResId(int imgResId) {
            this.inputTaskDialog.imgResId = imgResId;
            return this;
        }

        /**
         * requestWindowFeature has to happen before the content view is set, which is why it is
         * done here rather than after show. The view must already be attached, since
         * getWindowToken returns null for a detached view.
         */
        public InputTaskDialog build(View view) {
            inputTaskDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialogWindow = inputTaskDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                lp.token = view.getWindowToken();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                // The window is focusable, so this flag keeps it from becoming the input method's
                // target.
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Translucent black with alpha 0x4c, about 30 percent, behind the image.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x4c000000));
            }
            // With both off, neither an outside touch nor the back key closes the dialog; only the
            // button does.
            inputTaskDialog.setCanceledOnTouchOutside(false);
            inputTaskDialog.setCancelable(false);
            return inputTaskDialog;
        }

    }
}
