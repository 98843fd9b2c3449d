/*
 * Guides the user through enabling this keyboard in the system input-method list and making it the
 * default, then hands off to MainA. Two cached flags, checkInList and checkIsDefault, pick the
 * step on screen: second() highlights the first button, third() the second, and fourth() leaves
 * for MainA. The flags are refreshed in onCreate, onResume, delayed runnables and an
 * INPUT_METHOD_CHANGED receiver. The active button pulses through a heartbeat chain of two
 * animator listeners that share tempLayout and heartBeating. In parallel, onCreate requests
 * phone-state and storage permissions, then reports the device through initAdActive, with dialogs
 * for denied or permanently denied permissions.
 */
package com.qualavel.client.ui;

import android.Manifest;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.App;
import com.qualavel.client.R;
import common.support.model.BaseResponse;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import com.qualavel.client.tools.GoPageUtil;
import common.support.utils.Logger;
import common.support.utils.PhoneInfoUtil;
import common.support.utils.SPUtils;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.base.BaseActivity;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

//新引导页
//1,已加入输入法列表&默认全键盘
//2,已加入输入法列表且非默认
//3,未加入列表
public class StartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the main-thread poster for most delayed runnables, so initViews must bind it before
     * onCreate and initData post to it.
     */
    private GifImageView aniGifBg;
    private LinearLayout tvStartBtnFirst;
    private LinearLayout tvStartBtnSecond;
    private LinearLayout layoutBottomTip;
    /**
     * Cached results of PermissionUtils.checkInList and checkIsDefault. onCreate, checkStatus,
     * first's runnable, onResume and the receiver all overwrite them, so a delayed runnable reads
     * whichever value was written last.
     */
    private boolean checkInList;
    private boolean checkIsDefault;
    private TextView threeCoinNumerTv;
    /**
     * Reward from ParameterConfig, read 2 seconds after initData; each of the two step buttons
     * shows half of it.
     */
    private int giftCoinNumber;
    /**
     * Assigned by showD and dismissed either by cdTimer after 8 seconds or by onResume; it stays
     * null until the second button has been tapped.
     */
    private DialogFragment dialogFragment;
    private TextView secondGold;
    private TextView second_gold_txt;
    private TextView second_txt;
    private TextView firstGold;
    private TextView first_txt;
    private TextView first_gold_txt;
    /**
     * Set when the user leaves for this app's details page in Settings, so onResume re-runs the
     * permission check on return; every permission result clears it first.
     */
    private boolean isPermissionOpenToSetting = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainA instead of the previous screen; returning true consumes the key so
        // the default handling in super does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GoPageUtil.jumpToActivity(this, MainA.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GoPageUtil.jumpToActivity(StartActivity.this, MainA.class);
        finish();
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request starts before the input-method check; below API 23
        // checkPermission does nothing.
        checkPermission();

        Logger.d("PermissionsResult", "onCreate");
        checkInList = PermissionUtils.checkInList(this);
        checkIsDefault = PermissionUtils.checkIsDefault(this);
        // When setup is already complete, a second copy of this screen launched on top of an
        // existing task (not the task root, or brought to front) closes at once.
        if (checkInList && checkIsDefault) {
            //启动界面已存在并且加入列表并且选中，结束本Activity
            if (!isTaskRoot()) {
                finish();
                return;
            }
            if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        }
        Logger.d("StartActivity", "call onCreate");

        // Reports the setup state one second after creation, re-queried with the App context
        // rather than taken from the fields; e.g. enabled but not default sends loadKeyboard "1"
        // and defaultKeyboard "0".
        aniGifBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean checkInList = PermissionUtils.checkInList(App.getInstance());
                boolean checkIsDefault = PermissionUtils.checkIsDefault(App.getInstance());
                HashMap<String, String> map = new HashMap<>();
                map.put("loadKeyboard", checkInList ? "1" : "0");
                map.put("defaultKeyboard", checkIsDefault ? "1" : "0");
                CountUtil.doCount(App.getInstance(), 8, 44, map);
            }
        }, 1000);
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
    protected int getContentView() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        aniGifBg = (GifImageView) findViewById(R.id.aniGifBg);
        tvStartBtnFirst = (LinearLayout) findViewById(R.id.tvStartBtnFirst);
        tvStartBtnSecond = (LinearLayout) findViewById(R.id.tvStartBtnSecond);
        layoutBottomTip = (LinearLayout) findViewById(R.id.layoutBottomTip);
        threeCoinNumerTv = findViewById(R.id.threeCoinNumerTv);
        second_txt = (TextView) findViewById(R.id.second_txt);
        secondGold = (TextView) findViewById(R.id.secondGold);
        second_gold_txt = (TextView) findViewById(R.id.second_gold_txt);
        firstGold = (TextView) findViewById(R.id.firstGold);
        first_txt = (TextView) findViewById(R.id.first_txt);
        first_gold_txt = (TextView) findViewById(R.id.first_gold_txt);
        tvStartBtnFirst.setOnClickListener(this);
        tvStartBtnSecond.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // first() schedules the visibility update and the auto-exit; the reward is read later, 2
        // seconds on, in this runnable.
        first();
        threeCoinNumerTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                ParameterConfig parameterConfig = ConfigUtils.getConfig();
                // With no config the reward labels keep their layout text and giftCoinNumber stays
                // 0.
                if (null != parameterConfig) {
                    giftCoinNumber = parameterConfig.keyboardSettingsEventCoin;
                    threeCoinNumerTv.setText(String.valueOf(giftCoinNumber));
                    // Integer division splits the reward between the two steps: 100 gives 50 each,
                    // and an odd 101 also gives 50 each.
                    firstGold.setText(String.valueOf(giftCoinNumber / 2));
                    secondGold.setText(String.valueOf(giftCoinNumber / 2));
                }
            }

        }, 2000);
    }


    /**
     * Heartbeat tuning: scaleXBy adds 0.02, so a view at scale 1.0 grows to 1.02 and back, with 80
     * ms per phase (the repeat grow phases use duration * 2 = 160 ms).
     */
    private static final float DEFAULT_SCALE_FACTOR = 0.02f;
    private static final int DEFAULT_DURATION = 80;
    float scaleFactor = DEFAULT_SCALE_FACTOR;
    float reductionScaleFactor = -DEFAULT_SCALE_FACTOR;
    int duration = DEFAULT_DURATION;
    /**
     * Shared by both listeners with tempLayout: only one layout pulses at a time, and once
     * heartBeating is false no new beat is started.
     */
    private boolean heartBeating = false;
    /**
     * Counts completed shrink phases; its parity chooses between an immediate next beat and a
     * 3-second pause.
     */
    private int animationCount = 0;
    /**
     * When a grow ends, the same view shrinks by the same amount, so its scale returns to where it
     * began; setListener swaps in scaleDownListener for the next end.
     */
    private final Animator.AnimatorListener scaleUpListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (tempLayout != null) {
                tempLayout.animate().scaleXBy(reductionScaleFactor).scaleYBy(reductionScaleFactor).setDuration(duration)
                        .setListener(scaleDownListener);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    private final Animator.AnimatorListener scaleDownListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (heartBeating) {
                // pause for 3 seconds after every second beat
                animationCount++;
                // Trace from start(): grow 80 ms, shrink 80 ms, count 1 is odd so grow again at
                // 160 ms; shrink, count 2 is even so wait 3000 ms. The result is two beats
                // followed by a pause.
                if (animationCount % 2 != 0) {
                    if (tempLayout != null) {
                        tempLayout.animate().scaleXBy(scaleFactor).scaleYBy(scaleFactor).setDuration(duration * 2)
                                .setListener(scaleUpListener);
                    }
                } else {
                    if (tempLayout != null) {
                        tempLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both flags are checked again after the wait because stop() may
                                // have run during the 3 seconds.
                                if (heartBeating && tempLayout != null) {
                                    tempLayout.animate().scaleXBy(scaleFactor).scaleYBy(scaleFactor).setDuration(duration * 2)
                                            .setListener(scaleUpListener);
                                }
                            }
                        }, 3000);
                    }
                }
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private LinearLayout tempLayout;

    /**
     * Entry point for the pulse: true starts it on the given layout, false stops it.
     */
    public void toggle(LinearLayout zoomOut, boolean heart) {
        if (heart) {
            start(zoomOut);
        } else {
            stop(zoomOut);
        }
    }

    /**
     * Takes over the shared state, so starting on another layout moves the pulse target to that
     * layout.
     */
    public void start(LinearLayout zoomOut) {
        heartBeating = true;
        zoomOut.animate().scaleXBy(scaleFactor).scaleYBy(scaleFactor).setDuration(duration)
                .setListener(scaleUpListener);
        tempLayout = zoomOut;
    }

    /**
     * Clears the shared state whichever layout is passed, so stopping either button stops the
     * chain on the current one at its next end callback.
     */
    public void stop(LinearLayout zoomOut) {
        zoomOut.clearAnimation();
        heartBeating = false;
        tempLayout = null;
    }

    /**
     * Runtime permission requests apply only from API 23 (M).
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }
    }

    /**
     * Reads both flags now, then 2 seconds later hides the two buttons and the bottom tip if setup
     * is complete, or shows them otherwise.
     */
    private void checkStatus() {
        checkInList = PermissionUtils.checkInList(this);
        checkIsDefault = PermissionUtils.checkIsDefault(this);
        aniGifBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkInList && checkIsDefault) {
                    layoutBottomTip.setVisibility(View.INVISIBLE);
                    tvStartBtnFirst.setVisibility(View.INVISIBLE);
                    tvStartBtnSecond.setVisibility(View.INVISIBLE);
                } else {
                    tvStartBtnFirst.setVisibility(View.VISIBLE);
                    tvStartBtnSecond.setVisibility(View.VISIBLE);
                    layoutBottomTip.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);

    }

    /**
     * Shows the opening animation, then after 2000 + 500 ms checks again and goes straight to
     * MainA if the keyboard is already listed and default.
     */
    private void first() {
        aniGifBg.setImageResource(R.mipmap.one_first);
        checkStatus();

        aniGifBg.postDelayed(() -> {
            try {
                aniGifBg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkInList = PermissionUtils.checkInList(StartActivity.this);
                        checkIsDefault = PermissionUtils.checkIsDefault(StartActivity.this);
                        if (checkInList && checkIsDefault) {
                            activityManager.endActivity(activityManager.currentActivity());
                            GoPageUtil.jumpToActivity(StartActivity.this, MainA.class);
                            finish();
                        }
                    }
                }, 500);
            } catch (Exception e) {
                Logger.i("exception: " + e.getMessage());
            }
        }, 2000);
    }

    /**
     * Step for a keyboard not yet in the input-method list: the first button is coloured, enabled
     * and pulsing, and the second is greyed out.
     */
    private void second() {
        firstGold.setTextColor(getResources().getColor(R.color.c_F75A3A));
        first_gold_txt.setTextColor(getResources().getColor(R.color.bg_6E3D00));
        first_txt.setTextColor(getResources().getColor(R.color.bg_6E3D00));
        tvStartBtnFirst.setBackgroundResource(R.drawable.shape_start_btn_bg);
        tvStartBtnFirst.setEnabled(true);
        // The second button's pulse is stopped before the first one's starts. Reversed, stop would
        // clear tempLayout and heartBeating right after start set them, and the first button would
        // halt after one grow.
        secondBtnStatusEnable(false);
        toggle(tvStartBtnFirst, true);
        CountUtil.doCount(StartActivity.this, 7, 39);
    }

    /**
     * Step for a keyboard that is listed but not default: the first button's pulse stops before
     * the second button is enabled and starts pulsing.
     */
    private void third() {
        toggle(tvStartBtnFirst, false);
        firstGold.setTextColor(getResources().getColor(R.color.c_797979));
        first_gold_txt.setTextColor(getResources().getColor(R.color.c_797979));
        first_txt.setTextColor(getResources().getColor(R.color.c_797979));
        tvStartBtnFirst.setBackgroundResource(R.drawable.shape_setting_btn_bg);
        tvStartBtnFirst.setEnabled(false);
        secondBtnStatusEnable(true);
        CountUtil.doCount(StartActivity.this, 7, 41);
    }

    /**
     * Enabling styles the second button and then starts its pulse; disabling stops the pulse
     * before greying it, which keeps stop from cancelling a pulse just started.
     */
    private void secondBtnStatusEnable(boolean isEnable) {
        if (isEnable) {
            secondGold.setTextColor(getResources().getColor(R.color.c_F75A3A));
            second_gold_txt.setTextColor(getResources().getColor(R.color.bg_6E3D00));
            second_txt.setTextColor(getResources().getColor(R.color.bg_6E3D00));
            tvStartBtnSecond.setBackgroundResource(R.drawable.shape_start_btn_bg);
            tvStartBtnSecond.setEnabled(true);
            toggle(tvStartBtnSecond, true);
        } else {
            toggle(tvStartBtnSecond, false);
            secondGold.setTextColor(getResources().getColor(R.color.c_797979));
            second_gold_txt.setTextColor(getResources().getColor(R.color.c_797979));
            second_txt.setTextColor(getResources().getColor(R.color.c_797979));
            tvStartBtnSecond.setBackgroundResource(R.drawable.shape_setting_btn_bg);
            tvStartBtnSecond.setEnabled(false);
        }
    }

    /**
     * Final step, reached from onResume and from the receiver once the keyboard is default.
     */
    private void fourth() {
        activityManager.endActivity(activityManager.currentActivity());
        GoPageUtil.jumpToActivity(StartActivity.this, MainA.class);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any exception raised in either branch is caught and ignored, leaving the screen
        // unchanged.
        try {
            switch (v.getId()) {
                case R.id.tvStartBtnFirst:
                    CountUtil.doCount(StartActivity.this, 7, 40);
                    // Opens the input-method settings, then places PermissionGuideActivity over
                    // them.
                    PermissionUtils.openInputSetting(this);
                    // API 24 and above start the guide at once; API 23 and below start it 500 ms
                    // later on the main looper.
                    if (Build.VERSION.SDK_INT > 23) {
                        Logger.d("ShowQjpGuide", ">23");
                        Intent intent = new Intent();
                        intent.setClass(StartActivity.this, PermissionGuideActivity.class);
                        startActivity(intent);
                    } else {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.postDelayed(() -> {
                            Logger.d("ShowQjpGuide", "<=23");
                            Intent intent2 = new Intent();
                            intent2.setClass(StartActivity.this, PermissionGuideActivity.class);
                            startActivity(intent2);
                        }, 500);
                    }
                    break;
                case R.id.tvStartBtnSecond:
                    CountUtil.doCount(StartActivity.this, 7, 42);
                    // Calls PermissionUtils.selectInput, then shows a top hint dialog that cdTimer
                    // closes after 8 seconds.
                    PermissionUtils.selectInput(this);
                    showD();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * One-shot 8-second timer whose 1-second ticks do nothing; onFinish relies on showD assigning
     * dialogFragment before start().
     */
    private CountDownTimer cdTimer = new CountDownTimer(8000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dialogFragment.dismissAllowingStateLoss();
        }
    };

    private void showD() {
        // A top-anchored hint 120 high, with no dimming, that an outside touch closes; its gif
        // view shows jp_select_default.
        dialogFragment = NiceDialog.init().setLayoutId(R.layout.layout_permission_guide_skb)
                .setConvertListener(new ViewConvertListener() {

                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        GifImageView view = (GifImageView) holder.getView(R.id.jpPermissionguide);
                        view.setImageResource(R.mipmap.jp_select_default);
                    }
                }).setGravity(Gravity.TOP).setHeight(120)
                .setDimAmount(0f)
                .setOutCancel(true)
                .setAnimStyle(R.style.dialogTopAnimation)
                .setOnDismissListener(dialog1 -> {
                    Logger.d("JpPermission", "onDismiss");
                    if (null != dialog1)
                        dialog1.dismiss();
                })
                .show(getSupportFragmentManager());
        cdTimer.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("PermissionsResult", "onResume");
        // Closes the hint dialog when the user comes back from the picker or from settings.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        try {
            checkInList = PermissionUtils.checkInList(this);
            checkIsDefault = PermissionUtils.checkIsDefault(this);
            // Case table: listed and default returns with no change; not listed and not default
            // runs second() and checkStatus(); listed but not default runs third(); default but
            // not listed runs second() and then fourth().
            if (checkInList && checkIsDefault) {
                return;
            } else if (!checkInList) {
                second();
            }
            if (!checkIsDefault) {
                if (checkInList) {
                    third();
                } else {
                    checkStatus();
                }
            }
            if (checkIsDefault) {
                fourth();
            }
        } catch (Exception e) {
        }
        //判断是否是跳转到应用的权限设置界面显示提示框
        if (isPermissionOpenToSetting) {
            checkPermission();
        }
    }


    /**
     * Reports device identifiers. The stored flag "active_ad_user" defaults to true and turns
     * false only after a response with code 200, so a failed request or any other code is tried
     * again on the next call.
     */
    private void initAdActive() {
        //激活广告用户
        Boolean isActiveAdUser = (Boolean) SPUtils.get(StartActivity.this, "active_ad_user", true);
        if (isActiveAdUser) {
            CQRequestTool.activeAdUser(StartActivity.this, BaseResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams httpParams) {
                    // Without the phone-state permission the IMEI read can throw
                    // SecurityException; it is caught and the request goes on without "imei".
                    String androidId = Settings.Secure.getString(StartActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    httpParams.put("androidid", androidId);
                    try {
                        String imei = DeviceUtils.getDeviceId(StartActivity.this);
                        httpParams.put("imei", imei);
                    } catch (SecurityException e) {
                        Logger.i("exception: " + e.getMessage());
                    }
                    String mac = PhoneInfoUtil.getMac(StartActivity.this);
                    httpParams.put("mac", mac);
                    return httpParams;
                }

                @Override
                public void onFail(int errCode, String errMsg, Object data) {
                }

                @Override
                public void onSuccess(Object data) {
                    // Only code 200 marks the report as done; a null response or any other code
                    // leaves the flag true.
                    BaseResponse response = (BaseResponse) data;
                    if (response != null && response.getCode() == 200) {
                        SPUtils.put(StartActivity.this, "active_ad_user", false);
                    }
                }
            });
        }
    }

    /**
     * On each input-method change the default flag is read again: if the keyboard is default the
     * screen moves on to fourth(), otherwise it shows third().
     */
    private BroadcastReceiver inputReceived = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.INPUT_METHOD_CHANGED")) {
                checkIsDefault = PermissionUtils.checkIsDefault(StartActivity.this);
                boolean isDefault = checkIsDefault;
                try {
                    if (isDefault) {
                        fourth();
                    } else {
                        third();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.INPUT_METHOD_CHANGED");
        // The receiver is paired with unregisterReceiver in onStop, so it only listens while the
        // activity is started and the two calls must stay balanced.
        registerReceiver(inputReceived, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(inputReceived);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from dismissing the dialog after the activity is
        // gone.
        cdTimer.cancel();
        aniGifBg.clearAnimation();
        aniGifBg = null;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Only missing permissions are requested: with phone state granted and storage not, just
        // storage is asked for, under request code 1024. With none missing, initAdActive runs at
        // once.
        List<String> lackedPermission = new ArrayList<>();
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，直接激活广告用户
        if (lackedPermission.size() == 0) {
            initAdActive();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * An empty results array returns true, so a request that returns no results counts as fully
     * granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isHasReJetPermission = false;
        isPermissionOpenToSetting = false;

        if (requestCode == 1024) {
            Logger.d("PermissionsResult", "拒绝权限");
            // Finds the first denied permission for which no rationale should be shown, meaning it
            // was denied with "don't ask again". Only that permission's settings message is shown,
            // and the scan stops there.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!shouldShowRequestPermissionRationale) {
                        //拒绝权限并不再允许询问
                        String permission = permissions[i];
                        Logger.d("PermissionsResult", "拒绝权限且不再允许询问");
                        if (permission.equals(Manifest.permission.READ_PHONE_STATE)){
                            permission = "开启赚钱功能,趣键盘需要获取你的电话信息.请在系统设置中为趣键盘打开电话权限.";
                        }else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            permission = "开启赚钱功能,趣键盘需要获取你的存储信息.请在系统设置中为趣键盘打开存储权限.";
                        }
                        // A permission other than the two mapped above would be shown by its raw
                        // name.
                        showPermissionJumpToSetTip(permission);
                        isHasReJetPermission = true;
                        break;
                    }
                }
            }
            //如果权限都获取了需要重新请求激活广告用户
            if (!isHasReJetPermission) {
                //判断是否所有的权限都已经被赋予了
                if (!hasAllPermissionsGranted(grantResults)) {
                    //只要有一个权限没有获取到随即弹窗显示提示
                    showPermissionTip();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("basicInfo", "0");
                    map.put("mediaAccess", "0");
                    map.put("noLongerAsk", "0");
                    CountUtil.doCount(this, 7, 75, map);
                } else {
                    // All granted, or no results at all: the device report proceeds.
                    initAdActive();
                }
            }
        }
    }

    /**
     * A non-cancelable retry dialog whose layout replaces the dialog's content after show(); its
     * button requests the permissions again on API 23 and above. Its height is half the display,
     * e.g. 1920 px gives 960 px.
     */
    private void showPermissionTip() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
        TextView sealedTv = view.findViewById(R.id.btnYellow);
        sealedTv.setText("再试试");
        builder.setCancelable(false);//对话框不可取消
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        sealedTv.setOnClickListener(v11 -> {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= 23) {
                checkAndRequestPermission();
            }
            CountUtil.doCount(this, 7, 76);
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.5);  //高度设置为屏幕的0.5
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Shown for a permission denied with "don't ask again". "Open" sets isPermissionOpenToSetting
     * and opens this app's details page in Settings, so onResume checks again on return; the
     * cancel button finishes this activity. Its height is 0.65 of the display, e.g. 1920 px gives
     * 1248 px.
     */
    private void showPermissionJumpToSetTip(String content) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
        TextView contentTv = view.findViewById(R.id.tvContent);
        TextView openTv = view.findViewById(R.id.btnYellow);
        Button clickBtn = view.findViewById(R.id.btnCanCel);
        clickBtn.setVisibility(View.VISIBLE);
        openTv.setText("打开");
        contentTv.setText(content);
        builder.setCancelable(false);//对话框不可取消
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        openTv.setOnClickListener(v11 -> {
            dialog.dismiss();
            isPermissionOpenToSetting = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        });
        clickBtn.setOnClickListener(v -> finish());
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.65);  //高度设置为屏幕的0.65
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
