/*
 * Asks for phone state and external storage permissions on a transparent screen reached through
 * the route "/main/keyboard/permission". initData checks what is lacking and requests it with code
 * 1024. The screen closes when nothing is lacking, when the result comes back fully granted, or
 * when a rationale could still be shown. If a permission is denied and neither permission would
 * show a rationale, a non-cancelable dialog sends the user to the app's details settings before
 * closing.
 */
package com.qualavel.client.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualavel.client.R;

import common.support.base.BaseTransparentActivity;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/keyboard/permission")
public class KeyboardPermissionActivity extends BaseTransparentActivity {
    
    @Override
    protected int getContentView() {
        return R.layout.layout_jp_permission_guide;
    }
    
    @Override
    protected boolean needFullScreen() {
        return true;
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
    protected void initViews() {
    
    }
    
    @Override
    protected void titleBarLeftClick() {
    
    }
    
    @Override
    protected void titleBarRightClick() {
    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    protected void initData() {
        // Below API 23, or when nothing is lacking, no request is made and the screen closes at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            finish();
        }
    }
    
    /**
     * 6.0以上系统直接请求权限
     */
    private void checkAndRequestPermission() {
        // Each missing permission is added once, so the array passed to requestPermissions holds
        // one or two names.
        List<String> lackedPermission = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() != 0) {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Code 1024 is matched in onRequestPermissionsResult; a result with any other code
            // leaves the screen open.
            ActivityCompat.requestPermissions(this, requestPermissions, 1024);
        } else {
            finish();
        }
    }
    
    /**
     * Any DENIED entry makes it false; an empty array, as returned when a request is interrupted,
     * gives true, so the screen simply closes.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * shouldShowRequestPermissionRationale is false after the user ticks not to be asked again, so
     * this returns true only when neither permission would show a rationale.
     */
    private boolean isShowPermissionTips() {
        boolean isNotCheckPhoneState = ActivityCompat.
                shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
        boolean isNotCheckSdcard = ActivityCompat.
                shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return !(isNotCheckPhoneState || isNotCheckSdcard);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("AudioPermission", "onRequestPermissionsResult");
        if (requestCode == 1024) {
            //如果勾选了不再询问
            if (!hasAllPermissionsGranted(grantResults) && isShowPermissionTips()) {
                Logger.d("AudioPermission", "showPermissionTip");
                showPermissionTip();
            } else {
                Logger.d("AudioPermission", "arrow audio permission");
                finish();
            }
        }
    }
    
    private void showPermissionTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
        TextView tvPermissionTitle = view.findViewById(R.id.tvPermissionTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView btnYellow = view.findViewById(R.id.btnYellow);
        tvPermissionTitle.setText("设备信息和存储权限申请");
        tvContent.setText("如需金币进度条功能必须开启\"设备信息和存储\"权限,"
                +"建议在示例应用\"权限\"中开启\"设备信息和存储\"权限");
        // Not cancelable, so the button is the only way out of the dialog, and that button also
        // finishes the activity.
        builder.setCancelable(false);
        btnYellow.setText("去设置");
        AlertDialog dialog = builder.create();
        dialog.show();
        // The custom view replaces the dialog content after show, once the window exists; the
        // builder itself is given no view.
        dialog.getWindow().setContentView(view);
        // Dismisses the dialog, opens settings, then finishes, so the user comes back to the
        // caller rather than to this transparent screen.
        btnYellow.setOnClickListener(v -> {
            dialog.dismiss();
            startSetting();
            finish();
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
    }
    
    public void startSetting() {
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // On API 9 and later the app's details page opens through APPLICATION_DETAILS_SETTINGS
            // with a package URI; the other branch targets the settings app's InstalledAppDetails
            // by class name. Any failure to start it is caught and printed.
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and is consumed, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;//返回true，不让事件继续传递了，finish后，事件没有就没处理对象了。
        }
        return super.onKeyDown(keyCode, event);
    }
}
