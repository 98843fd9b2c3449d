/*
 * Shares a web page or an image to WeChat friends, WeChat moments, QQ or QZone by handing an
 * ACTION_SEND intent to the matching client app. openShare first shows a list dialog of the four
 * platforms, and the tapped row's PlatformType goes to doShare, which builds the intent. send then
 * picks the client package, checks that it is installed, pins the intent to it and starts it. The
 * singleton tracks at most one open panel and the activity that owns it: a new panel closes the
 * old one first, and onDestory closes it for its owner. Dialogs are built and the panel fields are
 * changed without locking, so calls belong on the main thread.
 */
package common.support.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;

import java.io.File;
import java.lang.ref.WeakReference;

import common.support.share.data.ShareObject;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

/**
 * 分享到微信好友 / 朋友圈 / QQ / QQ 空间：把内容交给对应客户端的系统分享入口。
 * 客户端未安装或无法打开时回调 onError；客户端打开后即回调 onShareSuccess（之后的发送结果客户端不回传）。
 */
public final class ShareManager {

    private static final String TAG = "ShareManager";
    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_QQ = "com.tencent.mobileqq";
    /**
     * PLATFORM_NAMES and PLATFORMS are parallel arrays: the dialog row index picks the
     * PlatformType at the same index, so tapping row 2 shares to PlatformType.QQ. Both arrays must
     * keep the same length and order.
     */
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间"};
    private static final PlatformType[] PLATFORMS = {PlatformType.WEIXIN, PlatformType.WEIXIN_CIRCLE,
            PlatformType.QQ, PlatformType.QZONE};

    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see a reference to a partly constructed instance.
     */
    private static volatile ShareManager shareManager;
    /**
     * The last channel dialog shown, or null after dismissPanel. The owning activity is held
     * weakly so the long-lived singleton does not keep it in memory.
     */
    private AlertDialog panel;
    private WeakReference<Activity> panelActivity;

    public static ShareManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (shareManager == null) {
            synchronized (ShareManager.class) {
                if (shareManager == null) {
                    shareManager = new ShareManager();
                }
            }
        }
        return shareManager;
    }

    private ShareManager() {
    }

    /**
     * Callback order through send: onStart just before the client is launched, then onShareSuccess
     * once startActivity returns, or onError instead. onError also comes from a missing client or
     * an empty image path. onCancel only comes from a panel closed without a choice, and its type
     * is null.
     */
    public interface ShareListener {
        void onStart(PlatformType type);

        void onShareSuccess(PlatformType type);

        void onCancel(PlatformType type);

        void onError(PlatformType type, Throwable error);
    }

    /**
     * 选择渠道后分享网页
     */
    public void openShare(final Activity activity, final ShareObject share, final ShareListener listener) {
        // A null activity or payload returns without any listener callback.
        if (activity == null || share == null) {
            return;
        }
        // The lambda captures activity, share and listener; doShare runs only when the user taps a
        // row.
        choosePlatform(activity, type -> doShare(activity, share, type, listener), listener);
    }

    /**
     * 选择渠道后分享图片
     */
    public void openShare(final Activity activity, final ShareImageMedia image, final ShareListener listener) {
        if (activity == null || image == null) {
            return;
        }
        choosePlatform(activity, type -> doShare(activity, image, type, listener), listener);
    }

    /**
     * Receives the PlatformType of the tapped panel row.
     */
    interface PlatformCallback {
        void onPlatform(PlatformType type);
    }

    void choosePlatform(Activity activity, final PlatformCallback callback, final ShareListener listener) {
        // A finishing activity gets no panel, and neither callback nor listener is called.
        if (activity.isFinishing()) {
            return;
        }
        // The previous panel is closed first; otherwise an older dialog would stay on screen with
        // no reference left to dismiss it.
        dismissPanel();
        panel = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, (dialog, which) -> callback.onPlatform(PLATFORMS[which]))
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel(null);
                    }
                })
                .show();
        // Recorded after show() so that onDestory can tell which activity this panel belongs to.
        panelActivity = new WeakReference<>(activity);
    }

    public void doShare(Activity activity, ShareObject share, PlatformType type) {
        // The listener-free overloads pass null, so every callback is skipped.
        doShare(activity, share, type, null);
    }

    public void doShare(Activity activity, ShareImageMedia image, PlatformType type) {
        doShare(activity, image, type, null);
    }

    public void doShare(Activity activity, ShareObject share, PlatformType type, ShareListener listener) {
        // share must not be null here, since this overload does not check it. QQ and QZone use
        // qqUrl when it is non-empty and otherwise webUrl.
        String url = share.webUrl;
        if ((type == PlatformType.QQ || type == PlatformType.QZONE) && !TextUtils.isEmpty(share.qqUrl)) {
            url = share.qqUrl;
        }
        // The parts are joined with single newlines and empty parts are skipped: title "A",
        // content "B" and url "u" give "A\nB\nu", while content "B" alone gives just "B".
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(share.title)) {
            text.append(share.title);
        }
        if (!TextUtils.isEmpty(share.content)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(share.content);
        }
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(share.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, share.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        send(activity, intent, type, listener);
    }

    public void doShare(Activity activity, ShareImageMedia image, PlatformType type, ShareListener listener) {
        String path = image.getImagePath();
        // An empty path ends here with onError and no intent; onStart is never called.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onError(type, new IllegalArgumentException("no image"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        // A file that exists is sent as an image stream. Any other path is passed on as text, so a
        // link reaches the client as a plain message.
        if (file.exists()) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            // 网络图片：分享图片链接
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, path);
        }
        send(activity, intent, type, listener);
    }

    private void send(Activity activity, Intent intent, PlatformType type, ShareListener listener) {
        // QQ and QZONE go to the QQ app; every other type, including WEIXIN_CIRCLE, goes to
        // WeChat.
        String pkg = type == PlatformType.QQ || type == PlatformType.QZONE ? PKG_QQ : PKG_WECHAT;
        // A missing client shows a toast and reports onError without calling onStart.
        if (!isInstalled(activity, pkg)) {
            ToastUtils.showCustomToast(activity, PKG_QQ.equals(pkg) ? "未安装QQ客户端" : "未安装微信客户端");
            if (listener != null) {
                listener.onError(type, new IllegalStateException(pkg + " not installed"));
            }
            return;
        }
        // Pinning the package sends the intent straight to that client, with no app chooser.
        intent.setPackage(pkg);
        if (listener != null) {
            listener.onStart(type);
        }
        try {
            activity.startActivity(intent);
            if (listener != null) {
                listener.onShareSuccess(type);
            }
        } catch (Exception e) {
            Logger.e(TAG, "share: " + e.getMessage());
            if (listener != null) {
                listener.onError(type, e);
            }
        }
    }

    private static boolean isInstalled(Activity activity, String pkg) {
        try {
            // getPackageInfo throws for a package that is not installed, and any exception here
            // counts as not installed.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void dismissPanel() {
        // Only a dialog that is still showing is dismissed, and an exception from dismiss, such as
        // when its window is already gone, is swallowed. Both fields are cleared in every case.
        if (panel != null && panel.isShowing()) {
            try {
                panel.dismiss();
            } catch (Exception ignore) {
            }
        }
        panel = null;
        panelActivity = null;
    }

    /**
     * 页面销毁时关闭仍在显示的渠道选择框
     */
    public void onDestory(Activity activity) {
        // The panel is closed when its owner is the activity passed in or has already been
        // collected. A panel owned by another live activity is left alone: if A shows the panel
        // and B is destroyed, A keeps it.
        Activity owner = panelActivity == null ? null : panelActivity.get();
        if (panel != null && (owner == null || owner == activity)) {
            dismissPanel();
        }
    }
}
