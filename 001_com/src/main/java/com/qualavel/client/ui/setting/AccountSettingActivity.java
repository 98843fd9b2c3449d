/*
 * Shows three rows in one list: the stored phone number (or a not-bound text when it is empty or
 * null), the nickname, and a logout row. The activity listens for row clicks and reacts only to
 * the logout row, by clearing the stored user data and closing. The values are read from UserUtils
 * once, when the views are built, so a change made elsewhere shows only after the page is opened
 * again.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.model.InputSwitch;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Account settings of the logged-in user: the account's phone number and nickname, and logging
 * out (the stored user data is cleared).
 */
@Route(path = "/inputmethod/account/setting")
public class AccountSettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener {

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    protected void initViews() {
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        SettingInputAdapter adapter = new SettingInputAdapter(this);
        adapter.setItemViewListener(this);
        recycleView.setAdapter(adapter);
        List<InputSwitch> rows = new ArrayList<>();
        String mobile = UserUtils.getMobile();
        rows.add(SettingUtil.getInputSwitch(1, "手机号：" + (TextUtils.isEmpty(mobile) ? "未绑定" : mobile), "", false, false, false));
        rows.add(SettingUtil.getInputSwitch(1, "昵称：" + UserUtils.getNickname(), "", false, false, false));
        rows.add(SettingUtil.getInputSwitch(2, "退出登录", "", false, false, false));
        adapter.setInputSwitchs(rows);
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        // The logout row is found by its title text, so this string must stay identical to the
        // title given to that row in initViews. Clicks on the phone and nickname rows fall through
        // and do nothing.
        if ("退出登录".equals(inputSwitch.getTitle())) {
            // The data is cleared before finish, so the user is already logged out when this page
            // closes.
            UserUtils.clearUserData();
            finish();
        }
    }

    @Override
    protected void initData() {
        setTitleText("账号设置");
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
