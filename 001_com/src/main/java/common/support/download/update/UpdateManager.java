package common.support.download.update;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

import common.support.download.ApkDownloader;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

/**
 * 版本检查、更新弹窗和 APK 下载
 */
public class UpdateManager {

    private static volatile UpdateManager updateManager;

    public static UpdateManager getInstance() {
        if (updateManager == null) {
            synchronized (UpdateManager.class) {
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;
    }

    private UpdateManager() {
    }

    public void checkUpdate(final Context context, final CheckUpdateListener checkUpdateListener) {
        CQRequestTool.configAppVersion(context, VersionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                VersionData data = object instanceof VersionResponse ? ((VersionResponse) object).getData() : null;
                if (checkUpdateListener != null) {
                    checkUpdateListener.onSuccess(isUpdate(context, data), data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (checkUpdateListener != null) {
                    checkUpdateListener.onFail(code, msg, data);
                }
            }
        });
    }

    /**
     * 服务端版本号大于本地版本号时需要更新（按点分段逐段比较数字）
     */
    public boolean isUpdate(Context context, VersionData versionData) {
        if (versionData == null || TextUtils.isEmpty(versionData.getVersion())) {
            return false;
        }
        return compareVersion(versionData.getVersion(), DeviceUtils.getVersionName(context)) > 0;
    }

    static int compareVersion(String a, String b) {
        String[] pa = StringUtils.noNull(a).trim().split("\\.");
        String[] pb = StringUtils.noNull(b).trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? parseNumber(pa[i]) : 0;
            long vb = i < pb.length ? parseNumber(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parseNumber(String s) {
        StringBuilder digits = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else {
                break;
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 更新弹窗。强制更新时没有"以后再说"，且不可取消。
     *
     * @param anchor 弹窗在该 view 所在窗口就绪后显示（可为 null）
     */
    public void showUpdateDialog(final Activity activity, final VersionData data, View anchor,
                                 final UpdateCountListener listener) {
        if (activity == null || data == null) {
            return;
        }
        Runnable show = () -> {
            if (activity.isFinishing()) {
                return;
            }
            final boolean force = data.isForceUpdate();
            String message = TextUtils.isEmpty(data.getDescription()) ? "" : data.getDescription();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("发现新版本 V" + StringUtils.noNull(data.getVersion()))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("立即更新", (dialog, which) -> {
                        if (listener != null) {
                            listener.reportUpload(false);
                        }
                        if (NetUtils.isInternetUseable(activity)) {
                            doDownload(activity, data.getUrl(), "v" + StringUtils.noNull(data.getVersion()));
                            ToastUtils.showCustomToast(activity, "已进入后台下载");
                        } else {
                            ToastUtils.showCustomToast(activity, "网络不可用，请稍后重试");
                        }
                    });
            if (!force) {
                builder.setNegativeButton("以后再说", (dialog, which) -> {
                    if (listener != null) {
                        listener.reportUpload(true);
                    }
                });
            }
            builder.show();
            UpdateHelper.recordUpdateHintShown(activity);
        };
        if (anchor != null) {
            anchor.post(show);
        } else {
            activity.runOnUiThread(show);
        }
    }

    public void showUpdateDialog(Activity activity, VersionData data, UpdateCountListener listener) {
        showUpdateDialog(activity, data, null, listener);
    }

    /**
     * 后台下载 APK（OkDownload，放在它的下载目录），完成后打开安装界面。
     *
     * @param name 文件名（不含 .apk 也可）
     */
    public void doDownload(Context context, String url, String name) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showCustomToast(context, "下载失败, 请稍后重试");
            return;
        }
        final Context app = context.getApplicationContext();
        GetRequest<File> request = OkGo.get(url);
        OkDownload.request(url, request)
                .save()
                .fileName(ApkDownloader.apkFileName(name))
                .register(new DownloadListener("UpdateManager") {
                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        Logger.d("update", "下载进度:" + (int) (progress.fraction * 100) + "%");
                    }

                    @Override
                    public void onError(Progress progress) {
                        ToastUtils.showCustomToast(app, "下载失败, 请稍后重试");
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        ApkDownloader.install(app, file);
                    }

                    @Override
                    public void onRemove(Progress progress) {
                    }
                })
                .start();
    }
}
