/*
 * Builds a two-row list on the shared settings layout: a key-sound switch and a key-vibration
 * switch, each tied to its InputServiceHelper key. The vibration row is built with the fourth
 * argument true and the sound row with false. No item listener is attached, so this activity does
 * nothing after filling the list; the title bar's left button only closes it.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.base.BaseActivity;
import common.support.model.InputSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Key feedback: the key sound and key vibration switches the keyboard reads (InputServiceHelper).
 */
public class SoundVibraActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    protected void initViews() {
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        SettingInputAdapter adapter = new SettingInputAdapter(this);
        recycleView.setAdapter(adapter);
        List<InputSwitch> rows = new ArrayList<>();
        // Both rows use row kind 3 with a preference key as the third argument, the same pattern
        // the fuzzy syllable switches use.
        rows.add(SettingUtil.getInputSwitch(3, "按键音", InputServiceHelper.KEY_SOUND, false, false, false));
        rows.add(SettingUtil.getInputSwitch(3, "按键振动", InputServiceHelper.KEY_VIBRATION, true, false, false));
        adapter.setInputSwitchs(rows);
    }

    @Override
    protected void initData() {
        setTitleText("按键反馈");
        setTitleTextColor(Color.BLACK);
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }
}
