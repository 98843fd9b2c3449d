/*
 * Acts as the callback object for an EmotionAlbumShareDialog, which show() builds anew on each
 * call; the setters are read only at tap time, so a value set any time before the tap is used. A
 * platform tap passes through share(), which does nothing when disabled and warns while no file
 * path is set. Otherwise it hands an image media with that path to ShareManager and closes the
 * dialog. Instances come only from Builder.create, and isShowing and dismiss act on the inner
 * dialog of the last one shown.
 */
package com.fennetec.share;

import android.app.Activity;
import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.album.EmotionAlbumShareDialog;
import com.fennetec.ui.album.IEmotionShareDialog;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;

import common.support.share.ShareManager;
import common.support.utils.ToastUtils;

/**
 * Shares one expression picture: show() opens EmotionAlbumShareDialog with the four platforms and
 * the report entry (report runs the action set by setReportAction); a platform tap sends the
 * picture file set by setShareLocalFilePath through ShareManager. While the file is not there yet
 * (still being made) a tap only says so.
 */
public class ShareDialog implements IEmotionShareDialog {
    private final Context context;
    private Activity activity;
    private ShareManager.ShareListener shareListener;
    private EmotionBean emotionBean;
    /**
     * Starts true; when false, every platform tap is dropped without a message.
     */
    private boolean enabled = true;
    /**
     * Null until setShareLocalFilePath is called; a tap during that time only shows the wait
     * toast.
     */
    private String filePath;
    private Runnable reportAction;
    private EmotionAlbumShareDialog dialog;

    /**
     * Private, so the only way in is Builder.create, which sets nothing but the context.
     */
    private ShareDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Replaces the reference on each call, so isShowing and dismiss act on the newest dialog
        // only.
        dialog = new EmotionAlbumShareDialog(context, this);
        dialog.showShareChannel(PlatformType.WEIXIN, PlatformType.QQ, PlatformType.WEIXIN_CIRCLE, PlatformType.QZONE);
        dialog.setDisControl(false);
    }

    public boolean isShowing() {
        // False before the first show().
        return dialog != null && dialog.dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dialog.dismiss();
        }
    }

    private void share(PlatformType type) {
        if (!enabled) {
            return;
        }
        if (filePath == null) {
            ToastUtils.showToast(context, "图片生成中，请稍后");
            return;
        }
        ShareImageMedia media = new ShareImageMedia();
        media.setImagePath(filePath);
        // The Activity from setActivity goes to doShare as it is, null if it was never set.
        ShareManager.getInstance().doShare(activity, media, type, shareListener);
        // Closes only after a share was handed off; the disabled and no-file paths leave the
        // dialog open.
        dismiss();
    }

    @Override
    public void emotionShareWeiXin() {
        share(PlatformType.WEIXIN);
    }

    @Override
    public void emotionShareQQ() {
        share(PlatformType.QQ);
    }

    @Override
    public void emotionSharePyQ() {
        share(PlatformType.WEIXIN_CIRCLE);
    }

    @Override
    public void emotionShareQQZone() {
        share(PlatformType.QZONE);
    }

    @Override
    public void emotionShareSina() {
        // The Sina entry is not shown.
    }

    @Override
    public void emotionDownLoad() {
        // The download entry is hidden (setDisControl(false)).
    }

    @Override
    public void emotionReport() {
        // Closes before running the action; with no action set, a report tap only closes the
        // dialog.
        dismiss();
        if (reportAction != null) {
            reportAction.run();
        }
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

    public void setReportAction(Runnable reportAction) {
        this.reportAction = reportAction;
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
