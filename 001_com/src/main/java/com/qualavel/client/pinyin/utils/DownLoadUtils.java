/*
 * Downloads a file with OkGo into a directory and reports the outcome to the stats counter (event
 * 9/417, type "0" for success, "1" for failure) and to a DownloadUnZipListener. The first overload
 * notifies the listener with null as soon as the download succeeds. The second overload moves to a
 * worker thread, checks the saved file against the length recorded on success, extracts it with
 * unZipFolder and passes on the extracted file. unZipFolder reports its own result as event 9/295
 * and uses resolveEntryFile to keep each entry inside the output directory. isStart and fileLength
 * are static, so all downloads share them.
 */
package com.qualavel.client.pinyin.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.NetworkUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownLoadUtils {
    /**
     * Set to true when a download starts and cleared on error; the second overload also clears it
     * after extraction.
     */
    public static boolean isStart = false;
    /**
     * Byte length of the last successful download; the second overload compares the file on disk
     * against it before extracting.
     */
    private static long fileLength;

    public static final String TAG = "DownLoadUtils";

    /**
     * Download without extraction: success is counted with type "0" only, and the listener
     * receives null instead of a file.
     */
    public static void downloadFile(final Context context, String fileUrl, final String destFileDir, final String mDestFileName, final DownloadUnZipListener downloadUnZipListener) {
        Logger.i(TAG, "fileUrl: " + fileUrl + " destFileDir: " + destFileDir + " mDestFileName: " + mDestFileName);
        // Without a network connection the method returns silently, so the listener is never
        // called and nothing is counted.
        if (!NetworkUtil.isNetworkAvaible(context.getApplicationContext())) {
            return;
        }
        OkGo.<File>get(fileUrl).tag(context).execute(new FileCallback(destFileDir, mDestFileName) {

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                isStart = true;
                fileLength = 0;
            }

            @Override
            public void onSuccess(Response<File> response) {

                fileLength = response.body().length();
                HashMap<String, String> map = new HashMap<>();
                //0:成功
                map.put("type", "0");
                CountUtil.doCount(BaseApp.getContext(), 9, 417, map);
                downloadUnZipListener.unZipSuccess(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // The path is built by plain concatenation, so destFileDir must end with a
                // separator; "/a/b/" plus "x.zip" gives "/a/b/x.zip", but "/a/b" would give
                // "/a/bx.zip" and the partial file would not be found.
                File file = new File(destFileDir + mDestFileName);
                if (file.exists()) {
                    file.delete();
                }
                fileLength = 0;
                isStart = false;
                HashMap<String, String> map = new HashMap<>();
                //1:失败
                map.put("type", "1");
                CountUtil.doCount(BaseApp.getContext(), 9, 417, map);

                Logger.e("DownLoadUtils下载文件出错" + response.getException().getMessage());
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Logger.e("DownLoadUtils文件下载的进度" + progress.fraction);

            }
        });
    }

    /**
     * Download-and-extract variant: type is sent as "content" in the stats and passed on to
     * unZipFolder; isUpdate is not read in this method.
     */
    public static void downloadFile(final Context context, final int type, boolean isUpdate, String fileUrl, final String destFileDir, final String mDestFileName, final DownloadUnZipListener downloadUnZipListener) {
        Logger.i(TAG, "fileUrl: " + fileUrl + " destFileDir: " + destFileDir + " mDestFileName: " + mDestFileName);
        if (!NetworkUtil.isNetworkAvaible(context.getApplicationContext())) {
            return;
        }
        OkGo.<File>get(fileUrl).tag(context).execute(new FileCallback(destFileDir, mDestFileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                isStart = true;
                fileLength = 0;
                Logger.e("DownLoadUtils开始下载文件");

            }

            @Override
            public void onSuccess(Response<File> response) {
                // Recorded before the extraction task is queued, so the worker thread sees the
                // length of this download.
                fileLength = response.body().length();
                Logger.e("DownLoadUtils下载文件成功" + response.body().length());
                Logger.d(TAG, "DownloadFile onSuccess: Thread = " + Thread.currentThread().getName());

                HashMap map = new HashMap<>();
                //0:成功
                map.put("type", "0");
                map.put("content", type);
                CountUtil.doCount(BaseApp.getContext(), 9, 417, map);
                Logger.e("DownLoadUtils下载文件完成");
                Logger.d(TAG, "unZip: Thread = " + Thread.currentThread().getName());
                // Extraction runs on the shared normal thread pool, not on the OkGo callback
                // thread, so the listener is called from a pool thread.
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = new File(destFileDir + mDestFileName);
                            // If the file is missing or its size differs from fileLength, nothing
                            // happens: the listener is not called and isStart stays true.
                            if (file.exists() && file.length() == fileLength) {
                                // unZipFolder returns null when extraction fails, so the listener
                                // can receive null here.
                                File resourceFile = unZipFolder(type, destFileDir + mDestFileName, destFileDir);
                                isStart = false;
                                downloadUnZipListener.unZipSuccess(resourceFile);
                            }
                        } catch (Exception e) {
                            // Only exceptions thrown outside unZipFolder (which catches its own)
                            // land here; fileLength is reset and the listener is not called.
                            Logger.i(e.getMessage());
                            fileLength = 0;
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                File file = new File(destFileDir + mDestFileName);
                if (file.exists()) {
                    file.delete();
                }
                fileLength = 0;
                isStart = false;
                HashMap map = new HashMap<>();
                //1:失败
                map.put("type", "1");
                map.put("content", type);

                CountUtil.doCount(BaseApp.getContext(), 9, 417, map);

                Logger.e("DownLoadUtils下载文件出错" + response.getException().getMessage());
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Logger.e("DownLoadUtils文件下载的进度" + progress.fraction);

            }
        });
    }


    /**
     * 解压缩功能.
     * 将zipFileString文件解压到outPathString目录下.
     *
     */
    public static File unZipFolder(int type, String zipFileString, String outPathString) {
        // Entries are extracted in archive order; the result is the last non-directory entry
        // written, or null if the archive held only directories or extraction failed.
        try {
            Logger.i(TAG, "zipFileString: " + zipFileString + " outPathString: " + outPathString);
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            String szName = "";
            // Overwritten for each file entry, so with entries "a.txt" then "b.txt" the method
            // returns the file for "b.txt".
            File result = null;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Directory entry names end with "/", so the last character is removed before
                // resolving; "res/" becomes "res".
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = resolveEntryFile(outPathString, szName);
                    folder.mkdirs();
                } else {
                    result = resolveEntryFile(outPathString, szName);
                    // Parent folders are created here because a file entry can come before its
                    // directory entry, or the archive may have no directory entries at all.
                    if (!result.exists()) {
                        result.getParentFile().mkdirs();
                        result.createNewFile();
                    }
                    // An existing file is truncated and overwritten with the entry's bytes.
                    FileOutputStream out = new FileOutputStream(result);
                    int len;
                    byte[] buffer = new byte[1024];
                    // inZip.read returns -1 at the end of the current entry, not the whole
                    // archive, so this loop copies exactly one entry.
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();
            HashMap<String, String> map = new HashMap<>();
            //0:成功
            map.put("type", "0");
            map.put("content", type + "");
            // Success is counted only after the whole archive has been extracted and the stream
            // closed.
            CountUtil.doCount(BaseApp.getContext(), 9, 295, map);
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "校验失败" + outPathString);
            //解压失败时清空输出目录
            File file = new File(outPathString);
            File[] files = file.listFiles();
            for (File file1 : files) {
                file1.delete();
            }
            HashMap<String, String> map = new HashMap<>();
            //1:失败
            map.put("type", "1");
            map.put("content", type + "");
            CountUtil.doCount(BaseApp.getContext(), 9, 295, map);
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Resolves an entry name against the output directory and throws IOException if the canonical
     * result lies outside it. For example, base "/data/res/" with entry "../x" resolves to
     * "/data/x" and is rejected.
     */
    private static File resolveEntryFile(String outPathString, String entryName) throws IOException {
        String basePath = new File(outPathString).getCanonicalPath();
        // Plain concatenation like downloadFile, so outPathString must end with a separator for
        // the entry to land inside the directory.
        File target = new File(outPathString + entryName);
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops a sibling such as "/data/res2" from passing as a child of
        // "/data/res".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + entryName);
        }
        return target;
    }

    /**
     * Receives the extracted file, or null from the first downloadFile overload or when extraction
     * fails.
     */
    public interface DownloadUnZipListener {
        void unZipSuccess(File resourceFile);
    }


}
