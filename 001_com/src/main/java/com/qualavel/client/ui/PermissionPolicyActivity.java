/*
 * Runs the privacy policy consent flow and then the storage permission request, finishing the
 * activity when the flow ends. A stored boolean under key i_a_p records consent. Without it, the
 * policy dialog alternates with a confirm dialog until the user agrees or exits; with it, the
 * activity goes straight to the permission check. Agreeing stores the flag and runs
 * PolicyLaunchKbTask, whose completion callback starts the check. The permission result is
 * counted, and a permission denied with no further prompting leads to a tip that opens the app
 * settings page.
 */
package com.qualavel.client.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.inputmethod.R;
import com.qualavel.client.PolicyLaunchKbTask;

import common.CheatInitMonitorListener;
import common.support.base.BaseApp;
import common.support.helper.ProcessKVHelper;
import common.support.operation.ActivateAction;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.PermissionUtils;
import common.support.utils.ResUtil;
import common.support.utils.StringUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields: consent lives in ProcessKVHelper, and each step is chained through dialog
 * listeners and the permission callback.
 */
public class PermissionPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom enter animation comes before super.onCreate, and a transparent status bar and
        // window leave only the dialogs visible.
        overridePendingTransition(R.anim.dialog_top_enter_anim, 0);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The flag defaults to false, so until consent has been saved the policy dialog is shown.
        if (!ProcessKVHelper.getBoolean("i_a_p", false)) {
            openPolicyDialog();
        } else {
            checkPermission();
        }
    }

    /**
     * Shows the policy text, styled by StringUtils.generateSp, in the shared two-button dialog.
     * Declining opens showConfirmDialog, whose second button calls back here, so the two dialogs
     * alternate until the user agrees or exits. Opening logs a show event, and each button logs a
     * click with btn 1 for decline and 0 for agree.
     */
    public void openPolicyDialog() {
        String policy_msg = ResUtil.getString(this, R.string.policy_msg);
        String policy_title = ResUtil.getString(this, R.string.policy_title);
        SpannableString sp = StringUtils.generateSp(policy_msg);
        String not_agree = ResUtil.getString(this, R.string.not_agree);
        String agree = ResUtil.getString(this, R.string.agree);
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(policy_title, sp, this, not_agree, agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();
                showConfirmDialog();
                HashMap<String, String> info = new HashMap<>();
                info.put("btn", "1");
                CountUtil.doClick(9, 1527, info);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();
                // Consent is saved before the task starts, so a later launch skips the policy
                // dialog even if this activity ends before the callback arrives.
                ProcessKVHelper.saveBoolean("i_a_p", true);
                // checkPermission and the agree click count both wait for onCheatInitFinished, so
                // the storage prompt appears only after PolicyLaunchKbTask reports completion.
                PolicyLaunchKbTask.executeTask(new CheatInitMonitorListener() {
                    @Override
                    public void onCheatInitFinished() {
                        checkPermission();
                        HashMap<String, String> info = new HashMap<>();
                        info.put("btn", "0");
                        CountUtil.doClick(9, 1527, info);
                    }
                });

                // Written as soon as executeTask returns, independent of when the callback fires.
                ProcessKVHelper.saveBoolean("i_a_p_a_o", true);
            }
        });
        CountUtil.doShow(9, 1526);
    }

    /**
     * Shows the storage notice with cancel and OK labels; the caller supplies the behaviour of
     * both buttons.
     */
    private void showPhoneAndStoragePermission(View.OnClickListener goFinishListener, View.OnClickListener goPermissionListener) {
        String notice_permission_audio = ResUtil.getString(PermissionPolicyActivity.this, R.string.notice_storage_permission);
        String string = ResUtil.getString(PermissionPolicyActivity.this, R.string.btn_cancel);
        String ok = ResUtil.getString(PermissionPolicyActivity.this, R.string.btn_ok);

        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("权限须知", notice_permission_audio, this, string, ok, goFinishListener, goPermissionListener);
    }

    /**
     * The first button finishes the activity, dismissing the dialog after finish is called. The
     * second button reopens openPolicyDialog. Both log a click with btn 1 or 0, and showing the
     * dialog logs a show event.
     */
    public void showConfirmDialog() {
        String policy_continue = ResUtil.getString(this, R.string.policy_continue);
        String policy_title = ResUtil.getString(this, R.string.policy_dialog_agree);
        String exit_app = ResUtil.getString(this, R.string.exit_app);
        String see_again = ResUtil.getString(this, R.string.see_again);
        SpannableString sp = StringUtils.generateSp(policy_continue);
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(policy_title, sp, this, exit_app, see_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                PublicDialogUtils.getInstance().dismissDialog();
                HashMap<String, String> info = new HashMap<>();
                info.put("btn", "1");
                CountUtil.doClick(9, 1529, info);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();
                HashMap<String, String> info = new HashMap<>();
                info.put("btn", "0");
                CountUtil.doClick(9, 1529, info);
                openPolicyDialog();
            }
        });
        CountUtil.doShow(9, 1528);
    }

    /**
     * Runtime permission requests exist only from API 23 (M), and older versions grant manifest
     * permissions at install, so those devices just finish.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            permissionNext();
        }
    }

    /**
     * Single exit point of the permission path; it only finishes the activity.
     */
    private void permissionNext() {
        finish();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE alone. If it is missing, the notice dialog's cancel finishes
     * and its OK asks the system with code 1024, the only code onRequestPermissionsResult handles.
     * If it is granted, the flow finishes. The list is final so the OK listener can read it when
     * clicked.
     */
    private void checkAndRequestPermission() {
        final List<String> lackedPermission = new ArrayList<String>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() != 0) {
            showPhoneAndStoragePermission(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                    String[] array = new String[lackedPermission.size()];
                    lackedPermission.toArray(array);
                    // Activity.requestPermissions needs API 23, which checkPermission ensures
                    // before this method is reached.
                    requestPermissions(array, 1024);
                }
            });
        } else {
            permissionNext();
        }
    }

    /**
     * 请求权限回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every request code and whatever the user chose, passing the device ID to
        // ActivateAction.
        ActivateAction.getInstance().onGetImei(DeviceUtils.getDeviceId(getApplicationContext()));
        HashMap<String, String> info = new HashMap<>();
        // type starts at 1 and becomes 0 only when no settings tip is shown and every result is
        // granted.
        if (requestCode == 1024) {
            info.put("type", "1");
            Log.e("PermissionsResult", "拒绝权限");
            //判断是否拒绝  拒绝后要怎么处理 以及取消再次提示的处理
            boolean neverShow = false;

            // Stops at the first permission that is denied while
            // shouldShowRequestPermissionRationale is false, which after a denial means the system
            // will not prompt again. The break means at most one settings tip is shown even if
            // several permissions qualify.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    neverShow = true;
                    String permission = permissions[i];
                    Logger.d("PermissionsResult", "拒绝权限且不再允许询问");
                    // Phone-state and storage permissions get a prepared explanation; any other
                    // permission is shown by its raw name.
                    String param = permission;
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        param = "开启赚钱功能,趣键盘极速版需要获取你的电话信息.请在系统设置中为趣键盘极速版打开电话权限.";
                    } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        param = "开启赚钱功能,趣键盘极速版需要获取你的存储信息.请在系统设置中为趣键盘极速版打开存储权限.";
                    }
                    showPermissionJumpToSetTip(param);
                    break;
                }
            }

            // A partial denial logs an extra count whose basicInfo, mediaAccess and noLongerAsk
            // fields are all 0, and keeps type 1. A full grant switches type to 0.
            if (!neverShow) {
                if (!PermissionUtils.hasAllPermissionsGranted(grantResults)) {
                    Log.e("PermissionsResult", "拒绝有一些");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("basicInfo", "0");
                    map.put("mediaAccess", "0");
                    map.put("noLongerAsk", "0");
                    info.put("type", "1");
                    CountUtil.doCount(BaseApp.getContext(), 7, 75, map);
                } else {
                    Log.e("PermissionsResult", "拒绝通过");
                    info.put("type", "0");
                }
            }
            // The activity finishes right after this, unless the settings tip is showing.
            CountUtil.doCount(this, 7, 409, info);
            if (!neverShow) {
                permissionNext();
            }
        }
    }

    /**
     * Non-cancelable tip with its cancel button made visible and its width set from
     * default_dialog_width. Open dismisses the tip, logs a count, opens this app's details page
     * via a package: URI and finishes. Cancel finishes unless the activity is already finishing.
     * Showing the tip logs a show event.
     */
    private void showPermissionJumpToSetTip(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View dialog = factory.inflate(R.layout.layout_permission_dialog, null);
        TextView tv_dialog_content = (TextView) dialog.findViewById(R.id.tvContent);
        final TextView btnYellow = (TextView) dialog.findViewById(R.id.btnYellow);
        final TextView btnCanCel = (TextView) dialog.findViewById(R.id.btnCanCel);
        btnCanCel.setVisibility(View.VISIBLE);
        btnYellow.setText("打开");
        String content = s;
        tv_dialog_content.setText(content);
        tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.setCancelable(false);
        final AlertDialog tipPermissionDialog = builder.create();
        tipPermissionDialog.show();
        CountUtil.doShow(getApplication(), 7, 414, null);
        // The layout and the transparent background are applied after show() so they replace what
        // the dialog sets up when first shown.
        tipPermissionDialog.getWindow().setContentView(dialog);
        tipPermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPermissionDialog.dismiss();
                CountUtil.doCount(PermissionPolicyActivity.this.getApplication(), 7, 415, null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        });
        btnCanCel.setOnClickListener(v -> {
            if (!isFinishing()) {
                finish();
            }
        });
        WindowManager.LayoutParams layoutParams = tipPermissionDialog.getWindow().getAttributes();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.default_dialog_width);
        tipPermissionDialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at any step of the flow and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
