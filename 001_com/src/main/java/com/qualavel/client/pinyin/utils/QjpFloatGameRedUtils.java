/*
 * Decides, for the current foreground package, whether the floating ball and the keyboard active
 * float window should be shown. Without overlay permission or in trial mode, both are hidden, with
 * the window kept for QQ and WeChat. On the home launcher, or in QQ or WeChat with the "k_s_s_k"
 * switch on, the window is dismissed or left, and configuration is requested for type 4, 1 or 2.
 * requestConfig fetches it through KbAvPort, and showFloatView either broadcasts it to the running
 * FloatBallService or starts the service with it. Hiding is done by broadcasting "action_dismiss",
 * only when FloatBallService.isStart is set.
 */
package com.qualavel.client.pinyin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.qualavel.client.pinyin.kbatv.KbActiveFloatWindowManager;

import common.support.base.BaseApp;
import common.support.fwindow.FloatBallService;
import common.support.fwindow.KbAvInfoCallback;
import common.support.fwindow.KbAvPort;
import common.support.fwindow.KbvSideInfo;
import common.support.fwindow.permission.FloatOVerLaysPermission;
import common.support.helper.TrialModeHelper;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class QjpFloatGameRedUtils {

    public static void handleGameRedFloatNoOLPermission(String currentPackageName) {

    }

    /**
     * Checks are ordered: permission and trial mode, then home launcher, then package, then
     * switch. Each branch returns, so at most one config request is made per call.
     */
    public static void handleGameRedFloatWithOLPermission(Context context, String currentPackageName) {
        // Trial mode is signalled by TrialModeHelper.isTrialMode() returning exactly 1.
        final boolean isTrialMode = TrialModeHelper.isTrialMode() == 1;
        if (isTrialMode || !FloatOVerLaysPermission.canDrawOverlays(BaseApp.getContext())) {
            if (FloatBallService.isStart) {
                Intent intentDismiss = new Intent("action_dismiss");
                LocalBroadcastManager.getInstance(BaseApp.getContext()).sendBroadcast(intentDismiss);
            }
            boolean isOPenQQKB = "com.tencent.mobileqq".equals(currentPackageName);
            boolean isOPenWXKB = "com.tencent.mm".equals(currentPackageName);

            // In QQ and WeChat the keyboard float window is left as it is here; only the ball is
            // dismissed.
            if (!isOPenQQKB && !isOPenWXKB) {
                KbActiveFloatWindowManager.disMissWindow();
            }
            return;
        }

        //桌面上：关闭漂浮窗，请求桌面悬浮球配置
        if (isShowFloatBallAtHome(currentPackageName)) {
            KbActiveFloatWindowManager.disMissWindow();
            requestConfig(context, 4);
            return;
        }

        boolean isOPenQQKB = "com.tencent.mobileqq".equals(currentPackageName);
        boolean isOPenWXKB = "com.tencent.mm".equals(currentPackageName);

        //非QQ、微信：既不显示绿色漂浮窗，也不显示悬浮球
        if (!isOPenQQKB && !isOPenWXKB) {
            if (FloatBallService.isStart) {
                //不显示悬浮球
                Intent intentDismiss = new Intent("action_dismiss");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentDismiss);
            }
            KbActiveFloatWindowManager.disMissWindow();
            return;
        }

        //开关为0时隐藏悬浮球
        boolean qjpFloatOn = (int) SPUtils.get(BaseApp.getContext(), "k_s_s_k", 0) != 0;
        if (!qjpFloatOn) {
            if (FloatBallService.isStart) {
                //不显示悬浮球
                Intent intentDismiss = new Intent("action_dismiss");
                LocalBroadcastManager.getInstance(BaseApp.getContext()).sendBroadcast(intentDismiss);
            }
            return;
        }
        //QQ为1，微信为2
        int keyboardType = isOPenQQKB ? 1 : 2;
        requestConfig(context, keyboardType);
    }

    /**
     * Logs the activity and package name of every app that can handle the home intent; it returns
     * nothing.
     */
    private static void checkHomeLaunchers() {
        //查询所有桌面应用
        Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
        localIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homelaunchers = BaseApp.getContext().getPackageManager().queryIntentActivities(localIntent, 0);
        for (int i = 0; i < homelaunchers.size(); i++) {
            String launcherActivityName = homelaunchers.get(i).activityInfo.name;
            String packageName = homelaunchers.get(i).activityInfo.packageName;
            Logger.i("floatSPAdUtils------>", "appappinfo-- launcherActivityName: " + launcherActivityName);
            Logger.i("floatSPAdUtils------>", "appappinfo-- -- packageName: " + packageName);
        }
    }

    /**
     * Returns the package of the activity that resolves the home intent, or null when none
     * resolves or when it is the system package "android".
     */
    private static String checkRunningHomeLauncher() {
        String packageName;
        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = BaseApp.getContext().getPackageManager().resolveActivity(
                localIntent, 0);
        if (resolveInfo.activityInfo == null) {
            Logger.i("floatSPAdUtils------>", "running launcher packageName: " + "null");
            return null;
        } else {
            packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals("android")) {
                Logger.i("floatSPAdUtils------>", "running launcher packageName: " + "null");
                return null;
            } else {
                Logger.i("floatSPAdUtils------>", "running launcher packageName: " + packageName);
                return packageName;
            }
        }
    }

    public static boolean isShowFloatBallAtHome(String currentPackageName) {
        // currentPackageName must not be null; when no launcher is resolved, the null result never
        // equals a package and the answer is false.
        boolean isHomeApp = currentPackageName.equals(checkRunningHomeLauncher());
        // Unlike handleGameRedFloatWithOLPermission, an unset switch counts as 1 here, and only
        // the exact value 1 passes.
        if (isHomeApp && (int) SPUtils.get(BaseApp.getContext(), "k_s_s_k", 1) == 1
                && FloatOVerLaysPermission.canDrawOverlays(BaseApp.getContext())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * envType is set before the request, so KbAvPort holds the type of the latest request even
     * before it answers.
     */
    private static void requestConfig(Context context, int keyboardType) {
        KbAvPort.envType = keyboardType;
        KbAvPort.getKbAvInfo(keyboardType, new KbAvInfoCallback() {
            @Override
            public void onSuccess(List<KbvSideInfo> data) {
                // Null configuration and a failed request both hide the ball. An empty list is not
                // null, so it still reaches showFloatView.
                if (data == null) {
                    //没有配置直接隐藏
                    if (FloatBallService.isStart) {
                        //不显示悬浮球
                        Intent intentDismiss = new Intent("action_dismiss");
                        LocalBroadcastManager.getInstance(BaseApp.getContext()).sendBroadcast(intentDismiss);
                    }
                    return;
                }
                // The cast requires KbAvPort to deliver an ArrayList; any other List type would
                // throw ClassCastException.
                showFloatView(context, (ArrayList<KbvSideInfo>) data);
            }

            @Override
            public void onFail() {
                //请求失败直接隐藏
                if (FloatBallService.isStart) {
                    //不显示悬浮球
                    Intent intentDismiss = new Intent("action_dismiss");
                    LocalBroadcastManager.getInstance(BaseApp.getContext()).sendBroadcast(intentDismiss);
                }
            }
        });
    }

    /**
     * A running service gets the configuration through an "action_show" broadcast; otherwise the
     * service is started with the same extra key, so both paths receive data under
     * "ADV_CONFIG_DATA_KEY".
     */
    private static void showFloatView(Context context, ArrayList<KbvSideInfo> data) {
        if (FloatBallService.isStart) {
            Intent intentShow = new Intent("action_show");
            intentShow.putParcelableArrayListExtra("ADV_CONFIG_DATA_KEY", data);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentShow);
        } else {
            Intent intentService = new Intent(context, FloatBallService.class);
            intentService.putParcelableArrayListExtra("ADV_CONFIG_DATA_KEY", data);
            BaseApp.getContext().startService(intentService);
        }
    }
}
