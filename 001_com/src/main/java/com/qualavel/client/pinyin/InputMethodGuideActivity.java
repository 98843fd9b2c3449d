/*
 * Shows a two-step setup screen for the keyboard, built in code: step one enables it in the system
 * settings, step two makes it the default. refresh is called from onResume, from regaining window
 * focus and from the input-method-changed broadcast; it reads both checks, colours the two steps
 * and labels the button. Once both checks hold, refresh calls goMain. The button runs onAction,
 * which opens whichever step is still missing. The receiver is registered in onStart and removed
 * in onStop, so it only fires while the screen is visible.
 */
package com.qualavel.client.pinyin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.client.ui.MainA;

import common.support.utils.BasePermissionUtils;
import common.support.utils.Logger;

/**
 * 输入法设置引导：第一步在系统设置里启用本输入法，第二步把它设为默认输入法；两步都完成后进入首页。
 */
public class InputMethodGuideActivity extends Activity {

    private TextView stepEnable;
    private TextView stepDefault;
    private Button actionButton;
    /**
     * Set by goMain so MainA is started and this screen finished only once, even when onResume,
     * focus and the broadcast all call refresh for the same change.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // buildContent also fills the three fields that refresh writes to, so it must run before
        // the first onResume.
        setContentView(buildContent());
    }

    private LinearLayout buildContent() {
        int pad = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, dp(64), pad, pad);

        TextView title = new TextView(this);
        title.setText("设置输入法");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        root.addView(title, wrap());

        TextView hint = new TextView(this);
        hint.setText("完成下面两步，即可在任意应用中使用本输入法");
        hint.setTextColor(Color.DKGRAY);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setPadding(0, dp(8), 0, dp(32));
        root.addView(hint, wrap());

        stepEnable = step("第一步：在系统设置中启用输入法");
        root.addView(stepEnable, matchWidth());
        stepDefault = step("第二步：切换为默认输入法");
        root.addView(stepDefault, matchWidth());

        // The button has no text until refresh runs in onResume.
        actionButton = new Button(this);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        actionButton.setOnClickListener(v -> onAction());
        LinearLayout.LayoutParams lp = matchWidth();
        lp.topMargin = dp(32);
        root.addView(actionButton, lp);
        return root;
    }

    private TextView step(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(0, dp(12), 0, dp(12));
        return tv;
    }

    private void onAction() {
        // The checks run in the same order as in refresh, so a tap always does what the button's
        // current label says.
        if (!BasePermissionUtils.checkInList(this)) {
            try {
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            } catch (Exception e) {
                Logger.e("InputMethodGuide", "open settings: " + e.getMessage());
            }
        } else if (!BasePermissionUtils.checkIsDefault(this)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The picker is a system dialog; its result arrives later through
                // onWindowFocusChanged or the broadcast, not here.
                imm.showInputMethodPicker();
            }
        } else {
            goMain();
        }
    }

    private void refresh() {
        boolean inList = BasePermissionUtils.checkInList(this);
        boolean isDefault = BasePermissionUtils.checkIsDefault(this);
        // Green marks a finished step, black a pending one; the same rule is applied independently
        // to the second step.
        stepEnable.setTextColor(inList ? Color.parseColor("#2BB24C") : Color.BLACK);
        stepEnable.setText(inList ? "第一步：已启用输入法 ✓" : "第一步：在系统设置中启用输入法");
        stepDefault.setTextColor(isDefault ? Color.parseColor("#2BB24C") : Color.BLACK);
        stepDefault.setText(isDefault ? "第二步：已设为默认输入法 ✓" : "第二步：切换为默认输入法");
        if (!inList) {
            actionButton.setText("去启用");
        } else if (!isDefault) {
            actionButton.setText("设为默认");
        } else {
            actionButton.setText("开始使用");
            // With both steps done the screen moves on by itself, with no tap needed; the label is
            // set first anyway.
            goMain();
        }
    }

    private void goMain() {
        // goMain can be reached from both onAction and refresh, so this check makes it run only
        // once.
        if (jumped) {
            return;
        }
        jumped = true;
        Intent intent = new Intent(this, MainA.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainA already in the task and removes the activities
        // above it, instead of stacking a second MainA.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so back on the home screen does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The input method picker is a dialog: the choice is visible when focus comes back.
        if (hasFocus) {
            refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the activity is started; onStop undoes this.
        registerReceiver(inputMethodChanged, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // swallowed.
            unregisterReceiver(inputMethodChanged);
        } catch (Exception ignore) {
        }
    }

    private final BroadcastReceiver inputMethodChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public void onBackPressed() {
        // The home screen sends the user back here while the keyboard is not set up, so back
        // leaves the app.
        finishAffinity();
    }

    private LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float v) {
        // Converts dp to pixels and truncates the result, for example dp(24) at density 2.0 gives
        // 48 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
