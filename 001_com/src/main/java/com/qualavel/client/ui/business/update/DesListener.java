/*
 * Adapts an OkDownload DownloadListener to the narrower OnGetNetDataListener. Start and progress
 * pass straight through, and a finished download reaches onSuccess only if its file exists. Errors
 * stay here as a toast and a printed stack trace.
 */
package com.qualavel.client.ui.business.update;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

import common.support.utils.Logger;
import common.support.utils.ToastUtils;

public class DesListener extends DownloadListener {

    private Context context;

    private OnGetNetDataListener listener;

    /**
     * l must be non-null, since onStart, onProgress and onFinish call it without a check; context
     * is used only for toasts.
     */
    public DesListener(String tag, Context context, OnGetNetDataListener l) {
        super(tag);
        this.context = context;
        listener = l;
    }

    @Override
    public void onStart(Progress progress) {
        Logger.e("onStart");
        listener.onStart(progress);
    }

    @Override
    public void onProgress(Progress progress) {
        listener.onProgress(progress);
    }

    @Override
    public void onError(Progress progress) {
        Logger.e("onError");
        ToastUtils.showCustomToast(context, "下载错误");
        Throwable throwable = progress.exception;
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Logger.e("onFinish");
        // A finished task whose file is gone shows a retry toast and does not report success.
        if (!file.exists()) {
            ToastUtils.showCustomToast(context, "下载失败, 请稍后重试");
            return;
        }
        Logger.e("apk dir: " + file.getAbsolutePath());
        listener.onSuccess(file);
    }

    @Override
    public void onRemove(Progress progress) {
        Logger.e("onRemove");
    }

    public interface OnGetNetDataListener {
        void onSuccess(File file);
        void onStart(Progress progress);
        void onProgress(Progress progress);
    }
}
