/*
 * Reads an int type extra, starts the matching destination and finishes within onCreate, so the
 * activity itself is never kept. Type 1 opens the main screen through a deep-link URI, forwarding
 * an optional KeyboardTask; type 2 opens the cash screen through ARouterManager; any other value
 * starts nothing. checkXiaomiPermission separately shows a dialog leading to the OS permission
 * page when background starts are not allowed.
 */
package com.qualavel.client.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.qualavel.client.R;

import common.biz.home.HomeEvents;
import common.support.base.BaseApp;
import common.support.model.KeyboardTask;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.LifecycleUtils;
import common.support.utils.OSUtils;

import skin.support.content.res.SkinCompatResources;

@Route(path = "/main/router")
public class RouterActivity extends AppCompatActivity {

    /**
     * Any other value, including the default 0 used when the extra is missing, matches no case and
     * routes nowhere.
     */
    private static final int TYPE_KEYBOARD_TASK = 1;
    private static final int TYPE_KEYBOARD_CASH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        handleRoute(type, 0, getIntent());
        finish();
    }

    /**
     * Returns true when a destination was started. For type 1, has_keyboard_icon_config is always
     * true and the KeyboardTask is copied only when present. Without a task, a TabSwitchEvent for
     * makeMoney is sent before the main screen starts.
     */
    private boolean handleRoute(int type, int requestCode, Intent data) {
        switch (type) {
            case TYPE_KEYBOARD_TASK:
                Bundle bundle = new Bundle();
                bundle.putBoolean("has_keyboard_icon_config", true);
                // getSerializableExtra returns null when the extra is absent, and the cast passes
                // null through, which the checks below rely on.
                KeyboardTask task = (KeyboardTask) data.getSerializableExtra("has_keyboard_task_info");
                if (task != null) {
                    bundle.putSerializable("has_keyboard_task_info", task);
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setData(Uri.parse("qualavel://app/main"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (task == null) {
                    HomeEvents.TabSwitchEvent.send("makeMoney", true);
                }
                startActivity(intent);
                return true;
            case TYPE_KEYBOARD_CASH:
                ARouterManager.gotoCashActivity(this, 4);
                return true;
        }
        return false;
    }

    /**
     * Acts only while LifecycleUtils reports the activity as active and OSUtils.canBackgroundStart
     * is false. The dialog is non-cancelable, and its button dismisses it, opens the permission
     * page through OSUtils, logs a click and finishes. The dismiss listener also finishes.
     */
    public void checkXiaomiPermission() {
        if (LifecycleUtils.isActive(this)) {
            if (!OSUtils.canBackgroundStart(this)) {
                View view = getLayoutInflater().inflate(R.layout.layout_show_permission, null);
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setView(view)
                        .setCancelable(false)
                        .show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setOnDismissListener(dialog1 -> {
                    finish();
                });
                TextView goSetting = view.findViewById(R.id.tv_go_setting);
                goSetting.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_able_btn_bg_fast));
                goSetting.setTextColor(getResources().getColor(R.color.white));
                goSetting.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    OSUtils.gotoMiuiPermission(this);
                    CountUtil.doClick(BaseApp.getContext(), 7, 217);
                    finish();
                });
                CountUtil.doShow(BaseApp.getContext(), 7, 221);
            }
        }
    }

}
