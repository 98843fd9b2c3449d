/*
 * Moves a recommended-app task through none, downloading, downloaded and installed. The status is
 * always recomputed from the device: the package manager decides installed, and ApkDownloader
 * decides downloading or downloaded, keyed by fileName(task). The dialog and the web entry both
 * end in nextStep, which reads the status again and then opens the app, installs it, shows
 * progress or starts a download. getUninstallAppTask picks tasks whose package is missing from the
 * device.
 */
package common.support.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

import common.support.download.update.UpdateCountListener;
import common.support.model.UserTask;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

/**
 * 下载类任务：推荐应用的下载、安装、打开和状态查询。
 */
public class TaskDownloadManager {

    /** 未下载 */
    public static final int STATUS_NONE = 0;
    /** 下载中 */
    public static final int STATUS_DOWNLOADING = 1;
    /** 已下载未安装 */
    public static final int STATUS_DOWNLOADED = 2;
    /** 已安装 */
    public static final int STATUS_INSTALLED = 3;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile TaskDownloadManager instance;

    public static TaskDownloadManager getInstance() {
        if (instance == null) {
            synchronized (TaskDownloadManager.class) {
                if (instance == null) {
                    instance = new TaskDownloadManager();
                }
            }
        }
        return instance;
    }

    private TaskDownloadManager() {
    }

    /**
     * 从推荐列表中挑出未安装的应用：[0] 给小额提现活动，[1] 给两元提现活动（只有一个时两者相同）。
     *
     * @return null when every app is installed (or the list is empty)
     */
    public UserTask[] getUninstallAppTask(List<UserTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        UserTask first = null;
        UserTask second = null;
        for (UserTask task : tasks) {
            // Tasks without a package name or url are skipped, since they can be neither checked
            // for installation nor downloaded.
            if (task == null || TextUtils.isEmpty(task.packageName) || TextUtils.isEmpty(task.url)) {
                continue;
            }
            if (isInstalled(common.support.base.BaseApp.getContext(), task.packageName)) {
                continue;
            }
            // Example: tasks A (installed), B, C (same package as B) and D make B first. C is
            // skipped as a duplicate and D becomes second, which ends the scan, so the result is
            // {B, D}. With only B left the result is {B, B}.
            if (first == null) {
                first = task;
            } else if (second == null && !task.packageName.equals(first.packageName)) {
                second = task;
                break;
            }
        }
        if (first == null) {
            return null;
        }
        return new UserTask[]{first, second != null ? second : first};
    }

    /**
     * @return STATUS_NONE, STATUS_DOWNLOADING, STATUS_DOWNLOADED or STATUS_INSTALLED
     */
    public int getDownloadTaskStatusFormOut(Context context, UserTask task) {
        if (context == null || task == null) {
            return STATUS_NONE;
        }
        // Installed is checked first, so an installed app with a leftover APK or a running
        // download still counts as installed.
        if (!TextUtils.isEmpty(task.packageName) && isInstalled(context, task.packageName)) {
            return STATUS_INSTALLED;
        }
        // The name is the download key shared with nextStep, e.g. a task with id 42 and no package
        // name gives task_42.
        String name = fileName(task);
        if (ApkDownloader.isDownloading(context, name)) {
            return STATUS_DOWNLOADING;
        }
        if (ApkDownloader.isDownloaded(context, name)) {
            return STATUS_DOWNLOADED;
        }
        return STATUS_NONE;
    }

    /**
     * H5 页面的下载/安装/打开按钮：按当前状态执行下一步。
     */
    public void showTaskDownloadFromWebview(Activity activity, UserTask task) {
        if (activity == null || task == null) {
            return;
        }
        nextStep(activity, task);
    }

    /**
     * 下载任务弹窗。应用已安装时直接打开并回调领取金币；否则确认后开始下载（或安装已下载的包）。
     */
    public void showTaskDownloadDialog(final Context context, final UserTask task, final UpdateCountListener listener) {
        if (context == null || task == null) {
            return;
        }
        int status = getDownloadTaskStatusFormOut(context, task);
        // An installed app is opened at once and the reward is requested without any dialog.
        if (status == STATUS_INSTALLED) {
            openApp(context, task.packageName);
            if (listener != null) {
                listener.receiverCoin(task.code, eventId(task));
            }
            return;
        }
        // A dialog needs a live Activity window. Without one, the next step runs without
        // confirmation and reportUpload gets false, as with the positive button.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            nextStep(context, task);
            if (listener != null) {
                listener.reportUpload(false);
            }
            return;
        }
        // The message is the description, then the coin line on its own line when coin is
        // positive. A description plus coin 50 therefore gives two lines.
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(task.description)) {
            message.append(task.description);
        }
        if (task.coin > 0) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append("下载安装并打开可得").append(task.coin).append("金币");
        }
        // The button text follows the status read above. nextStep reads the status again on click,
        // so the action matches the state at that moment.
        String button = status == STATUS_DOWNLOADED ? "立即安装" : "立即下载";
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(task.name) ? "下载任务" : task.name)
                .setMessage(message.toString())
                .setPositiveButton(button, (dialog, which) -> {
                    nextStep(context, task);
                    if (listener != null) {
                        listener.reportUpload(false);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listener != null) {
                        listener.reportUpload(true);
                    }
                })
                .show();
    }

    private void nextStep(Context context, UserTask task) {
        // Reading the status again here keeps a dialog that stayed open from acting on a status
        // that has changed since.
        switch (getDownloadTaskStatusFormOut(context, task)) {
            case STATUS_INSTALLED:
                openApp(context, task.packageName);
                break;
            case STATUS_DOWNLOADED:
                ApkDownloader.install(context, ApkDownloader.getApkFile(context, fileName(task)));
                break;
            case STATUS_DOWNLOADING:
                ToastUtils.showCustomToast(context, "正在下载，请稍候");
                break;
            default:
                // ApkDownloader.download returns whether the download started, and the toast tells
                // the user either way.
                if (ApkDownloader.download(context, task.url, fileName(task), task.name)) {
                    ToastUtils.showCustomToast(context, "已开始下载");
                } else {
                    ToastUtils.showCustomToast(context, "下载失败, 请稍后重试");
                }
                break;
        }
    }

    /**
     * Uses the package name when present, else task_ plus the id. The result names the APK file
     * and keys its download status.
     */
    private static String fileName(UserTask task) {
        if (!TextUtils.isEmpty(task.packageName)) {
            return task.packageName;
        }
        return "task_" + task.id;
    }

    /**
     * Event id for the reward: the first event's eventId when set, else the task id as text, e.g.
     * id 7 gives "7".
     */
    private static String eventId(UserTask task) {
        if (task.events != null && !task.events.isEmpty() && task.events.get(0) != null
                && !TextUtils.isEmpty(task.events.get(0).eventId)) {
            return task.events.get(0).eventId;
        }
        return String.valueOf(task.id);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the not-installed answer here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A null launch intent means the package has no launcher activity or is not installed,
            // so nothing is opened.
            if (intent == null) {
                return;
            }
            // Starting an activity from a non-Activity context requires a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("TaskDownloadManager", "openApp: " + e.getMessage());
        }
    }
}
