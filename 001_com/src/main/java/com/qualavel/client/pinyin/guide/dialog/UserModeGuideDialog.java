/*
 * Offers the same complete/basic choice as a dialog over the keyboard, built in code as a title
 * and two tappable lines. A tap stores the mode through UserModeUtils and dismisses the dialog. It
 * is not cancelable, so Back and outside touches do not close it. When the anchor has a window
 * token, the dialog is attached to the keyboard's window and placed at the bottom.
 */
package com.qualavel.client.pinyin.guide.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;

import common.support.utils.DisplayUtil;
import common.support.utils.UserModeUtils;

/**
 * First keyboard start: the user picks the complete mode (cloud input, expressions, coins) or the
 * basic mode (typing only). The dialog sits over the keyboard window.
 */
public class UserModeGuideDialog extends Dialog {
    private final PinyinIME ime;

    public UserModeGuideDialog(PinyinIME ime, SkbContainer anchor) {
        super(ime);
        this.ime = ime;
        LinearLayout content = new LinearLayout(ime);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtil.dip2px(ime, 16);
        content.setPadding(pad, pad, pad, pad);
        TextView title = text("选择使用模式", 18);
        content.addView(title);
        TextView complete = text("完整模式：云输入、表情联想、打字赚金币", 15);
        complete.setOnClickListener(v -> choose(UserModeUtils.USER_MODE_COMPLETE));
        content.addView(complete);
        TextView basic = text("基础模式：仅打字", 15);
        basic.setOnClickListener(v -> choose(UserModeUtils.USER_MODE_BASIC));
        content.addView(basic);
        setContentView(content);
        setCancelable(false);
        Window window = getWindow();
        // A service has no activity window, so the dialog is tied to the keyboard view's token as
        // an attached dialog. Without a token the default window settings are kept.
        if (window != null && anchor != null && anchor.getWindowToken() != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = anchor.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            // On a focusable window this flag inverts the input method relation, so the dialog
            // does not need to interact with the current input method.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Shared style for the title and both choices: 10 dp padding, size in sp and centred dark grey
     * text.
     */
    private TextView text(String s, int sp) {
        TextView tv = new TextView(getContext());
        int pad = DisplayUtil.dip2px(getContext(), 10);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return tv;
    }

    private void choose(int mode) {
        // The IME service is the context for storing the mode; after that the dialog only closes,
        // and nothing else is started.
        UserModeUtils.setUserMode(ime, mode);
        dismiss();
    }
}
