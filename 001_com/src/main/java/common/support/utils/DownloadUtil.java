/*
 * Derives a promoted app task's apk file name from its package or app name. It classifies the
 * task's progress by checking whether the app is installed first and the downloaded file second.
 */
package common.support.utils;

import android.content.Context;
import android.text.TextUtils;

import common.support.download.ApkDownloader;
import common.support.model.UserTask;

import java.io.File;

/**
 * The downloaded file of a promoted app's task and how far the task is.
 */
public class DownloadUtil {

    /** The apk's file name (from the package name, else the app name); empty when the task has neither. */
    public static String getTaskFileName(UserTask task) {
        // The task must not be null; the package name is preferred so the file name stays stable
        // when the display name changes.
        String name = !TextUtils.isEmpty(task.packageName) ? task.packageName : task.name;
        return TextUtils.isEmpty(name) ? "" : ApkDownloader.apkFileName(name);
    }

    /** 2 when the app is installed, 1 when its apk is downloaded, else 0. */
    public static int getDownloadTaskStatus(Context context, UserTask task, File downFile) {
        // An installed app wins over a leftover apk; a task without a package name can reach 1 at
        // most.
        if (!TextUtils.isEmpty(task.packageName) && AppUtils.isInstalledApk(context, task.packageName)) {
            return 2;
        }
        // A missing file, a directory or an empty file all count as not downloaded.
        return downFile != null && downFile.isFile() && downFile.length() > 0 ? 1 : 0;
    }
}
