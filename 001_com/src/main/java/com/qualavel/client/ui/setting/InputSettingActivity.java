/*
 * Builds one of several settings screens as a list of switches and rows, choosing the list by the
 * title string passed in the launch intent under "KEY_INPUTSWITCHTITLE". The list built by getData
 * is handed to SettingInputAdapter, and the adapter calls back into onItemClick for tapped rows
 * and onItemChange for toggled switches. Both callbacks dispatch by matching Chinese title
 * strings. Toggles are then saved to SPUtils or Settings, reported through CountUtil, confirmed
 * through dialogs, or sent to the server with CQRequestTool. onResume reloads the fuzzy-syllable
 * state and the server-side push and gold-mode states each time the screen is shown.
 */
package com.qualavel.client.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fast_reply.ui.FastReplyManagerActivity;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.cpc.GoldSuperModeData;
import common.support.cpc.SPAdUtils;
import common.support.fwindow.permission.FloatOVerLaysPermission;
import common.support.model.BaseResponse;
import common.support.model.InputSwitch;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.AppUtils;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.SettingPermissionUtil;
import common.support.utils.TimeUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputSettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener, SettingInputAdapter.ItemChangeListener {

    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;
    /**
     * Page title taken from the intent; every dispatch in this class compares it against fixed
     * strings, so a title matching none of them gives an empty list and inert callbacks.
     */
    private String title;
    /**
     * Backing list of rows for the current page, cleared and refilled by one of the init*Data
     * methods; onItemChange indexes it directly by adapter position.
     */
    private List<InputSwitch> inputSwitchList = new ArrayList<>();
    //是否已跳转到悬浮窗权限设置页，返回时上报
    private boolean isJumpToSettingOverLays = false;

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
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
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        // The title must be read before initData runs, because setTitleText, getData and both
        // adapter callbacks depend on it.
        title = getTitleData();
        recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);
        settingInputAdapter.setItemViewListener(this);
        settingInputAdapter.setItemChangeListener(this);

        // Reports a page-show event to CountUtil; onDestroy sends the matching close event with
        // the same first code.
        CountUtil.doShow(BaseApp.getContext(), 44, 384);
    }

    /**
     * Returns null when the intent carries no title extra, in which case the string switches in
     * getData and onItemClick receive null.
     */
    private String getTitleData() {
        Intent intent = getIntent();
        return intent.getStringExtra("KEY_INPUTSWITCHTITLE");
    }

    @Override
    public void onResume() {
        super.onResume();

        //初始化设置参数
        if ("输入设置".equals(title)) {
            // The fuzzy flag and its option value are read fresh on every resume, so changes made
            // on the fuzzy-syllable sub-page show up when the user comes back.
            boolean fuzzy = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
            int fuzzyadd = (int) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
            // The engine options are pushed only when checkIsDefault passes and
            // BaseApp.isInitSoSuccess is set; otherwise only the list row is refreshed.
            if (BasePermissionUtils.checkIsDefault(BaseApp.getContext()) && BaseApp.isInitSoSuccess) {
                // The second argument is the stored fuzzy value when fuzzy is on and 0 when it is
                // off, so fuzzy off with a stored value of 5 passes 0, and fuzzy on passes 5.
                IMCoreService.setOptions((boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", true), fuzzy ? fuzzyadd : 0);
            }
            if (settingInputAdapter != null) {
                //处理模糊音半开关的状态逻辑
                List<InputSwitch> inputSwitches = settingInputAdapter.getInputSwitchs();
                if (inputSwitches != null && inputSwitches.size() > 0) {
                    for (InputSwitch inputSwitch : inputSwitches) {
                        // Only the first row titled "模糊音设置" is updated, and the loop stops there;
                        // the list is redrawn even if no row matched.
                        if ("模糊音设置".equals(inputSwitch.getTitle())) {
                            inputSwitch.setSwitchStatus(fuzzy);
                            break;
                        }
                    }
                    settingInputAdapter.notifyDataSetChanged();
                }
            }
        }else if("推送设置".equals(title)){
            getPushNoticesStatus();
        }else if("金币设置".equals(title)){
            getSuperGoldModeStatus();//获取金币设置超级金币模式状态
        }
        // The flag is set only when the overlay settings page was opened from onItemClick, so the
        // report fires once on the first resume after returning and the flag is then cleared.
        if(isJumpToSettingOverLays){
            FloatOVerLaysPermission.reportOverLays(0);
            isJumpToSettingOverLays = false;
        }

    }

    @Override
    protected void onDestroy() {
        // The close event is sent before super.onDestroy so it goes out while the activity is
        // still alive.
        CountUtil.doClose(BaseApp.getContext(), 44, 655);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // getData fills inputSwitchList from the title, and only after that is the list given to
        // the adapter, so the adapter receives the already-built rows.
        setTitleText(title);
        setTitleTextColor(Color.BLACK);
        getData();
        if (inputSwitchList != null) {
            settingInputAdapter.setInputSwitchs(inputSwitchList);
        }
    }

    /**
     * Fetches the server's super gold mode and mirrors it into "key_g_s_ch" and into row 0, which
     * on the gold page is the "超级金币模式" switch built by initGoldSetting.
     */
    public void getSuperGoldModeStatus(){
        CQRequestTool.getSuperCoinMode(BaseApp.getContext(), GoldSuperModeData.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // A status of 1 means on and any other value means off, so a status of 0 or 2 both
                // store false.
                if(null != response){
                    GoldSuperModeData data = (GoldSuperModeData) response;
                    int status = data.data;
                    SPUtils.put(BaseApp.getContext(), "key_g_s_ch", status == 1);
                    // The preference is written even after the activity starts finishing, but the
                    // row is only touched while the activity is not finishing.
                    if(!isFinishing()) {
                        if (InputSettingActivity.this.settingInputAdapter != null) {
                            List<InputSwitch> inputSwitches = settingInputAdapter.getInputSwitchs();
                            if (inputSwitches != null && inputSwitches.size() > 0) {
                                // Row 0 is updated by fixed index, which relies on the gold page
                                // listing the super mode switch first.
                                settingInputAdapter.updateItem(0, status == 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {

            }
        });
    }

    /**
     * Reads the server's push-notification status and caches it under "key_p_s_s", the same key
     * initPushSettingData reads for its default.
     */
    public void getPushNoticesStatus(){
        CQRequestTool.getNoticesStatus(BaseApp.getContext(), NoticeProfileData.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if(null != response){
                    NoticeProfileData data = (NoticeProfileData)response;
                    // A response whose data or notificationStatus is null is ignored entirely,
                    // leaving the cached value and the switch unchanged.
                    if(null != data.data && null != data.data.notificationStatus){
                        Integer status = data.data.notificationStatus;
                        Logger.i("tomLee----->","getPushNoticesStatus success status:"+status);
                        SPUtils.put(BaseApp.getContext(),"key_p_s_s",status == 1);
                        if(!isFinishing()) {
                            if (InputSettingActivity.this.settingInputAdapter != null) {
                                List<InputSwitch> inputSwitches = settingInputAdapter.getInputSwitchs();
                                if (inputSwitches != null && inputSwitches.size() > 0) {
                                    // Row 0 on the push page is the "推送消息通知" switch, so the server
                                    // status overrides whatever the cached value showed.
                                    settingInputAdapter.updateItem(0, status == 1);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                // A failed fetch only logs, so the switch keeps the cached value from
                // initPushSettingData.
                Logger.i("tomLee----->","getPushNoticesStatus onFail code:"+code+";msg:"+msg);
            }
        });
    }

    /**
     * The title is mapped to a page number first, then the tapped row's title picks the action.
     * "金币设置" and unknown titles leave position_z at -1, so taps on those pages do nothing here.
     */
    @Override
    public void onItemClick(int pos, InputSwitch inputSwitch) {
        int position_z = -1;
        switch (title) {
            case "输入设置":
                position_z = 0;
                break;
            case "键盘设置":
                position_z = 1;
                break;
            case "权限设置":
                position_z = 2;
                break;
            case "推送设置":
                position_z = 3;
                break;
        }
        switch (position_z) {
            case 0:
                // Rows on the input page are matched by title; any title other than the two
                // listed, such as the header rows, falls through without action.
                switch (inputSwitch.getTitle()) {
                    case "快捷短语":
                        FastReplyManagerActivity.startFastReplyManagerActivity(InputSettingActivity.this);
                        CountUtil.doClick(BaseApp.getContext(), 44, 1294);
                        break;
                    case "模糊音设置":
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_INPUTSWITCHTITLE", inputSwitch.getTitle());
                        PageUtil.jumpToActivity(InputSettingActivity.this, ThirdInSettingActivity.class, bundle);
                        CountUtil.doClick(BaseApp.getContext(), 44, 385);
                        break;
                }
                break;
            case 1:
                switch (inputSwitch.getTitle()) {
                    case "按键反馈":
                        // These two jumps pass the application context rather than the activity,
                        // unlike the fuzzy-syllable jump above.
                        PageUtil.jumpToActivity(BaseApp.getContext(), SoundVibraActivity.class);
                        CountUtil.doClick(BaseApp.getContext(), 44, 381);
                        break;
                    case "候选字大小":
                        PageUtil.jumpToActivity(BaseApp.getContext(), TextSizeSettingActivity.class);
                        CountUtil.doClick(BaseApp.getContext(), 44, 382);
                        break;
                    default:
                        break;
                }
                break;

            case 2:
                // On the permission page only the overlay row is treated specially; every other
                // row, including those built with empty save keys, goes to the general permission
                // settings.
                if (inputSwitch.getTitle().equals("允许打开悬浮窗功能")) {
                    //加入6.0版本判断
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        FloatOVerLaysPermission.openOverLaysSetting(InputSettingActivity.this);
                        isJumpToSettingOverLays = true;
                    }
                } else {
                    // The flag is cleared here so that returning from the general permission
                    // screen does not trigger the overlay report in onResume.
                    isJumpToSettingOverLays = false;
                    SettingPermissionUtil mSettingPermissionUtil = new SettingPermissionUtil(InputSettingActivity.this);
                    mSettingPermissionUtil.start();

                }
                break;
            case 3:
                // Any exception from opening the system notification settings is swallowed, and
                // the click is then not reported.
                try {
                    AppUtils.openSystemNoticeSetting(InputSettingActivity.this);
                    CountUtil.doClick(8,1625);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a switch toggle: the list entry is updated first, then the title is mapped to a
     * number, and the number chooses whether to save a preference, report, show a confirmation
     * dialog or call the server.
     */
    @Override
    public void onItemChange(int position, boolean isChecked, InputSwitch inputSwitch) {
        // The list entry is updated before the fast-click check, so even a toggle dropped by the
        // 300 ms guard still leaves the row model showing the new state.
        inputSwitchList.get(position).setSwitchStatus(isChecked);
        // Toggles arriving within 300 ms of a previous click skip all saving and reporting below.
        if (TimeUtils.isFastClick_300ms()) {
            return;
        }
        String value = "0";
        HashMap<String, String> map = new HashMap<>();
        int switchTitle = -1;
        // Titles here must match the titles written in the init*Data methods exactly; a title with
        // no case, such as "剪切板开关", leaves switchTitle at -1 and reaches no branch.
        switch (inputSwitch.getTitle()) {
            case "候选区显示剪切板内容":
                switchTitle = 7;
                break;
            case "左滑删除键清空候选":
                switchTitle = 5;
                break;
            case "左右横滑移动光标":
                switchTitle = 4;
                break;
            case "上滑输入数字或符号":
                switchTitle = 3;
                break;
            case "推送消息通知":
                switchTitle = 8;
                break;
            case "中文联想":
                switchTitle = 0;
                break;
            case "空格键选择联想词":
                switchTitle = 1;
                break;
            case "智能纠错":
                switchTitle = 2;
                break;
            case "英文全键数字键盘":
                switchTitle = 6;
                break;
            case "用户体验改进计划":
                switchTitle = 9;
                break;
            case "个性化推荐":
                switchTitle = 10;
                break;
            case "超级金币模式":
                switchTitle = 11;
                break;
            case "获取应用列表":
                switchTitle = 12;
                break;
            case "云输入服务":
                switchTitle = 13;
                break;
            case "表情联想服务":
                switchTitle = 14;
                break;
        }
        // For example, turning "智能纠错" off gives switchTitle 2 and value "0", which is reported as
        // state "0" and saved as false under "KEY_SETTING_SWITCH_ERRORCORRECT".
        value = isChecked ? "1" : "0";
        // Codes 3, 4 and 5 have no branch, so for those three switches only the list entry changes
        // here.
        switch (switchTitle) {
            case 0:
                //键盘----中文联想
                map.put("state", value);
                CountUtil.doClick(BaseApp.getContext(), 44, 389, map);
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_THINKS", isChecked);
                break;
            case 1:
                //键盘----空格键选择联想词
                map.put("state", value);
                CountUtil.doClick(BaseApp.getContext(), 44, 390, map);
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", isChecked);
                break;
            case 2:
                //键盘----智能纠错
                map.put("state", value);
                CountUtil.doClick(BaseApp.getContext(), 44, 391, map);
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", isChecked);
                break;
            case 6:
                //键盘----英文全键数字键盘
                map.put("state", value);
                CountUtil.doClick(BaseApp.getContext(), 44, 380, map);
                break;
            case 7:
                //键盘----候选区显示剪切板内容
                map.put("state", value);
                CountUtil.doClick(BaseApp.getContext(), 44, 383, map);
                break;
            case 8:
                //推送消息通知
                showPushDialogTip(position,isChecked,inputSwitch);
                break;
            case 9:
                showUserExperienceDialog(position,isChecked,inputSwitch);
                break;
            case 10:
                showPersonReconmendDialog(position,isChecked,inputSwitch);
                break;
            case 11:
                updateSuperGoldModeStatus(position,isChecked,inputSwitch);
                break;
            // The app-list switch is saved immediately with no dialog or report.
            case 12:
                SPUtils.put(BaseApp.getContext(), "key_enable_app_list", isChecked);
                break;
            case 13:
                showCloudAndExpressionPermissionDialog(1,position,isChecked,inputSwitch);
                break;
            case 14:
                showCloudAndExpressionPermissionDialog(2,position,isChecked,inputSwitch);
                break;
        }
    }

    /**
     * Maps the title to a page builder; an unknown title leaves inputSwitchList as it was.
     */
    private void getData() {
        int position_z = -1;
        switch (title) {
            case "输入设置":
                position_z = 0;
                break;
            case "键盘设置":
                position_z = 1;
                break;
            case "权限设置":
                position_z = 2;
                break;
            case "推送设置":
                position_z = 3;
                break;
            case "金币设置":
                position_z = 4;
                break;
        }
        switch (position_z) {
            case 0:
                initInputData();
                break;
            case 1:
                initKeyboardData();
                break;
            case 2:
                initPermissionData();
                break;
            case 3:
                initPushSettingData();
                break;
            case 4:
                initGoldSetting();
                break;
        }
    }

    /**
     * The super gold switch defaults to on when nothing is cached, and getSuperGoldModeStatus
     * later overwrites it with the server value.
     */
    private void initGoldSetting(){
        inputSwitchList.clear();
        boolean superModelSwitch = (boolean) SPUtils.get(BaseApp.getContext(), "key_g_s_ch", true);
        inputSwitchList.add(SettingUtil.getInputSwitch(3,
                "超级金币模式",
                "key_g_s_ch",
                superModelSwitch, false, false));
        // A second entry of a different kind with empty title and key is placed after the switch,
        // so the switch stays at index 0.
        inputSwitchList.add(SettingUtil.getInputSwitch(4, "", "", false, false, false));
        // Opening this page clears "IS_SHOW_RED_GOLD_POINT", so the flag is reset simply by
        // visiting.
        SPUtils.putBoolean(BaseApp.getContext(),"IS_SHOW_RED_GOLD_POINT", false);
    }

    /**
     * Handles the user-experience switch using the stored value under its save key as the
     * reference state.
     */
    private void showUserExperienceDialog(int position, boolean isChecked,InputSwitch inputSwitch){
        boolean switchStatus = SPUtils.getBoolean(BaseApp.getContext(),inputSwitch.getSaveKey(),false);
        // If the new state already equals the stored value, no dialog is shown; this stops a
        // dialog from reopening when the row is set back to its stored state.
        if(isChecked==switchStatus){
            return;
        }

        // Turning off asks for confirmation: cancel puts the row back on, and confirm stores
        // false. Nothing is stored until a button is pressed.
        if(!isChecked){
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog("关闭此开关，可能会影响输入体验", "",
                    InputSettingActivity.this, "取消", "确认关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublicDialogUtils.getInstance().dismissDialog();
                            settingInputAdapter.updateItem(position, true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublicDialogUtils.getInstance().dismissDialog();
                            SPUtils.putBoolean(BaseApp.getContext(),inputSwitch.getSaveKey(),false);

                        }
                    });
        }else{
            // Turning on shows the program description: "否" puts the row back off, and "是" stores
            // true.
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog("用户体验改进计划", getString(R.string.permission_user_experience_msg), InputSettingActivity.this, "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                    settingInputAdapter.updateItem(position, false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                    SPUtils.putBoolean(BaseApp.getContext(),inputSwitch.getSaveKey(),true);
                }
            });
        }
    }

    /**
     * Only a turn-off shows a dialog. Its first button restores the row and stores true, while its
     * second button just closes the dialog, keeping the row off.
     */
    private void showPersonReconmendDialog(int position,boolean isChecked,InputSwitch inputSwitch){
        if(!isChecked){
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog("关闭此开关，可能会影响用户体验", "",
                    InputSettingActivity.this, "取消", "确认关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublicDialogUtils.getInstance().dismissDialog();
                            settingInputAdapter.updateItem(position, true);
                            SPUtils.put(BaseApp.getContext(), inputSwitch.getSaveKey(), true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublicDialogUtils.getInstance().dismissDialog();
                        }
                    });
        }
    }

    /**
     * Turning push off shows a custom dialog that cannot be cancelled by an outside tap; turning
     * it on calls the server straight away and reports state "1".
     */
    private void showPushDialogTip(int position,boolean isChecked,InputSwitch inputSwitch){
        if(!isChecked){
            // The buttons are wired in convertView because the dialog's views exist only once the
            // layout is inflated.
            NiceDialog.init().setLayoutId(R.layout.dialog_push_tip).setConvertListener(new ViewConvertListener() {
                @Override
                public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                    TextView tvICancel = holder.getView(R.id.tvICancel);
                    TextView tvICons = holder.getView(R.id.tvICons);
                    tvICancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Cancel puts the row back on and stores true under the save key,
                            // which is "key_p_s_s" on the push page, and reports state "1".
                            InputSettingActivity.this.settingInputAdapter.updateItem(position, true);
                            SPUtils.put(BaseApp.getContext(), inputSwitch.getSaveKey(), true);
                            Map<String,String> params = new HashMap<>();
                            params.put("state","1");
                            CountUtil.doClick(8,1622,params);
                        }
                    });
                    tvICons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Confirm calls the server with false; the cached value changes only
                            // if that request succeeds.
                            updatePushNoticeStatus(false);
                            Map<String,String> params = new HashMap<>();
                            params.put("state","0");
                            CountUtil.doClick(8,1622,params);
                        }
                    });
                }
            }).setDimAmount(0.8f).setOutCancel(false).setAnimStyle(R.style.EnterExitAnimation).show(getSupportFragmentManager());
            // The show event is reported right after show is called, not when the user answers.
            CountUtil.doShow(8,1623);
        }else{
            updatePushNoticeStatus(true);
            Map<String,String> params = new HashMap<>();
            params.put("state","1");
            CountUtil.doClick(8,1622,params);
        }
    }

    /**
     * Posts the push status as "1" or "0" and, only on success, caches it under "key_p_s_s".
     */
    private void updatePushNoticeStatus(boolean isOpen){
        CQRequestTool.updateNoticesStatus(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("status",isOpen?"1":"0");
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                Logger.i("tomLee----->","updatePushNoticeStatus success");
                SPUtils.put(BaseApp.getContext(),"key_p_s_s",isOpen);
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                // A failed update only logs, so the switch keeps the state the user chose while
                // the cache keeps the old value.
                Logger.i("tomLee----->","updatePushNoticeStatus fail code:"+code+";msg:"+msg);
            }
        });
    }

    //开启或者关闭权限
    private void showCloudAndExpressionPermissionDialog(int type,int clickPosition,
                                                        boolean isCLose, InputSwitch inputSwitch){
        // Despite its name, isCLose is the switch's new checked state: true shows a consent dialog
        // and false saves off at once. Type 1 is the cloud input switch and any other type the
        // expression switch.
        if(isCLose){
            String content = "";
            String tip = "";
            Map<String,String> countParams = new HashMap<>();
            // The same "where"="1" parameter goes with the show event and with whichever button is
            // pressed.
            countParams.put("where","1");
            if(type==1){
                content = getString(R.string.permission_cloud_msg);
                tip = "云输入服务";
                CountUtil.doShow(8,1735,countParams);
            }else{
                content = getString(R.string.permission_expression_msg);
                CountUtil.doShow(8,1738,countParams);
                tip = "表情联想服务";
            }
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog(tip, content, InputSettingActivity.this, "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                    // "否" puts the row back off without saving, so the stored value stays as it
                    // was.
                    settingInputAdapter.updateItem(clickPosition, false);
                    if(type==1){
                        CountUtil.doClick(8,1737,countParams);
                    }else{
                        CountUtil.doClick(8,1740,countParams);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                    // The two types save in different places: type 1 goes to SPUtils and type 2
                    // through Settings.setting, both under the row's save key.
                    if(type==1){
                        SPUtils.putBoolean(BaseApp.getContext(),inputSwitch.getSaveKey(),true);
                        CountUtil.doClick(8,1736,countParams);
                    }else{
                        Settings.setting(inputSwitch.getSaveKey(),true);
                        CountUtil.doClick(8,1739,countParams);
                    }
                }
            });
        }else{
            // Turning off saves false to the same store the turn-on path uses for that type.
            if(type==1){
                SPUtils.putBoolean(BaseApp.getContext(),inputSwitch.getSaveKey(),false);
            }else{
                Settings.setting(inputSwitch.getSaveKey(),false);
            }
        }
    }

    /**
     * Sends the new super gold mode to the server. The row already shows the new state, and the
     * result either makes it permanent or rolls it back.
     */
    public void updateSuperGoldModeStatus(int position,boolean isOpen,InputSwitch inputSwitch){
        CQRequestTool.updateSuperCoinMode(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // The server takes the mode as the string "1" or "0".
                params.put("superCoinModelStatus",isOpen?"1":"0");
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // On success the value is saved under the row's save key ("key_g_s_ch" on the gold
                // page) and the ad switch is updated to match.
                SPUtils.putBoolean(BaseApp.getContext(),inputSwitch.getSaveKey(), isOpen);
                SPAdUtils.updateCpcSwitch(isOpen);
                Map<String, Object> clickMap = new HashMap<>();
                // ClickState is reported inverted from the switch: 0 when turned on and 1 when
                // turned off.
                clickMap.put("ClickState", isOpen ?0:1);
                CountUtil.doClick(BaseApp.getContext(), 8, 1687, clickMap);
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                // On failure both the row and the stored value are set to the opposite of the
                // requested state, giving back the state from before the toggle.
                settingInputAdapter.updateItem(position,!isOpen);
                SPUtils.put(BaseApp.getContext(),inputSwitch.getSaveKey(), !isOpen);//还原回初始状态
            }
        });
    }

    /**
     * Rows appear in this order on the input page. The titles must match the case labels in
     * onItemClick and onItemChange, and non-empty keys are read back through getSaveKey by the
     * dialogs.
     */
    private void initInputData() {
        inputSwitchList.clear();
        inputSwitchList.add(SettingUtil.getInputSwitch(1, "中文输入", "", false, false, false));
        // onResume finds this row by its title and sets its switch state from
        // "KEY_SETTING_SWITCH_FUZZY_SYLLABLES".
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "模糊音设置", "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false, true, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "中文联想", "KEY_SETTING_SWITCH_THINKS", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "空格键选择联想词", "KEY_SETTING_SWITCH_SPACE_THINKS", false, false, false));

        inputSwitchList.add(SettingUtil.getInputSwitch(3, "智能纠错", "KEY_SETTING_SWITCH_ERRORCORRECT", true, false, false));

        inputSwitchList.add(SettingUtil.getInputSwitch(1, "手势输入", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "上滑输入数字或符号", "KEY_SETTING_SWITCH_SLIDING_UP_INPUT", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "左右横滑移动光标", "KEY_SETTING_SWITCH_MOVE_CURSOR", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "左滑删除键清空候选", "KEY_SETTING_SWITCH_SLIDING_DELETE", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "快捷短语", "",false, false, false));

    }

    /**
     * The two clickable rows here are matched by title in onItemClick, and the two switches by
     * title in onItemChange.
     */
    private void initKeyboardData() {
        inputSwitchList.clear();
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "英文全键数字键盘", "KEY_SETTING_SWITCH_QWENUMER", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "按键反馈", "",false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "候选字大小", "",false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "候选区显示剪切板内容", "KEY_SETTING_SWITCH_CLIPBOARD", true, false, false));
    }

    /**
     * The first six rows, all with empty keys, are handled in onItemClick; the overlay row is the
     * one that leads to the overlay setting and its report on return.
     */
    private void initPermissionData() {
        inputSwitchList.clear();
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许查看电话信息", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许访问信息位置", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许使用相机功能", "", true, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许使用文件存储和访问", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许使用麦克风功能", "", true, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许打开悬浮窗功能", "", true, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "用户体验改进计划", "KEY_SETTING_SWITCH_USER_EXPERIENCE_NEW_2", false, false, false));

        // These three switches take their initial state from SPUtils and default to on when
        // nothing is stored.
        boolean personReconmend = (boolean) SPUtils.get(BaseApp.getContext(), "key_p_r_d", true);
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "个性化推荐", "key_p_r_d", personReconmend, false, false));

        boolean clipboardSwitch = (boolean) SPUtils.get(BaseApp.getContext(), "key_clipboard_enable", true);
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "剪切板开关", "key_clipboard_enable", clipboardSwitch, false, false));

        boolean appListSwitch = (boolean) SPUtils.get(BaseApp.getContext(), "key_enable_app_list", true);
        inputSwitchList.add(SettingUtil.getInputSwitch(3,
                "获取应用列表",
                "key_enable_app_list", appListSwitch, false, false));
        // The cloud and expression rows use fixed initial states rather than stored values; their
        // keys are what showCloudAndExpressionPermissionDialog writes to.
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "云输入服务", "KEY_SETTING_SWITCH_CLOUD_FETCH_NEW", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3,
                "表情联想服务",
                "setting_expression_new_2", false, false, false));
    }

    /**
     * The push switch must stay first because getPushNoticesStatus updates row 0; its initial
     * state comes from the cached value, defaulting to on.
     */
    private void initPushSettingData() {
        inputSwitchList.clear();
        boolean pushOffOrOpen = (boolean) SPUtils.get(BaseApp.getContext(),"key_p_s_s",true);
        inputSwitchList.add(SettingUtil.getInputSwitch(3,
                "推送消息通知",
                "key_p_s_s", pushOffOrOpen, false, false));
        // On this page onItemClick opens the system notification settings for any tapped row.
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许使用推送功能", "", true, false, true));
    }

}
