/*
 * Handles DownloadManager completion broadcasts. It looks up the finished download by id and
 * resolves its local file path. On success it stores that path in shared preferences under the
 * file name and opens the package installer on it. WebDownLHelper registers this receiver and
 * supplies getFileName for the preference key. Every failure is only logged, and the cursor is
 * closed on every path.
 */
package com.brinotia.jb.combusiness.web;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;


import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.io.File;

public class WebDownLReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            Cursor cursor = null;
            try {
                // Falls back to -1 when the broadcast carries no download id.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                String uri = intent.getStringExtra("uri");
                Logger.i(WebDownLHelper.TAG, "编号：" + downId + "的下载任务已经完成！");
                Logger.i(WebDownLHelper.TAG,"uri：" + uri);

                DownloadManager.Query query = new DownloadManager.Query();
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                query.setFilterById(downId);
                cursor = downloadManager.query(query);
                // Reading goes on only when the query returned at least one row for this id.
                if (cursor != null && cursor.moveToFirst()) {
                    String downloadPath = null;
                    String path = null;
                    String uriString = cursor.getString(cursor.getColumnIndex
                            (DownloadManager.COLUMN_LOCAL_URI));
                    // Above API 23 the path comes from the local URI column; at or below it, from
                    // the local filename column. On newer versions a null URI leaves downloadPath
                    // null.
                    if (Build.VERSION.SDK_INT > 23){
                        if (uriString != null)
                            path = Uri.parse(uriString).getPath();
                        downloadPath = path;
                    }else {
                        downloadPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    Logger.i(WebDownLHelper.TAG, "下载路径：" + downloadPath);
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    // Only successful downloads are recorded and opened; any other status ends
                    // handling here.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // The key is the name after the last '/': a path ending
                        // "/Download/app.apk" is stored under "app.apk" with the full path as
                        // value.
                        SPUtils.put(context,WebDownLHelper.getFileName(downloadPath),downloadPath);
                        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? downloadManager.getUriForDownloadedFile(downId)
                                : Uri.fromFile(new File(downloadPath));
                        if (contentUri != null) {
                            Intent intent1= new Intent(Intent.ACTION_VIEW);
                            intent1.setDataAndType(contentUri,
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is needed because a receiver's context is not an activity.
                            // The read grant lets the installer open the content URI.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent1);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in lookup, storage or launch is only logged, so the broadcast
                // never crashes the app.
                Logger.i(e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

}
