/*
 * Callbacks for an app's download and install lifecycle, keyed by package name; AppInstallReceiver
 * calls onInstallSuccess.
 */
package com.drabevia.sdk.mdsdk;

/**
 * 下载监听器
 */
public interface AppDownloadListener {
    void onDownloadStart(String packageName);
    void onProgressUpdate(String packageName, int progress);
    void onDownloadSuccess(String packageName);
    void onDownloadFail(String packageName);
    void onInstallStart(String packageName);
    void onInstallSuccess(String packageName);
    void onAppActive(String packageName);
}
