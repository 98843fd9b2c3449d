// Stand-in for the OkServer 2 download manager (com.lzy.net:okserver, not served by the registry):
// the shared download folder, the pool the downloads run on, and the tasks by tag.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private String folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
    /**
     * Three downloads at a time unless a caller sets another core size; the rest wait, the task of
     * the highest priority first.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, (a, b) -> Integer.compare(priority(b), priority(a))));
    private final Map<String, DownloadTask> taskMap = new HashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task for tag: the one already made for it, or a new one that downloads request. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    private static int priority(Runnable r) {
        return r instanceof DownloadTask ? ((DownloadTask) r).getPriority() : 0;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
