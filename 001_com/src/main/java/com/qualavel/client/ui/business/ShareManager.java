/*
 * Shares one web page through the UMeng social SDK to WeChat, WeChat Moments or QQ. openShare
 * builds a UMWeb from a ShareObject, stores the caller's ShareListener in the singleton, raises
 * WXEntryActivity.isShared and shows a chooser dialog. The chosen row calls doShare, which checks
 * that the target app is installed and hands the page to a ShareAction. The SDK's outcome
 * callbacks forward to the stored listener and clear isShared three seconds later on the calling
 * thread's Looper, and onDestory releases the SDK state for an activity.
 */
package com.qualavel.client.ui.business;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import common.support.share.data.ShareObject;
import common.support.tools.DialogUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import com.qualavel.client.wxapi.WXEntryActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public final class ShareManager {
    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads once it is assigned.
     */
    public static ShareManager getInstance() {
        if (shareManager == null) {
            synchronized (ShareManager.class) {
                if (shareManager == null) {
                    shareManager = new ShareManager();
                }
            }
        }
        return shareManager;
    }

    /**
     * Every share uses this one slot, and doShare's callbacks read it when they fire, so a later
     * openShare call sends the result of a share still in progress to the newer listener.
     */
    private ShareListener shareListener;
    private static volatile ShareManager shareManager;

    public void openShare(AppCompatActivity activity, ShareObject share, ShareListener shareListener) {
        final UMWeb web = new UMWeb(share.webUrl);
        web.setTitle(share.title);
        web.setThumb(new UMImage(activity, share.thumbUrl));
        web.setDescription(share.content);
        this.shareListener = shareListener;
        // Raised before the dialog appears, and cleared only by the delayed posts in doShare's
        // callbacks.
        WXEntryActivity.isShared = true;
        DialogUtil.showShare(activity, new DialogItemClickListener() {
            @Override
            public void onDialogItemClick(int position) {
                // The dialog rows map as 0 to WeChat chat, 1 to WeChat Moments and 2 to QQ; any
                // other position does nothing.
                switch (position) {
                    case 0:
                        doShare(activity, web, SHARE_MEDIA.WEIXIN);
                        break;
                    case 1:
                        doShare(activity, web, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 2:
                        doShare(activity, web, SHARE_MEDIA.QQ);
                        break;
                }
            }
        });
    }

    public void doShare(AppCompatActivity activity, UMWeb web, SHARE_MEDIA media) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // When the target app is missing, a toast names WeChat for both WeChat targets or QQ for
        // QQ and QZone, and other platforms return silently. In every such case no listener
        // callback fires.
        if (!umShareAPI.isInstall(activity, media)) {
            if (media == SHARE_MEDIA.WEIXIN ||
                    media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ToastUtils.showCustomToast(activity, "未安装微信客户端");
            } else {
                if (media == SHARE_MEDIA.QQ ||
                        media == SHARE_MEDIA.QZONE) {
                    ToastUtils.showCustomToast(activity, "未安装QQ客户端");
                }
            }
            return;
        }
        // Bound to the Looper of the thread that calls doShare, so that thread must have one; the
        // delayed resets run there.
        Handler mainHandler = new Handler();
        new ShareAction(activity)
                .setPlatform(media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Logger.d("Share", "call onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Logger.d("Share", "call onResult");
                        if (shareListener != null) {
                            shareListener.onShareSuccess(share_media);
                        }
                        // Waits 3000 ms before clearing the flag, so it stays raised briefly after
                        // the SDK reports; error and cancel use the same delay.
                        mainHandler.postDelayed(() -> WXEntryActivity.isShared = false, 3000);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Logger.d("Share", "call onError");
                        if (shareListener != null) {
                            shareListener.onError(share_media, throwable);
                        }
                        mainHandler.postDelayed(() -> WXEntryActivity.isShared = false, 3000);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger.d("Share", "call onCancel");
                        if (shareListener != null) {
                            shareListener.onCancel(share_media);
                        }
                        mainHandler.postDelayed(() -> WXEntryActivity.isShared = false, 3000);
                    }
                })
                .withMedia(web)
                .share();
    }

    /**
     * Releases the UMShareAPI instance that the SDK returns for this activity.
     */
    public void onDestory(Activity activity) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        umShareAPI.release();
    }

    /**
     * Each method mirrors one UMShareListener outcome and receives the platform that the SDK
     * reports.
     */
    public interface ShareListener {
        void onShareSuccess(SHARE_MEDIA shareMedia);
        void onError(SHARE_MEDIA shareMedia, Throwable throwable);
        void onCancel(SHARE_MEDIA shareMedia);
    }

    /**
     * Receives the tapped row index from DialogUtil.showShare, and openShare maps that index to a
     * platform.
     */
    public interface DialogItemClickListener {

        void onDialogItemClick(int position);

    }
}
