/*
 * Shows a short-lived permission screen whose path is chosen by two boolean intent extras: audio
 * first, then storage, otherwise a bottom guide dialog. The audio path explains the need in a
 * two-button dialog before asking the system for RECORD_AUDIO, or shows a tip leading to the app
 * settings page when it is already granted. The storage path asks for WRITE_EXTERNAL_STORAGE
 * directly. Both handled request codes finish the activity, and the guide dialog ends it either on
 * dismiss or when a delayed handler message fires. finish() clears that pending message, so
 * whichever comes first, a later call skips the handler.
 */
package com.qualavel.client.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.inputmethod.R;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ResUtil;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Reached through the ARouter path below. Callers set IS_AUDIO_PERMISSION_APPLY or
 * IS_STORAGE_PERMISSION_APPLY to choose a flow, and with neither set the guide dialog is shown.
 */
@Route(path = "/inputmethod/permission/guide")
public class PermissionGuideActivity extends AppCompatActivity {

    //音频权限申请提示
    public static final String IS_AUDIO_PERMISSION_APPLY = "IS_AUDIO_PERMISSION_APPLY";
    //存储权限申请提示
    public static final String IS_STORAGE_PERMISSION_APPLY = "IS_STORAGE_PERMISSION_APPLY";
    /**
     * Read from the intent in initViews; when both are true the audio flow wins because it is
     * checked first.
     */
    private boolean isAudioPermissionApply;
    private boolean isStoragePermissionApply;

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the activity. Any message it receives closes the activity; initViews posts what 0 with a
     * 2100 ms delay as the guide dialog's auto-close.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so this launch uses the custom enter animation; the 0 means no
        // exit animation for the screen underneath.
        overridePendingTransition(R.anim.dialog_top_enter_anim, 0);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
        // Color 0 is fully transparent, so only the dialogs drawn by this activity are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass is only called below API 11, so on newer devices its view and fragment
        // state is not written to outState.
        if (Build.VERSION.SDK_INT < 11) {
            super.onSaveInstanceState(outState);
        }
    }

    protected void initViews() {
        // Both extras default to false, so a launch without extras falls through to the guide
        // dialog.
        isAudioPermissionApply = getIntent().getBooleanExtra(IS_AUDIO_PERMISSION_APPLY, false);
        isStoragePermissionApply = getIntent().getBooleanExtra(IS_STORAGE_PERMISSION_APPLY, false);
        // Each permission path returns early, so the guide dialog and its auto-close timer are
        // only set up when neither flag is set.
        if (isAudioPermissionApply){
            audioPerMissionApply();
            return;
        }
        if (isStoragePermissionApply){
            storagePerMissionApply();
            return;
        }
        NiceDialog.init()
                .setLayoutId(
                        R.layout.layout_permission_guide_skb)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        ImageView imageView = (ImageView) holder.getView(R.id.btn_delete);

                        final ImageView jpPermissionguide = (ImageView) holder.getView(R.id.jpPermissionguide);
                        // Loaded through SkinCompatResources so the guide image follows the active
                        // skin.
                        jpPermissionguide.setImageDrawable(SkinCompatResources.getDrawable(PermissionGuideActivity.this,R.mipmap.jp_open_permission));
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0f)
                .setOutCancel(true)
                .setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {

                    // setOutCancel(true) lets a tap outside dismiss the dialog, and any dismissal
                    // ends the activity.
                    @Override
                    public void handleDialogDismiss(DialogInterface dialog) {
                        Logger.d("JpPermission", "onDismiss");
                        finish();

                    }
                })
                .show(getSupportFragmentManager());
                CountUtil.doShow(this, 7, 404, null);
        // If nothing else has ended the activity after 2100 ms, the handler calls finish(), which
        // in turn removes this message when the activity ends sooner.
        mHandler.sendEmptyMessageDelayed(0,2100);
    }

    /**
     * Uses request code 1025 with no explanatory dialog, and onRequestPermissionsResult answers
     * that code by finishing. When the permission is already granted there is nothing to ask, so
     * the activity finishes at once.
     */
    private void storagePerMissionApply() {
        List<String> list = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(PermissionGuideActivity.this, Manifest
                .permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (list.size() != 0) {
            // An array of exactly the list's size lets toArray fill it in place instead of
            // allocating another.
            String[] array = new String[list.size()];
            list.toArray(array);
            ActivityCompat.requestPermissions(this, array, 1025);
        }else {
            finish();
        }
    }

    /**
     * Adds RECORD_AUDIO only when it is missing. A missing permission leads to the explanation
     * dialog and then the system prompt; an already granted one leads to showPermissionTip
     * instead.
     */
    private void audioPerMissionApply() {
        List<String> list = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(PermissionGuideActivity.this, Manifest
                .permission.RECORD_AUDIO) != PackageManager
                .PERMISSION_GRANTED) {
            list.add(Manifest.permission.RECORD_AUDIO);
        }
        if (list.size() != 0) {
            showPhoneAndStoragePermission(list);
        }else {
            showPermissionTip();
        }
    }

    /**
     * Cancel dismisses the shared PublicDialogUtils dialog and finishes. OK dismisses it and
     * passes the captured list to requestPermissionToSys. The listeners close the dialog through
     * the singleton, not through a dialog reference.
     */
    private void showPhoneAndStoragePermission(List<String> list){
        String notice_permission_audio = ResUtil.getString(PermissionGuideActivity.this, R.string.notice_permission_audio);
        String string = ResUtil.getString(PermissionGuideActivity.this, R.string.btn_cancel);
        String ok = ResUtil.getString(PermissionGuideActivity.this, R.string.btn_ok);
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("权限须知", notice_permission_audio,this,string,ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();

                requestPermissionToSys(list);
            }
        });
    }

    /**
     * Issues the system request with code 1024, the code onRequestPermissionsResult matches for
     * the audio flow.
     */
    private void requestPermissionToSys(List<String> list){
        String[] array = new String[list.size()];
        list.toArray(array);
        Logger.d("AudioPermission", "audioPerMissionApply");
        ActivityCompat.requestPermissions(this, array, 1024);
    }
    /**
     * Returns false at the first PERMISSION_DENIED entry and true otherwise, including for an
     * empty array. For example, {GRANTED, DENIED} returns false on the second element.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults
    ) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;}

    /**
     * Codes 1024 and 1025 both finish the activity whether or not access was granted; the grant
     * check only decides which line is logged. Any other code leaves the activity open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("AudioPermission", "onRequestPermissionsResult");
        if (requestCode == 1024) {
            if (!hasAllPermissionsGranted(grantResults)) {
                Logger.d("AudioPermission", "showPermissionTip");
                finish();
            } else {
                Logger.d("AudioPermission", "arrow audio permission");
                finish();
            }
        } else if (requestCode == 1025) {
            finish();

        }
    }

    /**
     * Builds a non-cancelable AlertDialog from a custom layout that asks the user to turn on
     * recording permission in the app's permission settings. Its single button dismisses the
     * dialog, opens the app details settings and finishes this activity.
     */
    private void showPermissionTip(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View dialog = factory.inflate(R.layout.layout_permission_dialog, null);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvPermissionTitle);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tv_confirm = dialog.findViewById(R.id.btnYellow);
        tvTitle.setText("录音权限申请");
        tvContent.setText("如需使用语音功能必须开启\"录音\"权限,建议在趣键盘输入法\"权限\"中开启\"录音\"权限");
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.setCancelable(false);
        tv_confirm.setText("去设置");
        final AlertDialog tipPermissionDialog = builder.create();
        tipPermissionDialog.show();
        // Called after show() so the inflated layout replaces the content the dialog installs when
        // first shown.
        tipPermissionDialog.getWindow().setContentView(dialog);
        tv_confirm.setOnClickListener(v -> {
            tipPermissionDialog.dismiss();
            startSetting();
            finish();
        });
        WindowManager.LayoutParams layoutParams = tipPermissionDialog.getWindow().getAttributes();
        tipPermissionDialog.getWindow().setAttributes(layoutParams);
    }
    /**
     * Opens this app's details page in system settings, addressed by a package URI built from
     * getPackageName(). If no activity can handle that intent, the ActivityNotFoundException is
     * only logged.
     */
    public void startSetting() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity and is consumed here, so default handling never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (null != mHandler){
            mHandler.removeMessages(0);
            mHandler=null;
        }

        super.finish();
    }
}
