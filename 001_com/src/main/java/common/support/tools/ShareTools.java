/*
 * Turns a web page's image string into something ShareManager can share, then shares it with no
 * listener. Links and existing files are shared straight away. Any other string is treated as
 * Base64: it is decoded and written to a file on a ThreadPoolProxyFactory worker, and the result
 * returns on the UI thread, where a null path shows a failure toast. share always posts to the UI
 * thread, then uses doShare for a recognised platform or the panel from openShare otherwise.
 */
package common.support.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;

import common.support.share.ShareManager;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Shares an image handed over by a web page.
 */
public class ShareTools {

    private static final String TAG = "ShareTools";

    /**
     * Shares the page's image to the platform it names. The image may be an http(s) link, a local
     * file path, or Base64 data (with or without a "data:image/...;base64," prefix), which is
     * written to a cache file first. The platform is matched case-insensitively: "wx", "wechat",
     * "weixin" (WeChat friends); "pyq", "timeline", "moments", "wxcircle", "weixin_circle"
     * (WeChat moments); "qq"; "qzone". Any other value lets the user choose on the share panel.
     */
    public static void h5ToShare(final Activity activity, final String platform, final String imageString) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(imageString)) {
            ToastUtils.showSafeToast(activity, "分享失败");
            return;
        }
        final String lower = imageString.trim().toLowerCase(Locale.US);
        // A link is not a file, so ShareManager sends it to the client as text; an existing path
        // is sent as an image.
        if (lower.startsWith("http://") || lower.startsWith("https://") || new File(imageString.trim()).exists()) {
            share(activity, platform, imageString.trim());
            return;
        }
        // Decoding and writing possibly large Base64 data runs off the UI thread. The activity
        // stays referenced by both runnables until they finish.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                final String path = saveBase64Image(activity, imageString.trim());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity may have started finishing while the
                        // worker ran.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (path == null) {
                            ToastUtils.showSafeToast(activity, "分享失败");
                        } else {
                            share(activity, platform, path);
                        }
                    }
                });
            }
        });
    }

    private static void share(final Activity activity, final String platform, final String path) {
        // runOnUiThread runs at once when already on the UI thread, so the direct path in
        // h5ToShare is not delayed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareImageMedia media = new ShareImageMedia();
                media.setImagePath(path);
                PlatformType type = toPlatform(platform);
                if (type == null) {
                    // With no listener, ShareManager's own toast for a missing client is the only
                    // feedback.
                    ShareManager.getInstance().openShare(activity, media, null);
                } else {
                    ShareManager.getInstance().doShare(activity, media, type, null);
                }
            }
        });
    }

    private static PlatformType toPlatform(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }
        // Trimmed and lowercased first, so " WX " gives WEIXIN, while an unknown name such as
        // "weibo" gives null and the panel.
        switch (platform.trim().toLowerCase(Locale.US)) {
            case "wx":
            case "wechat":
            case "weixin":
                return PlatformType.WEIXIN;
            case "pyq":
            case "timeline":
            case "moments":
            case "wxcircle":
            case "weixin_circle":
                return PlatformType.WEIXIN_CIRCLE;
            case "qq":
                return PlatformType.QQ;
            case "qzone":
                return PlatformType.QZONE;
            default:
                return null;
        }
    }

    /**
     * Decodes the Base64 image into the cache folder; null when it is not valid Base64 or cannot
     * be written.
     */
    private static String saveBase64Image(Activity activity, String data) {
        String base64 = data;
        // Everything up to and including "base64," is dropped, so "data:image/png;base64,AAAA"
        // leaves "AAAA". A string with no such marker is decoded whole.
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + "base64,".length());
        }
        byte[] bytes;
        try {
            // Base64.DEFAULT tolerates line breaks; any other invalid input throws
            // IllegalArgumentException and yields null.
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "image is not base64", e);
            return null;
        }
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache is used instead.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The name is made unique by the current milliseconds and always ends in .png, whatever
        // the bytes are; nothing here deletes the file.
        File file = new File(dir, "h5_share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG, "save share image failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
