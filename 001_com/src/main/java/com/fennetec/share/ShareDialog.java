package com.fennetec.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;

import common.support.share.ShareManager;
import common.support.utils.ToastUtils;

/**
 * Shares one expression picture: a row per platform (WeChat, QQ, Moments, Qzone); a tap sends the
 * picture file set by setShareLocalFilePath through ShareManager. While the file is not there yet
 * (still being made) a tap only says so.
 */
public class ShareDialog extends Dialog {
    private static final PlatformType[] PLATFORMS = {PlatformType.WEIXIN, PlatformType.QQ,
            PlatformType.WEIXIN_CIRCLE, PlatformType.QZONE};
    private static final String[] NAMES = {"微信", "QQ", "朋友圈", "QQ空间"};

    private Activity activity;
    private ShareManager.ShareListener shareListener;
    private EmotionBean emotionBean;
    private boolean enabled = true;
    private String filePath;

    private ShareDialog(Context context) {
        super(context);
        setTitle("分享到");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < PLATFORMS.length; i++) {
            final PlatformType type = PLATFORMS[i];
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(v -> share(type));
            root.addView(item);
        }
        setContentView(root);
    }

    private void share(PlatformType type) {
        if (!enabled) {
            return;
        }
        if (filePath == null) {
            ToastUtils.showToast(getContext(), "图片生成中，请稍后");
            return;
        }
        ShareImageMedia media = new ShareImageMedia();
        media.setImagePath(filePath);
        ShareManager.getInstance().doShare(activity, media, type, shareListener);
        dismiss();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShareListener(ShareManager.ShareListener listener) {
        this.shareListener = listener;
    }

    public void setEmotionBean(EmotionBean emotionBean) {
        this.emotionBean = emotionBean;
    }

    public EmotionBean getEmotionBean() {
        return emotionBean;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShareLocalFilePath(String path) {
        this.filePath = path;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ShareDialog create() {
            return new ShareDialog(context);
        }
    }
}
