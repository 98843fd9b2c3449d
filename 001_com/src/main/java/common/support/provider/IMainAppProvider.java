package common.support.provider;

import common.support.download.DownLoadListener;
import common.support.model.UserTask;

import java.io.File;

/**
 * The app's service for the modules: downloads and installs a promoted app.
 */
public interface IMainAppProvider {

    /**
     * status 0: download task.url to downFile (named fileName) and install it; 1: install the
     * downloaded downFile.
     */
    void doDownloadApp(int status, UserTask task, File downFile, String fileName, DownLoadListener listener);
}
