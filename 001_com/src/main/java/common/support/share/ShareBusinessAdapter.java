/*
 * Opens either the channel panel or a direct share for a share object. After a successful panel
 * share it reports the share to the server under the task code. A null or finishing activity, or a
 * null object, ends the call silently.
 */
package common.support.share;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.data.ShareObject;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

/**
 * 业务分享：弹出渠道面板分享网页，成功后按任务 code 上报分享次数（/share/counting）。
 */
public class ShareBusinessAdapter {

    private static final String TAG = "ShareBusinessAdapter";

    public static void showSharePanel(AppCompatActivity activity, ShareObject shareObject, final String taskCode) {
        // A finishing activity cannot host the panel, so nothing opens and nothing is counted.
        if (activity == null || activity.isFinishing() || shareObject == null) {
            return;
        }
        ShareManager.getInstance().openShare(activity, shareObject, new ShareManager.ShareListener() {
            @Override
            public void onStart(PlatformType type) {
                Logger.i(TAG, "share " + taskCode + " to " + type);
            }

            @Override
            public void onShareSuccess(PlatformType type) {
                // Only a successful share is counted; cancel and error leave the server count
                // unchanged.
                reportShare(taskCode);
            }

            @Override
            public void onCancel(PlatformType type) {
            }

            @Override
            public void onError(PlatformType type, Throwable error) {
                Logger.e(TAG, "share error: " + (error == null ? "" : error.getMessage()));
            }
        });
    }

    /**
     * Shares straight to the channel named (a PlatformType name, any case); with no or an unknown
     * channel the channel panel opens.
     */
    public static void openShow(AppCompatActivity activity, String channel, ShareObject shareObject,
                                ShareManager.ShareListener listener) {
        if (activity == null || activity.isFinishing() || shareObject == null) {
            return;
        }
        for (PlatformType type : PlatformType.values()) {
            // equalsIgnoreCase returns false for a null channel, so null falls through to the
            // panel, while a lowercase name still matches its constant.
            if (type.name().equalsIgnoreCase(channel)) {
                ShareManager.getInstance().doShare(activity, shareObject, type, listener);
                return;
            }
        }
        // The caller's listener is passed on as it is, and this path never reports a share count.
        ShareManager.getInstance().openShare(activity, shareObject, listener);
    }

    private static void reportShare(final String taskCode) {
        // The listener is raw, so data arrives as an Object; the response class only tells the
        // request how to parse the answer.
        CQRequestTool.shareCount(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                if (!TextUtils.isEmpty(taskCode)) {
                    // An empty code sends the count without a code parameter. The empty varargs
                    // array keeps OkGo's default handling of repeated keys.
                    params.put("code", taskCode, new boolean[0]);
                }
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                Logger.i(TAG, "share counted: " + taskCode);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // The server's message is shown as a toast; a failure that carries no message
                // stays silent.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showCustomToast(BaseApp.getContext(), msg);
                }
            }
        });
    }
}
