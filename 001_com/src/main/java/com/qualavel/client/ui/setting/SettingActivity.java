/*
 * Builds the settings menu screen and routes each row tap to its target page. initViews fills a
 * SettingInputAdapter with menu rows made by SettingUtil, and adds the 金币设置 row only when
 * SPAdUtils.isOpenSuperCoinSetting() is true. Taps come back through onItemClick, which picks an
 * action by row title: InputSettingActivity with the title in a bundle, the account page or login
 * route, a web page, or UserModeSettingActivity. Most of these also record a CountUtil click. The
 * IS_SHOW_RED_GOLD_POINT preference links the red dot to the tap: tapping 金币设置 writes false, and
 * onResume re-reads the preference and pushes it to the adapter. EventBus registration in
 * initViews is paired with unregistration in onDestroy.
 */
package com.qualavel.client.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.cpc.SPAdUtils;
import common.support.model.InputSwitch;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 设置界面
 */

@Route(path = "/inputmethod/setting")
public class SettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener, SettingInputAdapter.ItemChangeListener {
    /**
     * Preference key for the 金币设置 red dot. It is read with a default of true, so the dot shows
     * until the row is first tapped.
     */
    private static final String IS_SHOW_RED_GOLD_POINT = "IS_SHOW_RED_GOLD_POINT";
    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;
    private boolean isOpenPermission = false;
    /**
     * Holds the ACTION_FROM intent extra set in getIntentData. It is null when the launching
     * intent had no such extra.
     */
    private String from;

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }


    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initViews from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        recycleView = findViewById(R.id.recycleView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);
        settingInputAdapter.setItemViewListener(this);
        settingInputAdapter.setItemChangeListener(this);
        boolean isOpenSuperCoinSetting = SPAdUtils.isOpenSuperCoinSetting();
        boolean isShowRedGoldPoint = SPUtils.getBoolean(BaseApp.getContext(), IS_SHOW_RED_GOLD_POINT, true);
        List<InputSwitch> list = new ArrayList<>();
        // Every row is type 2 with an empty save key, so SettingUtil skips the preference lookup
        // and the adapter draws each one as an InputMenuHolder. Titles double as dispatch keys in
        // onItemClick and updateItemRedPoint, so renaming one needs matching changes in both
        // places.
        list.add(SettingUtil.getInputSwitch(2, "输入设置", "", false, false, false));
        list.add(SettingUtil.getInputSwitch(2, "键盘设置", "", false, false, false));
        list.add(SettingUtil.getInputSwitch(2, "账号设置", "", false, false, false));
        list.add(SettingUtil.getInputSwitch(2, "权限设置", "", false, false, false));
        list.add(SettingUtil.getInputSwitch(2, "推送设置", "", false, false, false));
        // When this row is absent the rows below it move up one place, which is harmless because
        // clicks are matched by title, not position.
        if (isOpenSuperCoinSetting) {
            list.add(SettingUtil.getInputSwitch(2, "金币设置", "", false, false, false, isShowRedGoldPoint));
        }
        list.add(SettingUtil.getInputSwitch(2, "第三方SDK目录", "", false, false, false));
        list.add(SettingUtil.getInputSwitch(2, "模式设置", "", false, false, false));
        settingInputAdapter.setInputSwitchs(list);
        // Records a display statistic. The same first pair value 44 is used for the close events
        // in onDestroy and titleBarLeftClick.
        CountUtil.doShow(BaseApp.getContext(), 44, 377);
    }

    @Override
    public void onResume() {
        super.onResume();
        Settings.refresh();
        if (isOpenPermission) {
            isOpenPermission = false;
        }
        if (settingInputAdapter != null) {
            try {
                // onItemClick wrote false before opening the coin page, so on return this hides
                // the dot. Any exception is swallowed and the dot keeps its previous state.
                boolean isShowRedGoldPoint = SPUtils.getBoolean(BaseApp.getContext(), IS_SHOW_RED_GOLD_POINT, true);
                settingInputAdapter.updateItemRedPoint(isShowRedGoldPoint);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initData() {
        setTitleText("设置");
        setTitleTextColor(Color.BLACK);
        getIntentData();
    }

    private void getIntentData() {
        from = getIntent().getStringExtra("ACTION_FROM");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        // Switching on a String throws NullPointerException for a null title. A title with no case
        // falls through and does nothing.
        switch (inputSwitch.getTitle()) {
            case "第三方SDK目录":
                ARouterManager.gotoWebActivity(SettingActivity.this,"https://static.example/wap/prod/0131/sdk.html",false);
                break;
            case "输入设置":
            case "键盘设置":
            case "推送设置":
            case "金币设置":
            case "权限设置":
                // These five titles share one page, which learns which section to show from the
                // KEY_INPUTSWITCHTITLE string.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_INPUTSWITCHTITLE", inputSwitch.getTitle());
                PageUtil.jumpToActivity(SettingActivity.this, InputSettingActivity.class, bundle);
                if("推送设置".equals(inputSwitch.getTitle())){
                    CountUtil.doClick(8, 1621);
                }else if("金币设置".equals(inputSwitch.getTitle())){
                    // The flag is cleared before returning here, so onResume hides the red dot.
                    SPUtils.putBoolean(BaseApp.getContext(),IS_SHOW_RED_GOLD_POINT,false);
                    CountUtil.doClick(8, 1686);
                }else {
                    CountUtil.doClick(BaseApp.getContext(), 44, 381);
                }
                break;
            case "账号设置":
                // Logged-in users go straight to the account page. Others get the login route,
                // with after_login_to_route naming the page to open once login succeeds.
                if(UserUtils.isLogin()){
                    PageUtil.jumpToActivity(SettingActivity.this, AccountSettingActivity.class, null);
                }else{
                    ARouter.getInstance()
                            .build("/account/login")
                            .withString("from", "0")
                            //登录成功要进入的界面路由
                            .withString("after_login_to_route", "/inputmethod/account/setting")
                            .withBoolean("is_route_intercept",true)
                            .navigation(SettingActivity.this);
                }

                break;
            case "模式设置":
                Intent intent = new Intent();
                intent.setClass(this, UserModeSettingActivity.class);
                // Unlike the other rows, which start through PageUtil or ARouter, the mode page is
                // started directly with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                CountUtil.doClick(1,3305);
                break;
        }

    }

    @Override
    public void onItemChange(int position, boolean isOpen, InputSwitch inputSwitch) {

    }

    @Override
    public void onPause() {
        if (!TextUtils.isEmpty(from) && from.equals("keyboard")) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CountUtil.doClose(BaseApp.getContext(), 44, 654);
        // Undoes the registration made in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void titleBarLeftClick() {
        CountUtil.doClose(BaseApp.getContext(), 44, 654);
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    /**
     * The screen has a title bar with only a left button and is not full screen, which is why
     * titleBarRightClick is empty.
     */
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
    protected boolean needFullScreen() {
        return false;
    }
}
