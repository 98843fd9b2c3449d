/*
 * Starts file downloads through the system DownloadManager and registers a receiver for the
 * download-complete broadcast. getInstance builds the singleton and the shared receiver together.
 * init must then run once to fetch the DownloadManager and register that receiver, and only after
 * that can downLoadFile enqueue work. The completed download is handled by WebDownLReceiver, which
 * also uses getFileName.
 */
package com.brinotia.jb.combusiness.web;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import common.support.utils.Logger;

public class WebDownLHelper {
    static final String TAG = "WebDownL";
    private volatile static WebDownLHelper webDownLHelper;
    private static WebDownLReceiver receiver;
    private static DownloadManager downloadManager;


    /**
     * Uses double-checked locking, and the volatile field makes the finished instance visible to
     * other threads. The receiver is created inside the same locked block, so it exists before
     * init registers it.
     */
    public static WebDownLHelper getInstance() {
        if (webDownLHelper == null) {
            synchronized (WebDownLHelper.class) {
                if (webDownLHelper == null) {
                    webDownLHelper = new WebDownLHelper();
                    receiver = new WebDownLReceiver();
                }
            }
        }
        return webDownLHelper;
    }

    /**
     * Must run before downLoadFile, because downLoadFile reads the static downloadManager set
     * here.
     */
    public void init(Context context){
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        registerReceiver(context);
    }

    private void registerReceiver(Context context){
        try {
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(receiver, intentFilter);
        }catch (Exception e){
            Logger.i(e.getMessage());
        }
    }
    void unRegisterReceiver(Context context){
        try {
            if (receiver != null){
                context.unregisterReceiver(receiver);
            }
        }catch (Exception e){
            Logger.i(e.getMessage());
        }
    }

    void downLoadFile(Context context, String url){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("下载");
        String fileName = getFileName(url);
        Logger.i(TAG,fileName);
        // The file lands in the app's external files Downloads folder, named after the URL's last
        // path segment.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        long downId = downloadManager.enqueue(request);
        Logger.i(TAG,"downId: " + downId);
    }

    /**
     * Returns the text after the last '/', so "a/b/app.apk" gives "app.apk". With no '/',
     * lastIndexOf is -1 and the whole string comes back; a trailing '/' gives "".
     */
    static String getFileName(String url){
       return url.substring(url.lastIndexOf("/")+1);
    }
}
