/*
 * Runs the launch screen. Until a stored policy flag is true, it shows the policy dialog. After
 * that, it either requests an open ad or, on the first open of the install, goes straight to
 * goNext. Ad callbacks from OpenAdVertisWidget pick the visible container by ad channel, and empty
 * or missing ads fall through to jumpToMainDelay, which calls goNext after 300 ms. goNext waits
 * for the trial mode callback. On a first open it then routes to the input method guide unless the
 * input method is both listed and default; otherwise jumpToMain picks the user mode guide or
 * MainA.
 */
package com.qualavel.client.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.FxSplashEvent;
import com.qualavel.adlib.widget.IOpenAdCallback;
import com.qualavel.adlib.widget.OpenAdVertisWidget;
import com.qualavel.client.App;
import com.qualavel.client.PolicyLaunchTask;
import com.qualavel.client.R;
import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.guide.UserModeGuideActivity;
import com.qualavel.client.presenter.GuidePresenter;
import com.qualavel.client.ui.view.IGuideView;

import common.CheatInitMonitorListener;
import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.helper.ITrialModeL;
import common.support.helper.ProcessKVHelper;
import common.support.helper.TrialModeHelper;
import common.support.model.AdBean;
import common.support.model.TrialModeResponse;
import common.support.operation.ActivateAction;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.PermissionUtils;
import common.support.utils.PolicyUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launch screen flow: policy dialog first, then either an open ad or the input method check,
 * ending in the user mode guide or MainA.
 */
public class GuideActivity extends BaseMvpActivity<IGuideView, GuidePresenter> implements IGuideView, IOpenAdCallback {

    /**
     * Gets this activity as its IOpenAdCallback in initViews, so ad results arrive in onGetAdInfo
     * and the onOpenAd methods; it is released in onDestroy.
     */
    private OpenAdVertisWidget openAdVerView;
    private FrameLayout splashContainer;

    private boolean isClickAd = false;
    /**
     * Starts true but is overwritten before goNext can run, either by initData or by the policy
     * agree callback; goNext reads it to decide whether the input method check applies.
     */
    private boolean isFirstOpen = true;

    /**
     * True between onStart and onStop.
     */
    private boolean isActivityFront = false;

    /**
     * Last ad handed to onGetAdInfo; onEvent reports clicks against it, so it is still null if a
     * click event arrives before any ad.
     */
    private AdEntity curAdEntity;

    private LinearLayout containerFX;
    private LinearLayout fxSplashView;
    /**
     * Shared by requestPermissions and onRequestPermissionsResult; only results carrying this code
     * are counted.
     */
    private static final int REQUEST_PERMISSION_GDT = 1001;
    private View img_bg;

    @Override
    protected GuidePresenter createPresenter() {
        return new GuidePresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splash_v1;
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
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, as a theme must be set before views are inflated.
        setTheme(R.style.QuAppTheme_AppTheme);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEvent receives FxSplashEvent only while
        // registered.
        EventBus.getDefault().register(this);
        UserModeUtils.refreshUserMode(getApplicationContext());
        ImmersionBar.with(this).transparentStatusBar().init();//透明状态栏
        BrinotiaPushMethod.launcher(this);
        reportPushEvent();
    }


    @Override
    protected void initViews() {
        img_bg = findViewById(R.id.img_bg);
        splashContainer = findViewById(R.id.container_splash);
        containerFX = findViewById(R.id.container_fx);
        fxSplashView = findViewById(R.id.ll_fsa);
        openAdVerView = findViewById(R.id.openAdVerView);
        openAdVerView.setOpenAdCallback(this);
    }


    @Override
    protected void initData() {
        // isFirstOpen() clears the stored flag on its first call, so it is read once, after the
        // policy is agreed, and cached; any later call in this install returns false.
        // Nothing else starts until "i_a_p" is stored as true, neither the ad request nor goNext.
        boolean isAgreePolicy = ProcessKVHelper.getBoolean("i_a_p", false);
        if (!isAgreePolicy) {
            openPolicyDialog();
        } else {
            isFirstOpen = isFirstOpen();
            if (isFirstOpen) {
                goNext();
            } else {
                openAdVerView.requestAdWhenLauncherApp();
            }
        }
    }


    public void openPolicyDialog() {
        PolicyUtils.showPolicyDialog(GuideActivity.this, true, null, new PolicyUtils.PolicyAgreeClick() {
            @Override
            public void onAgreePolicy() {
                // Stored before goNext, so a later launch skips the dialog; isFirstOpen is then
                // read and cached, which also clears its stored flag.
                ProcessKVHelper.saveBoolean("i_a_p", true);
                isFirstOpen = isFirstOpen();

                // If the antispam init has already finished, goNext runs now; otherwise
                // PolicyLaunchTask runs and goNext waits for onCheatInitFinished.
                if (BaseApp.getContext().antispamInit) {
                    goNext();
                } else {
                    PolicyLaunchTask.executeTask(new CheatInitMonitorListener() {
                        @Override
                        public void onCheatInitFinished() {
                            goNext();
                        }
                    });
                }
            }
        });
    }


    /**
     * Below API 23 it returns false without requesting anything; from API 23 it starts
     * checkAndRequestPermission and returns true whatever happens, since the flow continues later
     * through goNext.
     */
    private boolean checkPostPermission() {
        boolean needCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!needCheck) {
            return false;
        }
        checkAndRequestPermission();
        return true;
    }

    /**
     * 6.0以上系统直接请求权限
     */
    private void checkAndRequestPermission() {
        // Each permission not yet granted is added, so the list holds zero, one or two entries.
        List<String> lackedPermission = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 权限都已经有了，直接进入下一步
        if (lackedPermission.size() == 0) {
            goNext();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, REQUEST_PERMISSION_GDT);
            // Counts the request being shown as event 408; the answer is counted as 409 in
            // onRequestPermissionsResult.
            CountUtil.doCount(App.getInstance(), 7, 408, null);
        }
    }

    /**
     * 如果没有输入法授权成功，1秒后跳转输入法授权页面，需要设置两种缺一不可
     */
    private boolean checkInputGuide() {
        // Returns true only when both checks pass; on false the input guide is already scheduled,
        // so the caller must not navigate as well.
        boolean isInList = BasePermissionUtils.checkInList(this);
        boolean checkIsDefault = BasePermissionUtils.checkIsDefault(this);
        if (!isInList || !checkIsDefault) {
            //任一项未设置
            startInputGuideDelay();
            return false;
        }
        return true;
    }

    private void startInputGuideDelay() {
        // The delayed task finishes this activity after starting InputMethodGuideActivity, so
        // GuideActivity does not stay beneath it.
        new Handler(getMainLooper()).postDelayed(() -> {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, InputMethodGuideActivity.class);
            startActivity(intent);
            finish();
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限上报
        if (requestCode == REQUEST_PERMISSION_GDT) {
            HashMap<String, String> permissionMap = new HashMap<>();
            // type is "1" when any result is not granted and "0" when all are; for example,
            // grantResults {GRANTED, DENIED} reports "1".
            if (!PermissionUtils.hasAllPermissionsGranted(grantResults)) {
                permissionMap.put("type", "1");
            } else {
                //权限全部授予
                permissionMap.put("type", "0");
            }
            CountUtil.doCount(App.getInstance(), 7, 409, permissionMap);
        }
        // goNext runs for every request code and whether or not permissions were granted, so the
        // flow continues even when the user refuses.
        goNext();
        //上报设备IMEI
        ActivateAction.getInstance().onGetImei(DeviceUtils.getDeviceId(getApplicationContext()));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onGetAdInfo(AdEntity adEntity) {
        // A null ad skips display and continues after the 300 ms delay.
        if (adEntity == null) {
            jumpToMainDelay();
            return;
        }

        // Any Throwable from switchView or displayOpenAd is printed and not rethrown, and no
        // navigation follows in that case.
        try {
            curAdEntity = adEntity;

            switchView(adEntity);
            displayOpenAd(adEntity);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取本地开屏资源数据
     *
     * @param adBean data
     */
    @Override
    public void onGetLocalAdInfo(AdBean adBean) {
        // Only the empty cases act: a null bean, null or empty data, or a first item without
        // imageUrl continue after the delay, while a usable local ad changes nothing here.
        if (adBean == null || adBean.data == null || adBean.data.size() == 0 || TextUtils.isEmpty(adBean.data.get(0).imageUrl)) {
            jumpToMainDelay();
        }
    }

    /**
     * 显示自有开屏广告
     *
     * @param adBean data
     */
    @Override
    public void onOpenAdWithOwnerSelf(AdBean adBean) {
        if (adBean == null || adBean.data == null || adBean.data.size() == 0 || TextUtils.isEmpty(adBean.data.get(0).imageUrl)) {
            jumpToMainDelay();
            return;
        }
        // The background image is hidden so the ad drawn by openAdVerView shows through.
        img_bg.setVisibility(View.GONE);
        if (openAdVerView != null) {
            openAdVerView.setVisibility(View.VISIBLE);
            openAdVerView.showOwnerSelfAd(adBean);
        }
    }

    @Override
    public void onOpenAdWithCpc(AdEntity adEntity) {
        if (adEntity == null) {
            jumpToMainDelay();
            return;
        }
        // Channels 6 and 13 are drawn by openAdVerView as a CPC ad; any other channel goes through
        // switchView and displayOpenAd, as in onGetAdInfo.
        if (adEntity.getAdChannel() == 6 || adEntity.getAdChannel() == 13) {
            img_bg.setVisibility(View.GONE);
            //CPC开屏广告
            openAdVerView.showCpcOpenAd(adEntity);
        } else {
            switchView(adEntity);
            displayOpenAd(adEntity);
        }
    }

    @Override
    public void onSkip() {
        jumpToMain();
    }


    private void displayOpenAd(AdEntity adEntity) {
        // Only channel 12 is filled here; every other channel, including 2, continues to goNext
        // after 300 ms.
        if (adEntity.getAdChannel() == 12) {
            fillFsaAd(adEntity);
        } else {
            jumpToMainDelay();
        }
    }

    private void fillFsaAd(@NonNull AdEntity adEntity) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FxSplashEvent single) {
        // A close event leaves the screen at once, and a click is collected against curAdEntity
        // through the presenter; other event types are ignored.
        if ("onClose".equals(single.getEventType())) {
            jumpToMain();
        } else if ("onClick".equals(single.getEventType())) {
            mPresenter.collectClickData(curAdEntity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void jumpToMainDelay() {
        // Schedules goNext rather than jumpToMain, so the trial mode fetch and the first open
        // check still run after the delay.
        new Handler(getMainLooper()).postDelayed(this::goNext, 300);
    }

    private void switchView(@NonNull AdEntity adEntity) {
        // Channel 2 shows splashContainer alone, and channel 12 shows it together with
        // containerFX; both hide openAdVerView, and any other channel leaves visibility unchanged.
        if (adEntity.getAdChannel() == 2) {
            openAdVerView.setVisibility(View.GONE);
            splashContainer.setVisibility(View.VISIBLE);
            containerFX.setVisibility(View.GONE);
        } else if (adEntity.getAdChannel() == 12) {
            openAdVerView.setVisibility(View.GONE);
            splashContainer.setVisibility(View.VISIBLE);
            containerFX.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityFront = false;
    }

    private void reportPushEvent() {
        if (getIntent() != null && getIntent().getBooleanExtra("isFromPush", false)) {
            getIntent().getStringExtra("messageId");
            getIntent().getStringExtra("taskId");
        }
    }

    private void goNext() {
        // isTrialMode and mTrialModeData are not read here; navigation continues once the callback
        // fires.
        TrialModeHelper.getTrialMode(new ITrialModeL() {
            @Override
            public void onGetTrialMode(boolean isTrialMode, TrialModeResponse.Data mTrialModeData) {
                // On a first open, navigation depends on checkInputGuide: when it returns false,
                // the delayed input guide starts instead of jumpToMain.
                if (isFirstOpen) {
                    if (checkInputGuide()) {
                        jumpToMain();
                    }
                } else {
                    jumpToMain();
                }

            }
        }, false);

    }

    /**
     * 是否首次打开
     *
     * @return 判断结果
     */
    private boolean isFirstOpen() {
        // Defaults to true when the key has never been written, so the first call after install
        // returns true and writes false, and every later call returns false.
        boolean isFirst = SPUtils.getBoolean(BaseApp.getContext(), "k_i_f_o_p", true);
        if (isFirst) {
            SPUtils.putBoolean(BaseApp.getContext(), "k_i_f_o_p", false);
        }
        return isFirst;
    }

    private void jumpToMain() {
        // If the user mode is unset, UserModeGuideActivity opens instead of MainA; this
        // activity finishes in both cases.
        if (UserModeUtils.isUserModeUnset(getApplicationContext())) {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, UserModeGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(GuideActivity.this, MainA.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null from here on; onEvent uses it for click events, and the EventBus
        // unregister below stops further deliveries.
        mPresenter.onDestroy();
        mPresenter = null;
        if (openAdVerView != null) {
            openAdVerView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }
}
