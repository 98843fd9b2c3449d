/*
 * Receives the package broadcasts that AdManager registers for; only ACTION_PACKAGE_ADDED is acted
 * on, although replace and remove broadcasts also arrive. For an added package it strips the URI
 * prefix, tells the download listener, and, when AdManager maps the package to an app id, queues
 * an install report on TaskExecutor and launches the app unless auto-open is disabled.
 */
package com.drabevia.sdk.mdsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.util.AppUtil;
import com.drabevia.sdk.mdsdk.util.LaunchUtil;
import com.drabevia.sdk.mdsdk.util.LogUtil;

/**
 * 根据广播通讯,监听应用安装情况
 */
public class AppInstallReceiver extends BroadcastReceiver {
    /**
     * 当接收到应用安装广播时的处理方法。
     *
     * @param context 广播接收器的上下文对象
     * @param intent 广播的意图对象，包含了广播的动作和数据等信息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug("mdsdk","AppInstallReceiver intent:"+intent.getAction());
        if (intent.getAction() != null) {
            // Android also sends PACKAGE_ADDED when an app is updated, so an update goes through
            // this path as well.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // 安装应用
                String packageName = intent.getDataString();
                // The data string has the form "package:name", and the replace leaves just the
                // package name.
                if(packageName!=null&&packageName.length()>0&&packageName.contains("package:")){
                    packageName = packageName.replace("package:","");
                }
                LogUtil.debug("AppInstallReceiver","安装了:" + packageName + "包名的程序");
                if(packageName != null && context != null){
                    if(null != AdManager.getInstance(context).getDownloadListener()) {
                        AdManager.getInstance(context).getDownloadListener().onInstallSuccess(packageName);
                    }
                    // Packages with no mapped app id get only the listener callback, with no
                    // report and no launch.
                    String appId = AdManager.getInstance(context).getPackageToAppId().get(packageName);
                    if (!TextUtils.isEmpty(appId)) {
                        LogUtil.debug("AppInstallReceiver","appId:   " + appId);
                        // The report runs on TaskExecutor, away from the receiver, and uses the
                        // static AdManager.fromFlag left by the latest openOrDownLoadApps.
                        TaskExecutor.execute(new InstallReportTask(context,appId, Constants.REPORT_INSTALL, AdManager.fromFlag, packageName));
                        // 自动打开已安装的应用
                        if (!LaunchUtil.isAutoOpenDisabled()) {
                            AppUtil.launchApp(context, packageName);
                        }
                    }
                }
            }
        }
    }
}
