/*
 * Runs the in-app update flow from version check to installer. checkUpdate fetches version data
 * and compares it with the installed version. showUpdateDialog shows UpdateDialog on the UI
 * thread, and its confirm button calls doDownload, which queues an OkDownload task. That task's
 * DesListener callbacks drive a progress notification and finally call install. The builder,
 * mNotificationManager and notification fields are shared across those callbacks, so
 * initNotification, run from onStart, must fill them before onProgress, onSuccess or install read
 * them.
 */
package common.support.download.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.ui.business.update.DesListener;
import com.qualavel.client.ui.business.update.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

public class UpdateManager {
    private Notification notification;
    /**
     * Used as the notification id passed to notify and, as a string, as the channel id, so each
     * update notification replaces the previous one.
     */
    int channelId = 55555;
    private Notification.Builder builder;
    private NotificationManager mNotificationManager;
    private boolean flag = false;

    private static volatile UpdateManager updateManager;

    public static UpdateManager getInstance() {
        if (updateManager == null) {
            synchronized (UpdateManager.class) {
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;
    }

    private UpdateManager() {
    }

    public void checkUpdate(final Context context, final CheckUpdateListener checkUpdateListener) {
        // Params pass through unchanged. onSuccess casts the result to VersionResponse and does
        // nothing when it is null, so in that case the listener hears neither success nor failure.
        CQRequestTool.configAppVersion(context, VersionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                VersionResponse response = (VersionResponse) object;
                if (response != null) {
                    VersionData data = response.getData();
                    boolean isUpdate = isUpdate(context, data);
                    if (checkUpdateListener != null) {
                        checkUpdateListener.onSuccess(isUpdate, data);
                    }
                }
            }

            @Override
            public void onFail(int code, final String msg, final Object data) {
                if (checkUpdateListener != null) {
                    checkUpdateListener.onFail(code, msg, data);
                }
            }
        });
    }

    /**
     * Returns true only for non-null data whose converted server version is non-zero and strictly
     * greater than the converted installed version, so equal versions give false. noNull keeps a
     * missing name from reaching the converter as null.
     */
    public boolean isUpdate(Context context, VersionData versionResponse) {
        if (versionResponse == null) {
            return false;
        }
        long serVersion = StringUtils.convertVersionStringToLong(StringUtils.noNull(versionResponse.getVersion()));
        long locVersion = StringUtils.convertVersionStringToLong(StringUtils.noNull(DeviceUtils.getVersionName(context)));
        boolean isUpdate = serVersion != 0 && (serVersion - locVersion > 0);
        return isUpdate;
    }

    /**
     * 更新弹窗在 anchor 所在窗口就绪后显示（anchor 可为 null）；强制更新时没有关闭按钮
     */
    public void showUpdateDialog(final Activity activity, final VersionData data, View anchor,
                                 final UpdateCountListener listener) {
        if (activity == null || data == null) {
            return;
        }
        // Runs on the UI thread, and a finishing activity gets no dialog and no recorded hint. The
        // close icon appears only when the update is not forced.
        Runnable show = () -> {
            if (!activity.isFinishing()) {
                showUpdateDialog(activity, data, !data.isForceUpdate(), listener);
                UpdateHelper.recordUpdateHintShown(activity);
            }
        };
        // Posting to the anchor waits for that view's message queue, which runs once the view is
        // attached; runOnUiThread runs immediately when the caller is already on the UI thread.
        if (anchor != null) {
            anchor.post(show);
        } else {
            activity.runOnUiThread(show);
        }
    }

    public void showUpdateDialog(Activity activity, VersionData data, UpdateCountListener listener) {
        showUpdateDialog(activity, data, null, listener);
    }

    public void showUpdateDialog(Context context, VersionData dataBean, boolean isShowCloseBtn, UpdateCountListener listener) {
        // After noNull, versionName becomes part of the APK file name in doDownload.
        String versionName = StringUtils.noNull(dataBean.getVersion());
        final String url = dataBean.getUrl();
        dataBean.getIsIgnore();
        final UpdateDialog dialog = new UpdateDialog.Builder(context)
                .setVersion("V" + dataBean.getVersion())
                .setContent(dataBean.getDescription())
                .isShowCloseBtn(isShowCloseBtn)
                .setPositiveButton((dialogInterface, i) -> {
                    // Reports the tap first, then downloads only when the network is usable.
                    // Offline, a network-error toast shows and the dialog stays up for another
                    // try.
                    if (listener != null) listener.reportUpload(false);
                    if (NetUtils.isInternetUseable(context)) {
                        doDownload(context, url, versionName);
                        ToastUtils.showCustomToast(context, "已进入后台下载");
                        dialogInterface.dismiss();
                    } else {
                        ToastUtils.showCustomToast(context, context.getResources().getString(R.string.net_error));
                    }
                })
                .setCloseListener(() -> {
                    if (listener != null) listener.reportUpload(true);
                })
                .create();
        // With back presses and outside touches disabled, only the confirm path or the close icon
        // can dismiss the dialog, and a forced update has no close icon.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void doDownload(Context context, String url, String versionName) {
        String folder = OkDownload.getInstance().getFolder();
        // For version 2.1.0 this yields qjp_v2.1.0.apk in the downloader's folder.
        String fileName = "qjp_v" + versionName + ".apk";
        File apk = new File(folder, fileName);
        // A version string containing a path separator moves the file out of the folder. For
        // example, with "../a" the parent becomes folder/qjp_v.., which is not the folder, so the
        // download is refused with a toast.
        if (!isDirectlyInFolder(folder, apk)) {
            ToastUtils.showCustomToast(context, "下载失败, 请稍后重试");
            return;
        }
        // Deletes any earlier file of that name and creates an empty one; an IOException is only
        // printed, and the download still starts.
        try {
            if (apk.exists()) {
                apk.delete();
            }
            apk.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        GetRequest<File> request = OkGo.get(url);
        Random random = new Random();
        // Gives the queued task a random priority from 0 to 99, and the url doubles as the task
        // tag.
        int priority = random.nextInt(100);
        OkDownload.request(url, request)
                .priority(priority)
                .save()
                .fileName(fileName)
                .register(new DesListener("DesListener", context,
                        new DesListener.OnGetNetDataListener() {
                            @Override
                            public void onStart(Progress progress) {
                                // Fills the builder and manager that onProgress, onSuccess and
                                // install dereference.
                                initNotification();
                            }

                            @Override
                            public void onSuccess(File file) {
                                ToastUtils.showCustomToast(context, "apk下载成功");
                                Logger.e("update", "onSuccess: 下载完成" + file.getPath() + file.getName());
                                // Changes only the builder's text here; install later posts it
                                // with the installer intent attached.
                                builder.setContentTitle("下载完成")
                                        .setContentText("点击安装")
                                        .setAutoCancel(true);
                                install(context, file.getPath());
                            }

                            @SuppressLint("NewApi")
                            @Override
                            public void onProgress(Progress progress) {
                                String currentSizeText = Formatter.formatFileSize(context, progress.currentSize);
                                String totalSizeText = Formatter.formatFileSize(context, progress.totalSize);
                                // fraction runs from 0 to 1, so 0.457 becomes 45 percent after the
                                // int cast truncates.
                                builder.setProgress(100, (int) (progress.fraction * 100), false);
                                builder.setContentText("总文件大小：" + totalSizeText + "    下载进度:" + (int) (progress.fraction * 100) + "%");
                                notification = builder.build();
                                mNotificationManager.notify(channelId, notification);
                                Logger.e("progress: " + currentSizeText + "/" + totalSizeText);
                            }
                        }))
                .start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so the check compares real locations; any
     * IOException counts as outside the folder.
     */
    private static boolean isDirectlyInFolder(String folder, File file) {
        try {
            File base = new File(folder).getCanonicalFile();
            return base.equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isUpdate = false;

    @SuppressLint("NewApi")
    private void install(Context context, String filePath) {
        File apkFile = new File(filePath);
        // When the file is missing, a toast shows and the method returns, leaving the notification
        // at its last progress.
        if (!apkFile.exists()) {
            ToastUtils.showCustomToast(context, "安装失败");
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, "com.qualavel.client.fileprovider", apkFile);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the finished notification reopens the installer through this PendingIntent with
        // request code 0.
        PendingIntent a = PendingIntent.getActivity(context, 0, intent, 0);
        notification = builder.setContentIntent(a).build();
        mNotificationManager.notify(channelId, notification);

        // 直接拉起安装界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Builds a separate intent that makes the same URI choice as the notification intent
            // above.
            Uri installUri = FileProvider.getUriForFile(context, "com.qualavel.client.fileprovider", apkFile);
            Intent installIntent = new Intent("android.intent.action.VIEW")
                    .setDataAndType(installUri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        } else {
            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    public void initNotification() {
        // Takes the service from the application context, so the manager and builder do not depend
        // on the downloading activity.
        mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 a notification needs a channel. This one has maximum importance but no
        // lights, vibration or sound, so progress updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId + "", "chanel_name", NotificationManager.IMPORTANCE_MAX);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(App.getInstance(), channelId + "");
        } else {
            // Before Android 8.0, priority and default lights are set on the builder itself.
            builder = new Notification.Builder(App.getInstance());
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MAX);  //设置该通知优先级
        }

        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在更新...")
                .setContentText("下载进度:0%")    //更新消息内容
                .setAutoCancel(false)
                .setProgress(100, 0, false);
        // The notification is built here but not posted; onProgress posts the first visible one.
        notification = builder.build();


    }
}
