/*
 * Shows two rows, complete and basic, and marks as on the one that matches the mode stored by
 * UserModeUtils. A click on either row stores that row's mode and rebuilds both rows from storage,
 * so the display follows what was saved rather than the click alone. The adapter is kept in a
 * field so showRows can refill it after each click.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.model.InputSwitch;
import common.support.utils.UserModeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user mode the keyboard runs in: complete (cloud input, expressions, coins) or basic (typing
 * only). The chosen row shows as on.
 */
public class UserModeSettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener {
    private static final String COMPLETE = "完整模式";
    private static final String BASIC = "基础模式";
    private SettingInputAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    protected void initViews() {
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingInputAdapter(this);
        adapter.setItemViewListener(this);
        recycleView.setAdapter(adapter);
        showRows();
    }

    /**
     * The mode is read fresh on every call, so once a mode is set exactly one row is on. While no
     * mode is set and isCompleteUserMode returns false, neither row is on.
     */
    private void showRows() {
        boolean complete = UserModeUtils.isCompleteUserMode(this);
        List<InputSwitch> rows = new ArrayList<>();
        InputSwitch completeRow = SettingUtil.getInputSwitch(2, COMPLETE, "", false, true, false);
        completeRow.setSwitchStatus(complete);
        rows.add(completeRow);
        InputSwitch basicRow = SettingUtil.getInputSwitch(2, BASIC, "", false, true, false);
        basicRow.setSwitchStatus(!complete && !UserModeUtils.isUserModeUnset(this));
        rows.add(basicRow);
        adapter.setInputSwitchs(rows);
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        // Only the complete title selects the complete mode; any other row, here the basic one,
        // selects basic.
        UserModeUtils.setUserMode(this, COMPLETE.equals(inputSwitch.getTitle())
                ? UserModeUtils.USER_MODE_COMPLETE : UserModeUtils.USER_MODE_BASIC);
        showRows();
    }

    @Override
    protected void initData() {
        setTitleText("模式设置");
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
