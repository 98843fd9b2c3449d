/*
 * Keeps one cache file per video URL under cacheDir/ad_video. getCacheFile derives the path,
 * isHaveCacheFile checks it, and downLoadAdVideo fills it through OkGo. Listener calls come from
 * OkGo's callback, and every one is skipped when no listener is given.
 */
package com.qualavel.adlib.apiad.adsdkx.uitls;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.qualavel.adlib.apiad.adsdkx.AdLog;
import com.qualavel.adlib.apiad.videocache.file.Md5FileNameGenerator;

import java.io.File;

/**
 * Downloads the videos of API ads into the app's cache folder, one file per URL named by
 * Md5FileNameGenerator. A download is written under a temporary name and renamed when complete,
 * so only whole files count as cached.
 */
public class DownLoadAdManager {

    public interface DownAdListener {
        void onFinish();

        void downloadProgress(float dLProgress);

        void onError(Response<File> response);
    }

    private static final String CACHE_DIR = "ad_video";
    private static final Md5FileNameGenerator NAMES = new Md5FileNameGenerator();

    public static File getCacheFile(Context context, String url) {
        // The name depends only on the URL, so a second download of the same URL targets the same
        // file.
        return new File(new File(context.getCacheDir(), CACHE_DIR), NAMES.generate(url));
    }

    public static boolean isHaveCacheFile(Context context, String url) {
        // isFile is false for the ".tmp" file of a download still running, and for a folder of
        // that name.
        return getCacheFile(context, url).isFile();
    }

    public static void downLoadAdVideo(Context context, String url, final DownAdListener listener) {
        final File target = getCacheFile(context, url);
        // Tagged with the context, so OkGo.cancelTag(context) stops this download along with the
        // screen's other requests.
        OkGo.<File>get(url).tag(context).execute(new FileCallback(target.getParent(), target.getName() + ".tmp") {
            @Override
            public void onSuccess(Response<File> response) {
                // A finished download whose rename fails is reported as an error, so onFinish
                // always means the cache file exists.
                if (response.body() != null && response.body().renameTo(target)) {
                    AdLog.i("广告视频缓存完成：" + target.getName());
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else if (listener != null) {
                    listener.onError(response);
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                if (listener != null) {
                    // fraction runs from 0 to 1.
                    listener.downloadProgress(progress.fraction);
                }
            }

            @Override
            public void onError(Response<File> response) {
                // FileCallback's own error handling runs before the log and the listener.
                super.onError(response);
                AdLog.i("广告视频缓存失败：" + target.getName());
                if (listener != null) {
                    listener.onError(response);
                }
            }
        });
    }
}
