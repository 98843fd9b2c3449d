package com.qualavel.client.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.ui.LoginActivity;
import com.business.getcash.CashActivity;
import com.fennetec.ui.album.EmotionAlbumRecomdActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.inno.innosdk.pb.InnoMain;
import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.home.HomePopWindowManager;
import com.qualavel.client.home.entertainment.EntertainmentTab;
import com.qualavel.client.home.makemoney.MakeMoneyTab;
import com.qualavel.client.home.me.MeTab;
import com.qualavel.client.home.tab.HomeFragmentAdapter;
import com.qualavel.client.home.tab.HomeTabView;
import com.qualavel.client.home.tab.IHomeTab;
import com.qualavel.client.home.typing.TypingTab;
import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.ui.fragment.main.dialog.ActiveConfigDialog;
import com.qualavel.client.ui.view.IMainEnterView;
import com.qualavel.client.ui.view.MainAGuideView;
import com.qualavel.client.utils.DeepNLinkUtil;
import com.qualavel.client.utils.LayoutUtils;

import common.biz.home.HomeEvents;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.constant.ConstantLib;
import common.support.download.TaskDownloadManager;
import common.support.download.update.CheckUpdateListener;
import common.support.download.update.UpdateCountListener;
import common.support.download.update.UpdateHelper;
import common.support.download.update.UpdateManager;
import common.support.download.update.VersionData;
import common.support.helper.ActiveHelper;
import common.support.helper.ConfigHelper;
import common.support.helper.GlodRuleHelper;
import common.support.model.Info;
import common.support.model.TaskEvent;
import common.support.model.TaskInfo;
import common.support.model.UserTask;
import common.support.model.config.AppConfig;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.event.CashEvent;
import common.support.model.event.DialogDismissEvent;
import common.support.model.event.MainEnterViewEvent;
import common.support.model.event.MainFinishEvent;
import common.support.model.event.ShareEvent;
import common.support.model.event.ShowOpenPermissionEvent;
import common.support.model.response.AppRecommend;
import common.support.model.response.GoldBoxConfigResponse;
import common.support.model.response.PopConfigResponse;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.operation.ActivateAction;
import common.support.push.PushExtraDataEntity;
import common.support.share.ShareManager;
import common.support.tools.SoftKeyBoardListener;
import common.support.utils.ActivityStack;
import common.support.utils.BasePermissionUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.KeyBoardUtils;
import common.support.utils.LifecycleUtils;
import common.support.utils.Logger;
import common.support.utils.MiitHelper;
import common.support.utils.OSUtils;
import common.support.utils.PermissionUtils;
import common.support.utils.ResUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.TimingUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.SwipeControlViewPager;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/index")
public class MainA extends BaseActivity implements View.OnClickListener, MiitHelper.AppIdsUpdater, IMainEnterView,
        VideoCountTimeListener {
    /**
     * Time left (ms) of the watch-video countdown the task lists show; 0 when none runs.
     */
    public static long videoCountTimer;

    @Override
    public void onCountTimeTick(long millisUntilFinished) {
        videoCountTimer = millisUntilFinished;
    }

    @Override
    public void onCountTimeEnd() {
        videoCountTimer = 0;
    }


    public static final int TAB_INDEX_MAKE_MONEY = 0;
    public static final int TAB_INDEX_TYPING = 1;
    public static final int TAB_INDEX_ENTERTAINMENT = 2;
    public static final int TAB_INDEX_ME = 3;
    private boolean isShowGoldPop = false;
    private boolean showOpenActivityPermission = true;
    private boolean isOpenActivityPermissionShow = false;
    private boolean needReCheckPermission = false;
    private TabLayout tabLayout;
    private SwipeControlViewPager pager;
    private View viewContent;

    private List<IHomeTab> homeTabs = new LinkedList<>();
    private Map<String, IHomeTab> homeTabMap = new ConcurrentHashMap<>();
    private Map<String, UserTask> iconMap = new HashMap<>();
    private HomeFragmentAdapter homeAdapter;

    private int initialPosition = 0;

    private void selectDailyTaskTab() {
        selectTab(TAB_INDEX_TYPING);
    }

    public void selectTab(int index) {
        pager.setCurrentItem(index);
    }

    public static final String ACTION_DAILY_TASK = "action.dailyTask";
    private EditText testEdi;

    private MiitHelper miitHelper;

    SoftKeyBoardListener softKeyBoardListener;
    private LinearLayout layoutEdi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("CheckLife", "MainA onCreate");
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏

                .statusBarDarkFont(true)   //状态栏字体是深色

                .autoStatusBarDarkModeEnable(true,0.16f) //自动状态栏字体变色

                .init();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        try {
            if (Build.VERSION.SDK_INT > 26) {
                miitHelper = new MiitHelper(this);
                miitHelper.DirectCall(this);
                miitHelper.getDeviceIds(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (BaseApp.getContext().checkIsFirstLaunchApp() || !SPUtils.getPolicy(BaseApp.getContext())) {
            openPolicyDialog();
        }
        DeepNLinkUtil.parseLinkUri(this);
        handleTaskJump();
    }

    @Override
    public void OnIdsAvalid(@NonNull String oaid) {
        Map<String, Object> map2 = new HashMap<>();
        map2.put("action", "oaid");
        map2.put("oaid", oaid);
        InnoMain.changeValueMap(map2);
    }
    private boolean hasSetKeyboard() {
        boolean isActivate = BasePermissionUtils.checkInList(this);
        boolean isDefault = BasePermissionUtils.checkIsDefault(this);
        return isActivate && isDefault;
    }

    private void handleTaskJump() {
        Intent intent = getIntent();
        if (intent != null) {
            Info info = (Info) intent.getSerializableExtra("has_keyboard_task_info");
            if (info != null) {
                ClickHelper.transItemData(this, info.getCoinTask(), info,false);
            }
        }
    }
    /**
     * 小米手机判断后台弹框权限
     */
    public void checkXiaomiPermission() {
        if (!LifecycleUtils.isActive(this)) {
            return;
        }

        if (showOpenActivityPermission && !isOpenActivityPermissionShow && !OSUtils.canBackgroundStart(this)) {
            showOpenActivityPermission = false;
            final View viewContent = getLayoutInflater().inflate(R.layout.layout_show_permission, null);
            final Dialog settingDialog = new AlertDialog.Builder(this).setView(viewContent).setCancelable(false).show();

            isOpenActivityPermissionShow = true;
            settingDialog.setOnDismissListener(dialog1 -> {
                isOpenActivityPermissionShow = false;
                refreshConfigData();
            });
            viewContent.findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingDialog.dismiss();
                    // 进入到设置界面，开启设置
                    OSUtils.gotoMiuiPermission(MainA.this);
                    CountUtil.doClick(App.getInstance(), 7, 217);
                }
            });
            CountUtil.doShow(App.getInstance(), 7, 221);
        } else {
            refreshConfigData();
        }
    }

    public void openPolicyDialog() {
        String policyContent = ResUtil.getString(this, R.string.policy_msg);
        String title = ResUtil.getString(this, R.string.policy_title);
        final SpannableString spannableString = new SpannableString(policyContent);
        //用户服务协议链接
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                GoPageUtil.jumpToWebActivity(BaseApp.getContext(), "https://static.example/wap/user.html", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.bg_FE8D00));
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策链接
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                GoPageUtil.jumpToWebActivity(BaseApp.getContext(), "https://static.example/wap/privacy.html", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.bg_FE8D00));
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String disAgreeStr = ResUtil.getString(this, R.string.not_agree);
        String agreeStr = ResUtil.getString(this, R.string.agree);

        PublicDialogUtils.getInstance().showTwoButtonAlertDialogWithIcon(R.mipmap.ic_jinshi, title, spannableString, this, disAgreeStr, agreeStr, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicDialogUtils.getInstance().dismissDialog();
                showConfirmDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setPolicy(BaseApp.getContext(), true);
                PublicDialogUtils.getInstance().dismissDialog();
            }
        });
    }

    public void showConfirmDialog() {
        String cancelText = ResUtil.getString(this, R.string.policy_continue);
        String confirmText = ResUtil.getString(this, R.string.policy_dialog_agree);
        String message = ResUtil.getString(this, R.string.exit_app);
        String title = ResUtil.getString(this, R.string.see_again);
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(confirmText, cancelText, this, message, title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainA.this.finish();
                PublicDialogUtils.getInstance().dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();
                openPolicyDialog();
            }
        });
    }

    /**
     * 手指抬起时按需收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            boolean isHide = LayoutUtils.isShouldHideKeyboard(testEdi, ev);
            if (isHide) {
                hideKeyBoard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        setStatusbarDarkMode();
        layoutEdi = (LinearLayout) findViewById(R.id.layoutEdi);
        testEdi = (EditText) findViewById(R.id.testEdi);
        pager = findViewById(R.id.vp_home);
        pager.setSwipeEnable(false);
        tabLayout = findViewById(R.id.tl_home);
        tabLayout.setSelectedTabIndicatorHeight(0);
        viewContent = findViewById(R.id.view_content);
        testEdi.setOnEditorActionListener((view, actionId, event) -> true);
        initTab();
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("loginStatus", UserUtils.isLogin() ? "1" : "0");
        CountUtil.doCount(App.getInstance(), 1, 1, reportMap);
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            permissionNext();
        }
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            this.requestPermissions(requestPermissions, 1024);
            CountUtil.doCount(App.getInstance(), 7, 408, null);
        } else {
            initAdActive();
            permissionNext();
        }
    }

    private void permissionNext() {
        if (!App.getInstance().checkIsFirstLaunchApp()) {
            homeCheckUpdate();
        } else {
            goNext();
        }
    }

    private void homeCheckUpdate() {
        UpdateManager.getInstance().checkUpdate(this, new CheckUpdateListener() {
            @Override
            public void onFail(int code, String message, Object data) {
                goNext();
            }

            @Override
            public void onSuccess(boolean hasNewVersion, VersionData versionData) {
                if (hasNewVersion && versionData != null) {
                    boolean shouldShowHint = UpdateHelper.shouldShowUpdateHint(App.getInstance());
                    if (shouldShowHint || versionData.isForceUpdate()) {
                        if (!isFinishing()) {
                            showUpdateDialog(versionData);
                        }
                    } else {
                        goNext();
                    }
                } else {
                    goNext();
                }
            }
        });
    }

    public void showUpdateDialog(VersionData data) {
        UpdateManager.getInstance().showUpdateDialog(this, data, pager, new UpdateCountListener() {
            @Override
            public void reportUpload(boolean isCancel) {
                if (isCancel) {
                    goNext();
                }
            }

            @Override
            public void receiverCoin(String coin, String task) {

            }
        });
    }

    private void goNext() {
        if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(this)) {
            this.checkXiaomiPermission();
        } else {
            refreshConfigData();
        }
    }

    private void refreshConfigData() {
        initConfig();
        checkRequestPopConfig();
        shouldShowGuide();
    }

    private void shouldShowGuide() {
        boolean isShowGuide = (boolean) SPUtils.get(this, "main_a_show_guide", false);
        if (!isShowGuide) {
            View makeMoneyTabView = tabLayout.getTabAt(tabLayout.getTabCount() - 1).getCustomView();
            MainAGuideView guideView = createAndAttach(this, (ViewGroup) viewContent);
            guideView.setGuideFinishListener(() -> {});
            guideView.show(makeMoneyTabView);
            SPUtils.put(this, "main_a_show_guide", true);
            CountUtil.doShow(8, 1359);
        }
    }

    private MainAGuideView createAndAttach(final @NonNull Context context, final @NonNull ViewGroup container) {
        final MainAGuideView guideView = new MainAGuideView(context);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(guideView, layoutParams);
        return guideView;
    }

    private void checkRequestPopConfig() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("has_keyboard_icon_config", false)) {
            return;
        }
        getPopConfig();
    }

    private void getPopConfig() {
        CQRequestTool.getPopConfigList(App.getInstance(), PopConfigResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof PopConfigResponse) {
                    List<PopConfigResponse.PopConfig> response = ((PopConfigResponse) data).getData();
                    handlePop(response);
                    getScreenData();
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                getScreenData();
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    private void handlePop(List<PopConfigResponse.PopConfig> list) {
        if (list == null || list.isEmpty() || list.get(0) == null)
            return;
        HomePopWindowManager.getInstance().savePopConfig(list);
    }

    private void uploadCrossData() {
    }

    private void initAdActive() {
        try {
            ActiveHelper.activeApp();
        } catch (Throwable e) {
            Logger.i(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivateAction.getInstance().onGetImei(DeviceUtils.getDeviceId(getApplicationContext()));
        HashMap<String, String> map = new HashMap<>();
        if (requestCode == 1024) {
            map.put("type", "1");
            Logger.e("PermissionsResult", "拒绝权限");
            boolean hasShowRequestPermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //拒绝并且不再询问
                    String ss = permissions[i];
                    Logger.d("PermissionsResult", "拒绝权限且不再允许询问");
                    if (ss.equals(Manifest.permission.READ_PHONE_STATE)) {
                        ss = "开启赚钱功能,趣键盘需要获取你的电话信息.请在系统设置中为趣键盘打开电话权限.";
                    } else if (ss.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ss = "开启赚钱功能,趣键盘需要获取你的存储信息.请在系统设置中为趣键盘打开存储权限.";
                    }
                    hasShowRequestPermission = true;
                    showPermissionJumpToSetTip(ss);
                    break;
                }
            }
            if (!hasShowRequestPermission) {
                if (!PermissionUtils.hasAllPermissionsGranted(grantResults)) {
                    Logger.e("PermissionsResult", "拒绝有一些");
                    showPermissionTip();
                    Map<String, String> map2 = new HashMap<>();
                    map2.put("basicInfo", "0");
                    map2.put("mediaAccess", "0");
                    map2.put("noLongerAsk", "0");
                    map.put("type", "1");
                    CountUtil.doCount(App.getInstance(), 7, 75, map2);
                } else {
                    Logger.e("PermissionsResult", "拒绝通过");
                    permissionNext();
                    map.put("type", "0");
                }
            }
            CountUtil.doCount(App.getInstance(), 7, 409, map);
        }
    }

    private void showPermissionTip() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
        TextView btnYellow = (TextView) view.findViewById(R.id.btnYellow);
        btnYellow.setText("再试试");
        builder.setCancelable(false);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        btnYellow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkAndRequestPermission();
                }
                CountUtil.doCount(App.getInstance(), 7, 76);
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
    }


    /**
     * 权限再次被拒绝，跳转到设置界面开启权限
     */
    private void showPermissionJumpToSetTip(final String tipContent) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        TextView btnYellow = (TextView) view.findViewById(R.id.btnYellow);
        Button btnCanCel = (Button) view.findViewById(R.id.btnCanCel);
        btnCanCel.setVisibility(View.VISIBLE);

        btnYellow.setText("打开");
        tvContent.setText(tipContent);
        builder.setCancelable(false);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        CountUtil.doShow(App.getInstance(), 7, 414, null);
        dialog.getWindow().setContentView(view);
        btnYellow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                //重新检查权限
                needReCheckPermission = true;
                CountUtil.doCount(App.getInstance(), 7, 415, null);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        btnCanCel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出activity
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogDismiss(DialogDismissEvent event) {
        otherGuide();
    }

    private void otherGuide() {
        if (pager != null) {
            getScreenData();
        }
    }

    private void getGoldBoxConfig() {
        CQRequestTool.requestGoldBoxConfig(App.getInstance(), GoldBoxConfigResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    return;
                }
                if (data instanceof GoldBoxConfigResponse) {
                    GoldBoxConfig config = ((GoldBoxConfigResponse) data).getData();
                    if (config != null) {
                        ConfigUtils.saveGoldBoxConfig(config);
                        CoinHelper.saveGoldBoxCount(StringUtils.parseInt(config.getBoxCnt()));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    private void initConfig() {
        Logger.e("StartActivity", "call initConfig");
        CQRequestTool.getConfig(App.getInstance(), AppConfig.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    return;
                }
                AppConfig appConfig = (AppConfig) data;
                ParameterConfig config = appConfig.data;
                if (config != null) {
                    ConfigUtils.saveConfig(config);
                    Logger.i("coinExchangeRate: " + config.coinExchangeRate);
                    UserUtils.setOssEndpoint(StringUtils.noNull(config.ossEndpoint));
                    UserUtils.setOssBucket(StringUtils.noNull(config.ossBucket));
                    UserUtils.setOssAccessKeyId(StringUtils.noNull(config.ossAccessKeyId));
                    UserUtils.setOssAccessKeySecret(StringUtils.noNull(config.ossAccessKeySecret));
                    boolean isSuccessGlodRule = GlodRuleHelper.getInstance().saveConfiGlodRuleData();
                    if (isSuccessGlodRule) {
                        Logger.i("glodRule: saveConfiGlodRuleData success");
                    } else {
                        Logger.i("glodRule: saveConfiGlodRuleData error");
                    }

                    boolean hasAppForSmallCash = false;
                    boolean hadAppForTwoYuan = false;
                    if (config.thirtyCentStatus == 1) {
                        if (App.getInstance().getDownAppUserTaskForSmallAct() == null) {
                            hasAppForSmallCash = true;
                        }
                    }
                    if (config.twoStatus == 1) {
                        if (App.getInstance().getDownAppUserTaskForTwoAct() == null) {
                            hadAppForTwoYuan = true;
                        }
                    }
                    if (hasAppForSmallCash || hadAppForTwoYuan) {
                        List<AppRecommend> list = config.appRecommendList;
                        if (list != null) {
                            List<UserTask> tasks = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                UserTask userTask = new UserTask();
                                AppRecommend appRecommend = list.get(i);
                                userTask.name = appRecommend.appName;
                                userTask.description = appRecommend.appDesc;
                                userTask.packageName = appRecommend.apkPackage;
                                userTask.url = appRecommend.downloadUrl;
                                userTask.smallImage = appRecommend.appLogo;
                                userTask.coin = appRecommend.coin;
                                userTask.greyLogo = appRecommend.greyLogo;
                                List<TaskEvent> events = new ArrayList<>();
                                TaskEvent taskEvent = new TaskEvent();
                                taskEvent.eventId = appRecommend.eventId + "";
                                events.add(taskEvent);
                                userTask.events = events;
                                tasks.add(userTask);
                            }
                            UserTask[] userTasks = TaskDownloadManager.getInstance().getUninstallAppTask(tasks);
                            if (userTasks != null) {
                                if (hasAppForSmallCash) {
                                    App.getInstance().setDownAppUserTaskForSmallAct(userTasks[0]);
                                    if (userTasks[0] != null) {
                                        Logger.i("choose small cash app: " + userTasks[0].name);
                                    }
                                }
                                if (hadAppForTwoYuan) {
                                    App.getInstance().setDownAppUserTaskForTwoAct(userTasks[1]);
                                    if (userTasks[1] != null) {
                                        Logger.i("choose two yuan app: " + userTasks[1].name);
                                    }
                                }
                            }
                        }
                    }
                    setData(config.tabTasks);
                    Logger.d("pushJump", "initConfig handleJump");
                    handleJump();
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                Logger.i("getconfig fail: code-" + code);
                ToastUtils.showCustomToast(MainA.this, msg);
                ParameterConfig config = ConfigUtils.getConfig();
                if (config != null) {
                    setData(config.tabTasks);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) { //做可能需要的业务参数请求
                return params;
            }
        });
    }

    private void initTab() {
        homeTabs.clear();
        // 添加2个默认的tab
        homeTabs.add(new MakeMoneyTab());
        homeTabs.add(new TypingTab());
        boolean hasConfigIconTab = false;
        ParameterConfig config = ConfigUtils.getConfig();
        boolean isShowBubble = false;
        int cornerCnt = 0;
        if (config != null) {
            List<UserTask> tabTasks = config.tabTasks;
            hasConfigIconTab = hasConfigTabIcon(tabTasks);
            for (UserTask task : tabTasks) {
                if ("G_GAME_CON_ANDROID".equals(task.code)) {
                    homeTabs.add(new EntertainmentTab());
                }
            }
        }
        // 添加我的tab
        homeTabs.add(new MeTab());
        homeTabMap.clear();
        for (IHomeTab homeTab : homeTabs) {
            homeTabMap.put(homeTab.getName(), homeTab);
        }
        pager.setOffscreenPageLimit(1);
        List<Fragment> fragments = new LinkedList<>();
        for (IHomeTab tab : homeTabs) {
            fragments.add(tab.getFragment());
        }
        if (homeAdapter == null) {
            homeAdapter = new HomeFragmentAdapter(getSupportFragmentManager());
        }
        pager.setAdapter(homeAdapter);
        homeAdapter.setUpTabs(fragments);
        tabLayout.setupWithViewPager(pager);

        initialPosition = initialPosition >= homeTabs.size() ? 0 : initialPosition;

        pager.setCurrentItem(initialPosition, false);
        for (int i = 0; i < homeTabs.size(); i++) {
            HomeTabView v = new HomeTabView(this);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(v);
                IHomeTab homeTab = homeTabs.get(i);
                homeTab.decorateBottomTab(v);
                if (homeTab instanceof EntertainmentTab) {
                    int val = (int) SPUtils.get(BaseApp.getContext(), "is_show_entertainment_bubble", 0);
                    if (ConfigUtils.getConfig() != null) {
                        isShowBubble = val == 1;
                        cornerCnt = ConfigUtils.getConfig().cornerCnt;
                        //娱乐页气泡暂不处理
                    }
                }

                if (hasConfigIconTab) {
                    setConfigTabIcon(homeTab);
                }
            }
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    if (homeTabs != null && homeTabs.size() > 0) {
                        HomeEvents.TabSelectEvent.send(homeTabs.get(i).getName());
                        checkPopConfig(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("loginStatus", UserUtils.isLogin() ? "1" : "0");
        CountUtil.doShow(App.getInstance(), 13, 96, reportMap);
    }

    private boolean hasConfigTabIcon(List<UserTask> tabTasks) {
        iconMap.clear();
        if (tabTasks != null) {
            int count = 0;
            for (UserTask task : tabTasks) {
                if ("G_TAB_MAKEMONEY_ANDROID".equals(task.code) && !TextUtils.isEmpty(task.icon) && !TextUtils.isEmpty(task.smallImage)) {
                    count++;
                    iconMap.put(task.code, task);
                }

                if ("G_TAB_TYPING_ANDROID".equals(task.code) && !TextUtils.isEmpty(task.icon) && !TextUtils.isEmpty(task.smallImage)) {
                    count++;
                    iconMap.put(task.code, task);
                }

                if ("G_TAB_ENTERTAINMENT_ANDROID".equals(task.code) && !TextUtils.isEmpty(task.icon) && !TextUtils.isEmpty(task.smallImage)) {
                    count++;
                    iconMap.put(task.code, task);
                }

                if ("G_TAB_ME_ANDROID".equals(task.code) && !TextUtils.isEmpty(task.icon) && !TextUtils.isEmpty(task.smallImage)) {
                    count++;
                    iconMap.put(task.code, task);
                }
            }

            if (count >= 4) {
                return true;
            }
            iconMap.clear();
        }
        return false;
    }

    private void setConfigTabIcon(IHomeTab homeTab) {
        if (homeTab instanceof MakeMoneyTab) {
            UserTask task = iconMap.get("G_TAB_MAKEMONEY_ANDROID");
            if (task != null) {
                homeTab.setTabIcon(task.smallImage, task.icon);
            }
        } else if (homeTab instanceof TypingTab) {
            UserTask task = iconMap.get("G_TAB_TYPING_ANDROID");
            if (task != null) {
                homeTab.setTabIcon(task.smallImage, task.icon);
            }
        } else if (homeTab instanceof EntertainmentTab) {
            UserTask task = iconMap.get("G_TAB_ENTERTAINMENT_ANDROID");
            if (task != null) {
                homeTab.setTabIcon(task.smallImage, task.icon);
            }
        } else if (homeTab instanceof MeTab) {
            UserTask task = iconMap.get("G_TAB_ME_ANDROID");
            if (task != null) {
                homeTab.setTabIcon(task.smallImage, task.icon);
            }
        }
    }

    @Override
    protected void initData() {
        checkPermission();
        if (!hasSetKeyboard()) {
            jumpToInputGuide();
        }
        ConfigHelper.reportKeyboardStatus(App.getInstance());
        AdSdkManager.getInstance().startReAdConfig();
        getGoldBoxConfig();
    }

    private void jumpToInputGuide() {
        startActivity(new Intent(this, InputMethodGuideActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Logger.e("CheckLife", "MainA onResume");
            App.useKeyboardInApp = true;
            Logger.d("MainA", "call onResume");
            saveAppTodayTime();
            checkScheme();
            boolean isActivate = BasePermissionUtils.checkInList(this);
            boolean isDefault = BasePermissionUtils.checkIsDefault(this);
            if (!isActivate || !isDefault) {
                Intent intent = new Intent();
                intent.setClass(this, InputMethodGuideActivity.class);
                startActivity(intent);
            }
            checkNeedPermission();

        } catch (Throwable e) {
            Logger.i(e.getMessage());
        }
    }

    private void checkNeedPermission() {
        if (needReCheckPermission) {
            needReCheckPermission = false;
            checkPermission();
        }
    }

    private void saveAppTodayTime() {
        long oldTime = (long) SPUtils.get(this, "APP_OPEN_TIME", 1000L);
        Logger.d("TimeLong", String.valueOf(oldTime));
        if (!TimeUtils.isToDay(oldTime)) {//如果跟今天是同一天,就不处理
            //不是同一天，清空数据
            Logger.d("TimeLong", "is new day");
            TimingUtil.clearStartTimeCalculate();
            SPUtils.put(this, "APP_OPEN_TIME", System.currentTimeMillis());
        } else {
            Logger.d("TimeLong", "is same day");
        }
    }

    private void setData(List<UserTask> tabTasks) {
        try {
            showAdPop();

            uploadCrossData();
            softKeyBoardListener = new SoftKeyBoardListener(this);
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    layoutEdi.requestFocus();
                    testEdi.setVisibility(View.VISIBLE);
                    layoutEdi.setVisibility(View.VISIBLE);

                }

                @Override
                public void keyBoardHide(int height) {
                    layoutEdi.clearFocus();
                    testEdi.setVisibility(View.GONE);
                    layoutEdi.setVisibility(View.GONE);
                    HomeEvents.TabRefreshEvent.send("me");

                }
            });
            if (homeTabs != null && homeTabs.size() > 0) {
                boolean hasConfigIconTab = hasConfigTabIcon(tabTasks);
                boolean showTips;
                int coinBubbleCount;
                for (int i = 0; i < homeTabs.size(); i++) {
                    if (tabLayout.getTabAt(i) != null) {
                        IHomeTab homeTab = homeTabs.get(i);
                        if (homeTab instanceof EntertainmentTab) {
                            int val = (int) SPUtils.get(BaseApp.getContext(), "is_show_entertainment_bubble", 0);
                            if (ConfigUtils.getConfig() != null) {
                                showTips = val == 1;
                                coinBubbleCount = ConfigUtils.getConfig().cornerCnt;
                            }
                        }
                        if (hasConfigIconTab) {
                            setConfigTabIcon(homeTab);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void getScreenData() {
        HomePopWindowManager.getInstance().clearShowState();
        if (!App.getInstance().checkIsFirstLaunchApp()) {
            //首次启动不弹配置弹框
            SwipeControlViewPager swipeControlViewPager = pager;
            int position = swipeControlViewPager != null ? swipeControlViewPager.getCurrentItem() : 0;
            checkPopConfig(position);
        }
    }

    private void checkPopConfig(int index) {
        final int position = HomePopWindowManager.getInstance().getPositionByIndex(index);
        List<PopConfigResponse.PopConfig> list = HomePopWindowManager.getInstance().getPopConfig();
        if (list == null || list.isEmpty()) {
            return;
        }

        boolean isShowRewardPop = getIntent().getBooleanExtra("key_time_reward", false);
        boolean keyboardReward = HomePopWindowManager.getInstance().isFromKeyBoradTimeWard;
        if (isShowRewardPop || keyboardReward) {
            HomePopWindowManager.getInstance().isFromKeyBoradTimeWard = false;
            return;
        }
        PopConfigResponse.PopConfig config = HomePopWindowManager.getInstance().getPopConfigByPosition(position);
        if (config == null) {
            return;
        }
        displayConfigPop(config);
    }

    private void displayConfigPop(PopConfigResponse.PopConfig config) {
        if (StringUtils.isEmpty(config.getBackImg())) {
            return;
        }
        ActiveConfigDialog.newInstance(config).show(getSupportFragmentManager());
        HashMap<String, String> mapStr = new HashMap<>();
        mapStr.put("id", config.getId());
        CountUtil.doShow(App.getInstance(), 66, 677, mapStr);
        HomePopWindowManager.getInstance().setPosShow(config.getId(), config.getPosition());
    }

    public void hideKeyBoard() {
        if (KeyBoardUtils.isKeybordActive(MainA.this, testEdi)) {
            KeyBoardUtils.closeKeybord(testEdi, MainA.this);
        }
    }

    public void showKeyBoard() {
        boolean isActivate = BasePermissionUtils.checkInList(this);
        boolean isDefault = BasePermissionUtils.checkIsDefault(this);
        if (!isActivate) {
            Intent intent = new Intent();
            intent.putExtra("isNeedAnimation", false);
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
        } else if (isDefault) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    testEdi.setVisibility(View.VISIBLE);
                    testEdi.requestFocus();
                    KeyBoardUtils.openKeybord(testEdi, MainA.this);
                }
            });
        }
    }

    private void showAdPop() {
        try {
            isShowGoldPop = getIntent().getBooleanExtra(ConstantLib.IS_SHOW_AD_IN_MAIN, false);
            if (isShowGoldPop) {
                int pageType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
                TaskInfo taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
                Logger.d("VideoAd", "in mainA pageType:" + pageType);
                if (pageType == 19) {
                    AdSdkManager.getInstance().showGoldBoxPop(this, viewContent, taskInfo, true);
                } else if (pageType == 30) {
                    taskInfo.isRedPackage = true;
                    AdSdkManager.getInstance().showAdV2(1, pageType, taskInfo, null, null);
                } else {
                    AdSdkManager.getInstance().showAdV2(1, pageType, taskInfo, null, null);
                }
                getIntent().putExtra(ConstantLib.IS_SHOW_AD_IN_MAIN, false);
            }

            boolean isFromNotification = getIntent().getBooleanExtra("NOTIFICATION_CLICK", false);
            if (isFromNotification) {
                CountUtil.doCount(App.getInstance(), 8, 122);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkScheme() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();

            if (uri == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            String page = uri.getQueryParameter("page");
            String channel = uri.getQueryParameter("channel");
            String advertisementId = uri.getQueryParameter("advertisementId");
            String fromqd = uri.getQueryParameter("fromqd");
            String id = uri.getQueryParameter("id");

            if (!StringUtils.isEmpty(page)) {
                map.put("page", page);
            }
            if (!StringUtils.isEmpty(channel)) {
                map.put("channel", channel);
            }
            if (!StringUtils.isEmpty(advertisementId)) {
                map.put("advertisementId", advertisementId);
            }
            if (!StringUtils.isEmpty(fromqd)) {
                map.put("fromqd", fromqd);
            }
            if (!StringUtils.isEmpty(id)) {
                map.put("id", id);
            }

            if ("me".equals(page)) {
                pager.setCurrentItem(TAB_INDEX_ME);
            } else if ("typing".equals(page)) {
                pager.setCurrentItem(TAB_INDEX_TYPING);
            } else if ("money".equals(page)) {
                pager.setCurrentItem(TAB_INDEX_MAKE_MONEY);
            } else if ("entertainment".equals(page)) {
                pager.setCurrentItem(TAB_INDEX_ENTERTAINMENT);
            } else if ("expression".equals(page)) {
                jumpToEmotionAlbum();
            } else if ("h5".equals(page) && isOwnPage(uri.getQueryParameter("url"))) {
                //打开h5页面
                String url = uri.getQueryParameter("url");
                String urlLabel = uri.getQueryParameter("urlLabel");

                Bundle bundle = new Bundle();
                bundle.putBoolean("key_h5_is_fullscreen", true);

                if (!StringUtils.isEmpty(urlLabel)) {
                    map.put("urlLabel", urlLabel);
                }

                if (!StringUtils.isEmpty(url)) {
                    map.put("url", url);
                }

                Map<String, Object> extra = new HashMap<>();
                extra.put("tkid", InnoMain.loadInfo(this));
                extra.put("page", page);
                bundle.putSerializable("params", (HashMap<String, Object>) extra);

                StringBuilder builder = new StringBuilder(url);

                if (url != null && url.contains("?")) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }

                builder.append("channel=").append(channel);

                java.util.logging.Logger.getLogger("MainA").info(String.format("scheme = %s", builder.toString()));

                bundle.putString("key_h5_url", builder.toString());
                GoPageUtil.jumpToActivity(this, TaskWebViewActivity.class, bundle);
            }

            CountUtil.doShow(71, 912, map);

            getIntent().setData(null);
        }
    }

    /**
     * A link from outside opens only the app's own pages: http or https on the server's host.
     */
    private static boolean isOwnPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        String host = Uri.parse(Urls.getBaseUrl()).getHost();
        return ("http".equalsIgnoreCase(page.getScheme()) || "https".equalsIgnoreCase(page.getScheme()))
                && host != null && host.equalsIgnoreCase(page.getHost());
    }

    private void jumpToEmotionAlbum() {
        Intent intent = new Intent(this, EmotionAlbumRecomdActivity.class);
        intent.putExtra("FROM_KEY_K", 4);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String pushAction = intent.getAction();
        if (ACTION_DAILY_TASK.equals(pushAction)) {
            selectDailyTaskTab();
        }
        setIntent(intent);
        DeepNLinkUtil.parseLinkUri(this);
        showAdPop();
        boolean isShowKeyBoard = getIntent().getBooleanExtra(Constants.IS_SHOW_KEYBOARD, false);
        Logger.d("MainA", "call onNewIntent isShowKeyBoard>>>>>>" + isShowKeyBoard);
        if (isShowKeyBoard) {
            showKeyBoard();
        } else {
            Logger.d("pushJump", "onNewIntent handleJump");
            handleJump();
            handleTaskJump();
        }
    }

    private PushExtraDataEntity getPushData() {
        try {
            PushExtraDataEntity pushMsg = getIntent().getParcelableExtra("pushMsg");
            String taskId = getIntent().getStringExtra("taskId");
            String messageId = getIntent().getStringExtra("messageId");
            if (pushMsg == null) {
                pushMsg = new PushExtraDataEntity();
                String pushType = getIntent().getStringExtra("jumpType");
                String pushSubType = getIntent().getStringExtra("subType");
                String pushTitle = getIntent().getStringExtra("wTitle");
                String pushJumpUrl = getIntent().getStringExtra("jumpUrl");
                String pushTaskCode = getIntent().getStringExtra("taskCode");
                pushMsg.setType(pushType);
                pushMsg.setUrl(pushJumpUrl);
                pushMsg.setTitle(pushTitle);
            }
            return pushMsg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void handleJump() {
        PushExtraDataEntity pushExtraDataEntity = getPushData();
        if (pushExtraDataEntity == null) {
            return;
        }
        if (!StringUtils.isEmpty(pushExtraDataEntity.getType())) {
            switch (StringUtils.parseInt(pushExtraDataEntity.getType())) {
                case 1://赚钱页
                    pager.setCurrentItem(TAB_INDEX_MAKE_MONEY);
                    break;
                case 3:  // 娱乐页
                    pager.setCurrentItem(2);
                    break;
                case 4:  // 我的页面
                    pager.setCurrentItem(3);
                    break;
                case 5://提现页面
                    if (UserUtils.isLogin()) {
                        GoPageUtil.jumpToForUpEvent(this, CashActivity.class, null, "0");
                    } else {
                        GoPageUtil.jumpToForUpEvent(this, LoginActivity.class, CashActivity.class, "1");
                    }
                    break;
                case 7:  // 跳转到H5页面
                    Bundle bundle = new Bundle();
                    bundle.putString("key_h5_url", pushExtraDataEntity.getUrl());
                    GoPageUtil.jumpToActivity(this, TaskWebViewActivity.class, bundle);
                    break;
                case 9: // 打开H5页面
                    Intent intentH5 = new Intent(this, TaskWebViewActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("key_h5_url", pushExtraDataEntity.getUrl());
                    intentH5.putExtras(bundle1);
                    startActivity(intentH5);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Logger.i("CardFloatWindow onClick");
    }

    @Override
    public void onPause() {
        Logger.i("CheckLife", "MainA onPause");
        super.onPause();
        if (testEdi != null) {
            KeyBoardUtils.closeKeybord(testEdi, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.INPUT_METHOD_CHANGED");
        registerReceiver(inputReceived, filter);
    }

    @Override
    protected void onStop() {
        Log.i("CheckLife", "MainA onStop");
        super.onStop();
        try {
            unregisterReceiver(inputReceived);
        } catch (Exception ignore) {

        }
    }

    private BroadcastReceiver inputReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                if (BasePermissionUtils.checkIsDefault(MainA.this)) {
                    testEdi.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyBoard();
                        }
                    }, 300);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        Log.i("CheckLife", "MainA onDestroy");
        if (App.getInstance().checkIsFirstLaunchApp()) {
            SPUtils.put(this, "FIRST_LANUCH_APP", false);
        }
        boolean isActivate = BasePermissionUtils.checkInList(this);
        boolean isDefault = BasePermissionUtils.checkIsDefault(this);
        Map<String, String> map = new HashMap<>();
        map.put("loadKeyboard", isActivate ? "1" : "0");
        map.put("defaultKeyboard", isDefault ? "1" : "0");
        CountUtil.doCount(App.getInstance(), 8, 45, map);
        ShareManager.getInstance().onDestory(this);
        EventBus.getDefault().unregister(this);
        if (softKeyBoardListener != null) {
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(null);
            softKeyBoardListener = null;
        }

        if (homeTabs !=null) {
            homeTabs.clear();
            homeTabs = null;
        }

        if (homeTabMap != null) {
            homeTabMap.clear();
            homeTabMap = null;
        }
        PublicDialogUtils.getInstance().onDestory();
        AdFactory.getInstance().unBindAdListener();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityStack.getInstance().finishAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveKeyboardEvent(HomeEvents.EmbeddedKeyboardEvent event) {
        if (event.action == 1) {
            showKeyBoard();
        } else if (event.action == 2) {
            hideKeyBoard();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void switchTabEvent(HomeEvents.TabSwitchEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        for (int i = 0; i < homeTabs.size(); i++) {
            IHomeTab homeTab = homeTabs.get(i);
            if (homeTab.getName().equals(event.name)) {
                pager.setCurrentItem(i, true);
                if (homeTab instanceof TypingTab && event.isFromKeyboard) {
                    HomeEvents.TabSelectEvent.send(event.name, true);
                }
                break;
            }
        }
    }

    public void jumpToMakeMoneyTab() {
        try {
            if (pager == null) {
                return;
            }
            pager.setCurrentItem(TAB_INDEX_MAKE_MONEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void doShare(ShareEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doShowOpenActivityPermission(ShowOpenPermissionEvent event) {
        showOpenActivityPermission = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabResetPosition(CashEvent event) {
        this.selectTab(TAB_INDEX_TYPING);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMainEnterViewEvent(MainEnterViewEvent event) {
        updateAppSuspensionConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishMainEnterViewEvent(MainFinishEvent event) {
        if (BaseApp.useInAppForGoldBack) {
            return;
        }
        try {
            viewContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        } catch (Exception e) {
            finish();
        }
    }

    @JavascriptInterface
    public void uploadEventNew(String keyen, String maps) {
        int key = Integer.valueOf(keyen);
        switch (key) {
            case 155:
                Map<String, String> map155 = new HashMap<>();
                map155.put("type", maps);
                CountUtil.doCount(App.getInstance(), 13, key, map155);
                break;
            case 163:
                try {
                    Map<String, String> map163 = JsonUtil.objectFromJson(maps, Map.class);
                    CountUtil.doCount(App.getInstance(), 13, key, map163);
                } catch (Exception e) {
                    Logger.i(e.getMessage());
                }
                break;
            case 222:
            case 223:
            case 238:
                CountUtil.doCount(App.getInstance(), 13, key);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCurrentTabTracker() {
        try {
            int position = pager.getCurrentItem();
            String name = homeTabs.get(position).getName();
            switch (name) {
                case "makeMoney":
                    return 1;
                case "entertainment":
                    return 2;
                case "me":
                    return 3;
                default:
                    return 0;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void updateConfigInfo() {
        updateAppSuspensionConfig();
    }

    private void updateAppSuspensionConfig() {

    }

}
