/*
 * Callback set used by DownloadAppProvider. The download callbacks come first, then installStart
 * when the installer opens, then installSuccess once the package is added.
 */
package common.support.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * Steps of downloading and installing a promoted app (IMainAppProvider.doDownloadApp).
 */
public interface DownLoadListener {
    void onStart();

    void onSuccess(File downFile);

    void onProgress(Progress progress);

    void onError();

    void installStart();

    void installSuccess();
}
