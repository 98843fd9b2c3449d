/*
 * Downloads an advertised app's APK through the system DownloadManager and starts the package
 * installer when it finishes, or simply launches the app if it is already installed.
 * checkApkAndDownLoad is the entry point: it takes the file name from the URL, then downloadAPK
 * looks for an existing task with that URL and lets checkStatus decide whether a new task must be
 * enqueued. createDownLoadTask enqueues into the app's external Downloads directory and registers
 * a completion receiver that routes back into checkStatus. The fields apkName and pathstr carry
 * the file name and path between these steps, and appDownloadListener is told of each stage.
 */
package com.qualavel.adlib.apiad.adsdkx.uitls

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider

import com.qualavel.adlib.apiad.adsdkx.AdLog
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative

import common.support.utils.ToastUtils

import java.io.File
import java.util.HashMap

class AppDownLoadUtils {
    /**
     * System-wide id returned by enqueue for the latest task created here; stays 0 until then.
     */
    private var downloadId: Long = 0

    private var downloadManager: DownloadManager? = null

    /**
     * Must be set before downloadAPK runs, because both createDownLoadTask and the successful
     * branch of checkStatus build the target path from it.
     */
    private var apkName: String = ""

    /**
     * Read by installAPK through File(pathstr), so one of the two places that assign it has to run
     * first.
     */
    private var pathstr: String? = null

    private val downTasks = HashMap<String, Long>()

    var appDownloadListener: AdNative.AppDownloadListener? = null


    /**
     * Returns quietly when packName is null or the package has no launch intent.
     */
    fun openApk(context: Context, packName: String?) {
        val pm = context.packageManager
        val intent = pm.getLaunchIntentForPackage(packName ?: return)
        if (intent != null) {
            context.startActivity(intent)
        }
    }

    fun checkApkAndDownLoad(context: Context, packName: String?, downLoadUrl: String?) {
        if (AppUtils.isInstallApk(packName)) {
            appDownloadListener?.onInstalledAndOpen()
            openApk(context = context, packName = packName)
        } else {
            if (downLoadUrl != null) {
                appDownloadListener?.onDownloadBegin()
                apkName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1)
                downloadAPK(context, downLoadUrl)
            }
        }
    }

    /**
     * Returns false while downloadManager is still null; otherwise only the first row matching the
     * status filter is compared with url.
     */
    private fun isDownloading(context: Context, url: String): Boolean {
        var isDoing = false
        val query = DownloadManager.Query()
        query.setFilterByStatus(
            DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED
        )
        downloadManager?.let {
            val cursor = it.query(query)
            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)) == url) {
                ToastUtils.showToast(context, "正在下载.....")
                isDoing = true
            }
            cursor.close()
        }
        return isDoing
    }

    /**
     * The query has no filter, so it lists every task the manager knows; id stays 0 unless the
     * first row's URI equals url. It also creates the DownloadManager lazily, which checkStatus
     * relies on.
     */
    private fun queryTask(context: Context, url: String): Long {
        val query = DownloadManager.Query()
        if (downloadManager == null)
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        var id = 0L
        downloadManager?.let {
            val cursor = it.query(query)
            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)) == url) {
                id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))
            }
            cursor.close()
        }
        return id
    }

    private fun downloadAPK(context: Context, url: String) {
        val downloadTaskId = queryTask(context, url)
        AdLog.i("查询的下载任务id：$downloadTaskId")
        // Paused, pending, running and successful tasks return true and are not enqueued again; a
        // failed task, or no row for the id, leads to a new task.
        if (!checkStatus(context, downloadTaskId))
            createDownLoadTask(context, url)
    }


    private fun createDownLoadTask(context: Context, url: String) {

        // Built the same way as in checkStatus, so the installer is pointed at the file the
        // manager wrote.
        val file = File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            apkName
        )
        pathstr = file.absolutePath

        val request = DownloadManager.Request(Uri.parse(url))
        request.run {
            setAllowedOverRoaming(false)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setTitle("应用下载")
            setDescription("应用程序下载中...")
            setVisibleInDownloadsUi(true)
            setDestinationUri(Uri.fromFile(file))
        }
        if (downloadManager == null)
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager?.let {
            //获得该下载任务的id，该id为整个系统中下载任务的唯一标识。可以根据该id取消下载任务
            downloadId = it.enqueue(request)
            AdLog.i("开始下载任务id：$downloadId")
        }
        // Registered for each new task; the failed branch of checkStatus unregisters it and
        // tolerates the IllegalArgumentException raised when it is not registered.
        context.registerReceiver(
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        ToastUtils.showToast(context, "正在下载.....")
    }

    /**
     * Shared by downloadAPK, which uses the result to skip enqueueing, and by the receiver, which
     * passes the completed id so that success installs the APK and failure reports it.
     */
    private fun checkStatus(context: Context, taskId: Long): Boolean {
        val query = DownloadManager.Query().setFilterById(taskId)
        downloadManager?.let {
            val cursor = it.query(query)
            if (cursor.moveToFirst()) {
                when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_PAUSED -> {
                        AdLog.i("apk应用文件下载暂停")
                        return true

                    }
                    DownloadManager.STATUS_PENDING -> {
                        AdLog.i("apk应用文件下载延迟")
                        return true
                    }

                    DownloadManager.STATUS_RUNNING -> {
                        AdLog.i("apk应用文件正在下载")
                        return true
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        AdLog.i("apk应用文件下载完成")
                        // Rebuilt from apkName because this instance may have found the task
                        // through queryTask without ever running createDownLoadTask.
                        pathstr =
                            File(
                                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                apkName
                            ).absolutePath
                        appDownloadListener?.onDownLoadFinish()
                        installAPK((context))

                        cursor.close()
                        return true
                    }
                    DownloadManager.STATUS_FAILED -> {
                        ToastUtils.showToast(context, "下载失败")
                        cursor.close()
                        try {
                            context.unregisterReceiver(receiver)
                        } catch (e: IllegalArgumentException) {
                            AdLog.i("下载广播未注册")
                        }

                        return false
                    }
                }
            }
        }

        return false
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The id from the broadcast, with -1 when the extra is absent, is looked up again, so
            // the outcome comes from the manager's stored status and not from the broadcast
            // itself.
            val completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            checkStatus(context, completeDownLoadId)
        }

    }

    private fun installAPK(context: Context) {
        appDownloadListener?.onBeginInstall()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // 由于没有在Activity环境下启动Activity,设置上面的标签
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            val file = File(pathstr)

            val contentUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            // Before N the plain file URI can be handed to the installer directly.
            intent.setDataAndType(
                Uri.fromFile(
                    File(pathstr)
                ), "application/vnd.android.package-archive"
            )

        }
        context.startActivity(intent)
        AdLog.i("apk应用文件正在安装....")

    }

}
