/*
 * Full-screen choice between complete and basic mode, built in code as a title and two option
 * boxes, each a button with a grey description under it. Tapping a button stores that option's
 * mode through UserModeUtils, starts MainA and finishes this activity, so Back from MainA does not
 * return to the choice.
 */
package com.qualavel.client.pinyin.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.client.ui.MainA;

import common.support.utils.UserModeUtils;

/**
 * 使用模式选择：完整模式（键盘 + 金币任务）或基础模式（纯键盘）。选择保存后进入首页。
 */
public class UserModeGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dp turns 24 dp into pixels for this screen; for example, density 3.0 gives 72 px, used
        // on the left, right and bottom.
        int pad = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, dp(64), pad, pad);

        TextView title = new TextView(this);
        title.setText("选择使用模式");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setPadding(0, 0, 0, dp(32));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each box captures its own mode constant in its button's listener; only the button is
        // clickable, and the description text under it is display only.
        root.addView(option("完整模式", "打字赚金币、做任务、提现", UserModeUtils.USER_MODE_COMPLETE), matchWidth());
        root.addView(option("基础模式", "只使用输入法，不显示任务和金币", UserModeUtils.USER_MODE_BASIC), matchWidth());
        setContentView(root);
    }

    private LinearLayout option(String name, String desc, final int mode) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(0, dp(12), 0, dp(12));
        Button button = new Button(this);
        button.setText(name);
        button.setOnClickListener(v -> choose(mode));
        box.addView(button, matchWidth());
        TextView tv = new TextView(this);
        tv.setText(desc);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        box.addView(tv, matchWidth());
        return box;
    }

    private void choose(int mode) {
        // The mode is stored before MainA is started, and the application context is used because
        // this activity finishes right after.
        UserModeUtils.setUserMode(getApplicationContext(), mode);
        startActivity(new Intent(this, MainA.class));
        finish();
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Multiplies by the display density and truncates toward zero; for example, 12 dp at density
     * 1.5 gives 18 px, and 1 dp at 1.5 gives 1 px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
