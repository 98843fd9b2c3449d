// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): the
// callback of an asynchronous request.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * convertResponse runs on the okhttp worker thread and turns the raw answer into the body; the
 * other methods run on the Android main thread: onStart, then onSuccess or onError, then onFinish.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) {
            Log.w("OkGo", "request failed", e);
        }
    }

    public void onFinish() {
    }

    /**
     * Progress of a download (FileCallback), on the main thread.
     */
    public void downloadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
