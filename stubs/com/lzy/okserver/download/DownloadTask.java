// Stand-in for the OkServer 2 download manager (com.lzy.net:okserver, not served by the registry):
// one download, run on OkDownload's pool, saved as folder + fileName.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    private final String tag;
    private final Request<File, ? extends Request> request;
    /** by their tag: registering a listener again under a tag replaces the one before */
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String fileName;
    private int priority;
    private boolean running;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.tag = tag;
        this.request = request;
    }

    public DownloadTask priority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** Keeps the task in OkDownload's task list (here, for as long as the process runs). */
    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    /** Starts the download unless it is running already. */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    @Override
    public void run() {
        final Progress progress = new Progress();
        post(l -> l.onStart(progress));
        String folder = OkDownload.getInstance().getFolder();
        // Without a fileName, OkServer names the file from the answer's headers or the URL; this
        // stub uses the tag's hash code instead.
        String name = fileName != null ? fileName : String.valueOf(tag.hashCode());
        File file = new File(folder, name);
        try (Response response = request.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            progress.totalSize = body.contentLength();
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0f;
                    final Progress now = copy(progress);
                    // OkServer throttles progress updates to a fixed refresh interval; this stub
                    // posts one for every buffer read.
                    post(l -> l.onProgress(now));
                }
            }
            progress.fraction = 1f;
            post(l -> l.onFinish(file, progress));
        } catch (IOException | RuntimeException e) {
            progress.exception = e;
            post(l -> l.onError(progress));
        } finally {
            synchronized (this) {
                running = false;
            }
        }
    }

    private static Progress copy(Progress p) {
        Progress c = new Progress();
        c.fraction = p.fraction;
        c.currentSize = p.currentSize;
        c.totalSize = p.totalSize;
        return c;
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    private void post(final Call call) {
        final List<DownloadListener> now;
        synchronized (listeners) {
            now = new ArrayList<>(listeners.values());
        }
        mainHandler.post(() -> {
            for (DownloadListener l : now) {
                call.on(l);
            }
        });
    }
}
