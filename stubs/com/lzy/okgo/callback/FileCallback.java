// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): a callback
// that saves the answer to a file.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * The body is the saved file, destFileDir + destFileName (the directory is created when
 * missing). downloadProgress is called on the main thread as the bytes arrive.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty answer");
        }
        // Unlike OkGo, an empty directory or file name gets no fallback to a default folder or to
        // a name taken from the answer.
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destFileDir);
        }
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Only fraction is set here, and currentSize and totalSize stay 0; OkGo's own
                // FileCallback fills in both sizes.
                final Progress progress = new Progress();
                progress.fraction = total > 0 ? (float) done / total : 0f;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(progress);
                    }
                });
            }
            out.flush();
        }
        return file;
    }
}
