/*
 * Fetches an APK with OkDownload and passes its callbacks on to a DownLoadListener. When the
 * download finishes, the file goes to install. install first listens for the system's
 * package-added broadcast for the task's package and then starts ApkDownloader.install. So the
 * listener hears installStart right away and installSuccess only when that exact package appears.
 * A caller that already holds the downloaded file skips the download by passing status 1.
 */
package common.support.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import common.support.base.BaseApp;
import common.support.model.UserTask;
import common.support.provider.IMainAppProvider;
import common.support.utils.Logger;

import java.io.File;

/**
 * Downloads a promoted app into OkDownload's folder, then opens the system installer for it and
 * reports the install once the system adds its package.
 */
public class DownloadAppProvider implements IMainAppProvider {

    private static final String TAG = "DownloadAppProvider";

    @Override
    public void doDownloadApp(int status, final UserTask task, File downFile, String fileName, final DownLoadListener listener) {
        // Status 1 means downFile is ready, so it is installed as it is and task.url is not
        // needed.
        if (status == 1) {
            install(task, downFile, listener);
            return;
        }
        if (TextUtils.isEmpty(task.url)) {
            listener.onError();
            return;
        }
        // fileName is both the OkDownload task tag and the saved file's name. save() stores the
        // task in OkDownload's records under that tag.
        OkDownload.request(fileName, OkGo.<File>get(task.url))
                .fileName(fileName)
                .save()
                .register(new DownloadListener(fileName) {
                    @Override
                    public void onStart(Progress progress) {
                        listener.onStart();
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        listener.onProgress(progress);
                    }

                    @Override
                    public void onError(Progress progress) {
                        listener.onError();
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        // onSuccess is reported before the installer opens, so listeners see the
                        // finished file first.
                        listener.onSuccess(file);
                        install(task, file, listener);
                    }

                    @Override
                    public void onRemove(Progress progress) {
                    }
                })
                .start();
    }

    private void install(UserTask task, File apk, final DownLoadListener listener) {
        final Context app = BaseApp.getContext();
        final String packageName = task.packageName;
        // Without a package name no receiver is registered, so installSuccess is never called for
        // this task.
        if (!TextUtils.isEmpty(packageName)) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry a package: URI, and without this scheme the filter
            // matches none of them.
            filter.addDataScheme("package");
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The URI's scheme-specific part is the bare package name, e.g.
                    // package:com.example.app gives com.example.app. Other installs are ignored
                    // and the receiver stays registered.
                    if (intent.getData() != null && packageName.equals(intent.getData().getSchemeSpecificPart())) {
                        // Unregistering on the first match keeps a later reinstall from reporting
                        // installSuccess again.
                        app.unregisterReceiver(this);
                        listener.installSuccess();
                    }
                }
            }, filter);
        }
        listener.installStart();
        // An install failure is only logged. The listener has already had installStart and gets no
        // error callback.
        try {
            ApkDownloader.install(app, apk);
        } catch (RuntimeException e) {
            Logger.e(TAG, "install: " + e.getMessage());
        }
    }
}
