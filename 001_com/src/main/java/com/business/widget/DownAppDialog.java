/*
 * Shows a dialog that promotes one app, which newInstance passes as a parcelable along with a cash
 * amount and convertView reads back. setView fills the views, derives a status from the app's file
 * in the download folder, and wires the button. Download callbacks then advance the shared status
 * field. Each stage is reported three ways: to the app's monitor URLs through uploadCpc, to the
 * server through cpcRequestAppStatus, and to local statistics through uploadPoint. Downloading
 * goes through the main app provider, while an apkSource of "2" takes a separate path.
 */
package com.business.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.R;
import com.business.withdrawals.OnRefreshWithDrawalDataEvent;
import com.business.withdrawals.OnRequestCpaEvent;
import com.business.withdrawals.OnRequestTongWanEvent;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import common.support.base.BaseApp;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewHolder;
import common.support.download.DownLoadListener;
import common.support.model.BaseResponse;
import common.support.model.UserTask;
import common.support.model.cpc.CPCAct;
import common.support.model.cpc.CPCAppList;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.provider.IMainAppProvider;
import common.support.provider.ProviderFactory;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.AppUtils;
import common.support.utils.CountUtil;
import common.support.utils.DownloadUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownAppDialog extends NiceDialog {

    LinearLayout layoutDownBtn;
    RelativeLayout layoutProgressBar;
    ProgressBar pg_update_download;
    TextView tv_downloading;
    TextView downTv;
    private CPCAppList cpcApp;
    private double cashNumber;
    /**
     * Stage of the promoted app: 0 before download, 1 once the download finished, 2 once installed
     * (onSuccess sets 1 and installSuccess sets 2). The button listener reads it at click time,
     * and the report calls send it as the type.
     */
    private int status;

    private void registerCPACallBack() {

    }

    private void unregisterCPACallBack() {

    }

    private void handleCPADownLoad() {
        try {
            int status = this.status;
        } catch (Exception e) {
        }
    }

    public interface OnClickCloseListener {
        void onClickClose();
    }

    private OnClickCloseListener onClickCloseListener;

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    /**
     * These bundle keys must match the ones convertView reads. Outside taps don't cancel the
     * dialog, but the back key dismisses it.
     */
    public static DownAppDialog newInstance(CPCAppList cpcApp, double cashNumber) {
        DownAppDialog dialog = new DownAppDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cpcAppList", cpcApp);
        bundle.putDouble("cashNumber", cashNumber);
        dialog.setDimAmount(0.8f);
        dialog.setOutCancel(false);
        dialog.setBackDismiss(true);
        dialog.setAnimStyle(R.style.EnterExitAnimation);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.layout_down_app_dialog;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Returns before the arguments are read when the host activity is gone or finishing, so no
        // views are filled and no listeners are set.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Without arguments, cpcApp stays null and setView returns at once.
        if (getArguments() != null) {
            cpcApp = getArguments().getParcelable("cpcAppList");
            cashNumber = getArguments().getDouble("cashNumber");
        }

        setView(holder);
    }

    private void setView(ViewHolder holder) {
        if (cpcApp == null || getActivity() == null) {
            return;
        }
        NetImageView simpleImage = (NetImageView) holder.getView(R.id.simpleImage);
        TextView appTitleDesc = (TextView) holder.getView(R.id.appTitleDesc);
        TextView appNameTv = (TextView) holder.getView(R.id.appNameTv);
        TextView appContentTv = (TextView) holder.getView(R.id.appContentTv);
        TextView appGiftTv = (TextView) holder.getView(R.id.appGiftTv);
        layoutDownBtn = (LinearLayout) holder.getView(R.id.layoutDownBtn);
        layoutProgressBar = (RelativeLayout) holder.getView(R.id.layoutProgressBar);
        pg_update_download = (ProgressBar) holder.getView(R.id.pg_update_download);
        tv_downloading = (TextView) holder.getView(R.id.tv_downloading);
        downTv = (TextView) holder.getView(R.id.downTv);
        simpleImage.display(cpcApp.getAppLogo());
        appNameTv.setText(cpcApp.getApp_name());
        appContentTv.setText(cpcApp.getLongDesc());
        // Joining a double to a string gives its Java text form, so 5 shows as "5.0" and 1.5 as
        // "1.5".
        appTitleDesc.setText(cashNumber + "");
        appGiftTv.setText(cashNumber + "");
        // The task carries the fields that DownloadUtil uses to name and judge the file. The click
        // listeners below capture it, so it must be built before they are set.
        UserTask task = new UserTask();
        task.name = cpcApp.getApp_name();
        task.description = cpcApp.getLongDesc();
        task.packageName = cpcApp.getAppPackage();
        task.url = cpcApp.getUrl();
        task.smallImage = cpcApp.getAppLogo();
        task.apkSource = cpcApp.getApkSource();
        holder.setOnClickListener(R.id.ivClose, v -> {
            dimissDialog();
        });
        // An apkSource of "2" skips the file check, the button text and the show report. Its click
        // reports a 991 only while status isn't 2.
        if (String.valueOf(2).equals(cpcApp.getApkSource())) {
            handleTongWanDownLoad();
            layoutDownBtn.setOnClickListener(v -> {
                handleTongWanStepEvent();
                if (status != 2) {
                    uploadPoint(status, task.packageName, 991);
                }
            });
            return;
        } else {
            String fileName = DownloadUtil.getTaskFileName(task);
            String tip = "";
            // Without a file name, no text or report is made and the download button gets no
            // listener.
            if (TextUtils.isEmpty(fileName)) {
                return;
            } else {
                File downFile = new File(OkDownload.getInstance().getFolder() + fileName);
                // The status chosen here also selects the tip. For example, a file already
                // installed gives 2 and the last-step text.
                status = getTaskStatus(downFile, task);
                switch (status) {
                    case 0:
                        tip = "立即下载";
                        break;
                    case 1:
                        tip = "立即安装";
                        break;
                    case 2:
                        tip = "最后一步：打开App";
                        break;
                }
                downTv.setText(tip);
                // The show report goes out once per bind, carrying the status found above.
                uploadPoint(status, task.packageName, 990);
                // Status is read when the click happens, not when the listener is made. So after
                // onSuccess sets 1, the next click passes 1 to the provider rather than starting
                // over.
                layoutDownBtn.setOnClickListener(v -> {
                    if (status == 2) {
                        handleOnAppActive(1);
                        return;
                    }
                    // The progress area appears for status 0 whatever the source. Only source "1"
                    // actually calls downLoadApp, but the click is reported for every source.
                    if (status == 0) {
                        layoutProgressBar.setVisibility(View.VISIBLE);
                    }
                    if (("1").equals(cpcApp.getApkSource())) {
                        downLoadApp(layoutDownBtn, downTv, pg_update_download, tv_downloading, task, downFile, fileName);
                    }
                    uploadPoint(status, task.packageName, 991);
                });
            }
        }
    }

    /**
     * Order matters: the listener is told first, then a 992 close is reported with the current
     * status and an empty package, and the dialog is dismissed last.
     */
    private void dimissDialog() {
        if (onClickCloseListener != null) {
            onClickCloseListener.onClickClose();
        }
        unRegisterTongWanCallBack();
        uploadPoint(status, "", 992);
        dismiss();
    }

    private void downLoadApp(LinearLayout layoutDownBtn, TextView downStatusTv, ProgressBar pg_update_download,
                             TextView tvDownloading, UserTask task, File downFile, String fileName) {
        // With no provider the click ends here, although the caller still reports it.
        IMainAppProvider appProvider = ProviderFactory.getInstance().getMainAppProvider();
        if (appProvider == null) {
            return;
        }
        appProvider.doDownloadApp(status, task, downFile, fileName,
                new DownLoadListener() {
                    @Override
                    public void onStart() {
                        if (cpcApp != null && cpcApp.getDownloadBeginMonitor() != null
                                && !cpcApp.getDownloadBeginMonitor().isEmpty()) {
                            uploadCpc(cpcApp.getDownloadBeginMonitor().get(0));
                        }
                    }

                    @Override
                    public void onSuccess(File downFile) {
                        // Moving to 1 makes setView's listener pass status 1 on the next click.
                        // handleDownLoadFinishReport(1) then sends the download-end monitor and
                        // the server status 1.
                        status = 1;
                        pg_update_download.setVisibility(View.GONE);
                        tvDownloading.setText("");
                        downStatusTv.setText("立即安装");
                        handleDownLoadFinishReport(1);
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        // The fraction is truncated, so 0.457 becomes 45. The text is capped at
                        // 100, while the bar gets the raw value.
                        int percent = (int) (progress.fraction * 100);
                        pg_update_download.setProgress(percent);
                        tvDownloading.setText("下载进度:" + (percent > 100 ? 100 : percent) + "%");
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void installStart() {
                        if (cpcApp != null && cpcApp.getInstallationBeginMonitor() != null
                                && !cpcApp.getInstallationBeginMonitor().isEmpty()) {
                            uploadCpc(cpcApp.getInstallationBeginMonitor().get(0));
                        }
                    }

                    @Override
                    public void installSuccess() {
                        // Replacing the button listener makes later clicks open the app directly,
                        // bypassing setView's listener and its 991 report.
                        status = 2;
                        pg_update_download.setVisibility(View.GONE);
                        tvDownloading.setText("");
                        downStatusTv.setText("最后一步：打开App");
                        layoutDownBtn.setOnClickListener(view -> {
                            handleOnAppActive(1);
                        });
                        handleInstallSuccessReport(1);
                    }
                });
    }

    /**
     * Delegates to DownloadUtil, and its result becomes the status that setView switches on.
     */
    private int getTaskStatus(File downFile, UserTask task) {
        int statusCode = DownloadUtil.getDownloadTaskStatus(getContext(), task, downFile);
        return statusCode;
    }

    /**
     * 推广-通知服务器app 当前状态   （1：已下载，2：已安装，3：已打开）
     */
    private void cpcRequestAppStatus(final String appName, final String amountId, final String apkSource, final int status) {
        // Neither success nor failure is handled. The status is sent as text, so 3 becomes "3",
        // along with the package, amountId and source.
        CQRequestTool.modifyCpcAppStatus(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(int errCode, String errMsg, Object result) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                map.put("packageName", appName);
                map.put("status", status + "");
                map.put("amountId", amountId);
                map.put("source", apkSource);
                return map;
            }
        });
    }

    /**
     * Key 3 marks a CPA open and posts OnRequestCpaEvent without closing the dialog. Key 2 marks a
     * TongWan open, closes the dialog and posts OnRequestTongWanEvent. Any other key, such as the
     * 1 used in this class, launches the app, sets its open flag and closes the dialog. Every key
     * then sends server status 3 and a 991 click with type 2.
     */
    private void handleOnAppActive(int key) {
        if (key == 3) {
            SPUtils.put(BaseApp.getContext(), "task_app_cpa_open_file_" + cpcApp.getAppPackage(), true);
            SPUtils.remove(BaseApp.getContext(), "3_" + cpcApp.getAppPackage());
            unregisterCPACallBack();
            EventBus.getDefault().post(new OnRequestCpaEvent());
        } else if (key == 2) {
            SPUtils.put(BaseApp.getContext(), "task_app_tongwan_open_file_" + cpcApp.getAppPackage(), true);
            dimissDialog();
            EventBus.getDefault().post(new OnRequestTongWanEvent());
        } else {
            AppUtils.openApp(BaseApp.getContext(), cpcApp.getAppPackage());
            SPUtils.put(BaseApp.getContext(), "task_app_open_file_" + cpcApp.getAppPackage(), true);
            dimissDialog();
        }
        cpcRequestAppStatus(cpcApp.getAppPackage(), cpcApp.getAmountId(), cpcApp.getApkSource(), 3);
        // Type 2 makes uploadPoint send the activation impression URL instead of the click URL.
        uploadPoint(2, cpcApp.getAppPackage(), 991);
    }

    /**
     * Type 1, used by the download callback, sends the download-end monitor. Type 2 only sets the
     * TongWan download flag, and type 3 does neither. Every type then sends server status 1 and
     * posts a refresh event.
     */
    private void handleDownLoadFinishReport(int type) {
        if (type != 3) {
            if (type == 2) {
                SPUtils.put(BaseApp.getContext(), "task_app_tongwan_download_file_" + cpcApp.getAppPackage(), true);
            } else {
                if (cpcApp != null && cpcApp.getDownloadEndMonitor() != null
                        && !cpcApp.getDownloadEndMonitor().isEmpty()) {
                    uploadCpc(cpcApp.getDownloadEndMonitor().get(0));
                }
            }
        }
        cpcRequestAppStatus(cpcApp.getAppPackage(), cpcApp.getAmountId(), cpcApp.getApkSource(), 1);
        EventBus.getDefault().post(new OnRefreshWithDrawalDataEvent());
    }

    /**
     * Only types other than 2 and 3 send the install-end monitor. Every type sends server status 2
     * and posts the same refresh event as after a download.
     */
    private void handleInstallSuccessReport(int type) {
        if (type != 3 && type != 2) {
            if (cpcApp != null && cpcApp.getInstallationEndMonitor() != null
                    && !cpcApp.getInstallationEndMonitor().isEmpty()) {
                uploadCpc(cpcApp.getInstallationEndMonitor().get(0));
            }
        }
        cpcRequestAppStatus(cpcApp.getAppPackage(), cpcApp.getAmountId(), cpcApp.getApkSource(), 2);
        EventBus.getDefault().post(new OnRefreshWithDrawalDataEvent());
    }

    /**
     * 打点日志提交（990：展示，991：点击，992：关闭）
     */
    private void uploadPoint(int key, String pkgName, int action) {
        // The map keeps "type" as the stage and "appname" as the package. For example, a show
        // while downloaded sends type 1.
        HashMap map_key = new HashMap();
        map_key.put("type", key);
        map_key.put("appname", pkgName);

        if (action == 990) {
            CountUtil.doShow(BaseApp.getContext(), 2, action, map_key);
            if (cpcApp != null && cpcApp.getImp() != null && !cpcApp.getImp().isEmpty()) {
                uploadCpc(cpcApp.getImp().get(0));
            }
        } else if (action == 991) {
            CountUtil.doClick(BaseApp.getContext(), 2, action, map_key);
            // For an installed app (type 2), a click counts as an activation. It reports the first
            // impression URL of the first activation entry, and each level is null-checked before
            // use.
            if (key == 2) {
                if (cpcApp != null && cpcApp.getActivationUrl() != null) {
                    List<CPCAct> actList = cpcApp.getActivationUrl();
                    if (actList != null && !actList.isEmpty()) {
                        CPCAct act = actList.get(0);
                        if (act != null && act.getImpUrl() != null && !act.getImpUrl().isEmpty()) {
                            uploadCpc(act.getImpUrl().get(0));
                        }
                    }
                }
            } else {
                if (cpcApp != null && cpcApp.getClk() != null && !cpcApp.getClk().isEmpty()) {
                    uploadCpc(cpcApp.getClk().get(0));
                }
            }
        } else if (action == 992) {
            // A close sends no map, so the status and package passed in are not used.
            CountUtil.doClose(BaseApp.getContext(), 2, action);
        }
    }

    /**
     * 上报cpc
     */
    private void uploadCpc(String url) {
        // Null or empty URLs are skipped without a request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CQRequestTool.uploadEtypeStatus(BaseApp.getContext(), url, new NetUtils.OnGetNetDataListener() {

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(int errCode, String errMsg, Object result) {
                // A failed report shows the returned error message as a toast, and a success does
                // nothing.
                ToastUtils.showCustomToast(BaseApp.getContext(), errMsg);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    private void unRegisterTongWanCallBack() {
    }

    private void handleTongWanDownLoad() {
    }

    private void handleTongWanStepEvent() {
    }
}
