package common.support;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.response.CancellationStatusResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;

/**
 * Account cancellation: while an account is being cancelled (a cool-down before it is deleted),
 * coin actions are refused and the user is told how long is left.
 */
public class CancellationCountDownUtils {

    private static final String TAG = "Cancellation";

    public interface CheckListener {
        /**
         * @param isCanceled whether the account is being cancelled
         * @param countDown  seconds left until it is deleted (0 when not cancelling)
         */
        void onResult(boolean isCanceled, long countDown);
    }

    private static long lastCountDown;

    private CancellationCountDownUtils() {
    }

    /**
     * Asks the server; when it cannot answer, the account counts as not cancelling.
     */
    public static void checkCancellationStatus(final CheckListener listener) {
        CQRequestTool.getLogOutStatus(BaseApp.getContext(), CancellationStatusResponse.class,
                new NetUtils.OnGetNetDataListener<CancellationStatusResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(CancellationStatusResponse response) {
                        boolean canceled = response != null && response.data != null && response.data.status == 1;
                        lastCountDown = canceled ? response.data.countDown : 0;
                        if (listener != null) {
                            listener.onResult(canceled, lastCountDown);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, CancellationStatusResponse response) {
                        Logger.i(TAG, "status failed: " + code + " " + msg);
                        if (listener != null) {
                            listener.onResult(false, 0);
                        }
                    }
                });
    }

    /**
     * Tells the user over the keyboard window (anchor's window) that the account is being
     * cancelled. type: 1 toolbar, 2 gold-coin strip.
     */
    public static void showCancellationDialogForInputKey(View anchor, int type) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        long hours = lastCountDown / 3600;
        String message = "账号注销中，暂不能领取金币" + (hours > 0 ? "（剩余约" + hours + "小时）" : "");
        AlertDialog dialog = new AlertDialog.Builder(anchor.getContext())
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            params.token = anchor.getWindowToken();
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        Logger.i(TAG, "cancellation dialog from " + type);
        dialog.show();
    }
}
