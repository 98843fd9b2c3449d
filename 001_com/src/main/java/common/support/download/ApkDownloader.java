/*
 * Each download is tracked in RUNNING under its cleaned file name, mapped to its DownloadManager
 * id. download starts one unless that name is already running, deletes any old file and enqueues
 * the request; isDownloading asks DownloadManager for the current state and drops entries that
 * have ended. A single completion receiver, registered on the first download, maps the finished id
 * back to a name, removes it and opens the installer only on success. The methods that touch
 * RUNNING share one class-wide lock with that receiver.
 */
package common.support.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import common.support.utils.Logger;

/**
 * Downloads APK files with the system DownloadManager (which shows the progress notification)
 * into the app's external "Download" folder and opens the installer when a download completes.
 */
public final class ApkDownloader {

    private static final String TAG = "ApkDownloader";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /** file name -> running download id */
    private static final Map<String, Long> RUNNING = new HashMap<>();
    /**
     * Only changed inside the synchronized download path and never reset, so the receiver stays
     * registered for the life of the process.
     */
    private static boolean receiverRegistered = false;

    private ApkDownloader() {
    }

    /**
     * File name used for a download (".apk" added when missing, path characters removed).
     */
    public static String apkFileName(String name) {
        // Example: "my app/1.0" becomes "my_app_1.0", then "my_app_1.0.apk"; a name already ending
        // in .apk is kept as it is. An empty name takes the current time, so two calls with empty
        // names give different file names.
        String fileName = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
        fileName = fileName.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        if (!fileName.endsWith(".apk")) {
            fileName = fileName + ".apk";
        }
        return fileName;
    }

    public static File getApkFile(Context context, String name) {
        // The external app folder can be null when shared storage is unavailable; the internal
        // "download" folder is then used.
        File dir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getApplicationContext().getFilesDir(), "download");
        }
        return new File(dir, apkFileName(name));
    }

    /**
     * @return true when the download was started (or is already running)
     */
    public static synchronized boolean download(Context context, String url, String name, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        final Context app = context.getApplicationContext();
        String fileName = apkFileName(name);
        // Takes the raw name and cleans it itself, which matches the key stored below; a download
        // already running makes this call a success without a second request.
        if (isDownloading(app, name)) {
            return true;
        }
        File target = getApkFile(app, name);
        // A leftover file is removed first; if that fails, it is only logged and the download
        // still goes ahead.
        if (target.exists() && !target.delete()) {
            Logger.e(TAG, "cannot replace " + target.getPath());
        }
        try {
            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return false;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(TextUtils.isEmpty(title) ? fileName : title);
            request.setMimeType(APK_MIME);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(target));
            long id = dm.enqueue(request);
            RUNNING.put(fileName, id);
            registerReceiver(app);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "download: " + e.getMessage());
            return false;
        }
    }

    public static synchronized boolean isDownloading(Context context, String name) {
        Long id = RUNNING.get(apkFileName(name));
        if (id == null) {
            return false;
        }
        int status = queryStatus(context, id);
        // Pending, running and paused count as in progress; success, failure and -1 (query failed
        // or id unknown) remove the entry, so the next download call starts afresh.
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_PAUSED) {
            return true;
        }
        RUNNING.remove(apkFileName(name));
        return false;
    }

    /**
     * @return true when a completed APK of this name is on disk
     */
    public static boolean isDownloaded(Context context, String name) {
        if (isDownloading(context, name)) {
            return false;
        }
        File file = getApkFile(context, name);
        return file.exists() && file.length() > 0;
    }

    /**
     * Returns -1 when there is no DownloadManager, no row for the id, or the query throws; the
     * cursor is always closed.
     */
    private static int queryStatus(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = dm.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            Logger.e(TAG, "query: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public static void install(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Context app = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, APK_MIME);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), APK_MIME);
        }
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "install: " + e.getMessage());
        }
    }

    private static void registerReceiver(Context app) {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                String fileName = null;
                // The entry is found and removed under the same lock as download and
                // isDownloading, so they never see a half-updated map.
                synchronized (ApkDownloader.class) {
                    for (Map.Entry<String, Long> entry : RUNNING.entrySet()) {
                        if (entry.getValue() == id) {
                            fileName = entry.getKey();
                            break;
                        }
                    }
                    if (fileName != null) {
                        RUNNING.remove(fileName);
                    }
                }
                // Completions of downloads not in RUNNING are ignored; the status check runs
                // outside the lock, and a failed download is dropped without opening the
                // installer.
                if (fileName != null && queryStatus(context, id) == DownloadManager.STATUS_SUCCESSFUL) {
                    // fileName already ends in .apk and is already cleaned, so getApkFile resolves
                    // it to the same file it was saved as.
                    install(context, getApkFile(context, fileName));
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
