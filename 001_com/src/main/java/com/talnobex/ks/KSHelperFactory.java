/*
 * Loads and shows a KsAdSDK reward video in two steps and reports to an XGVideoListener. absReward
 * keeps the listener and initializes the SDK with the app id. It then parses the position id into
 * a numeric ad scene and stores the first loaded ad. rewardShow checks that this ad is present and
 * enabled, then attaches an interaction listener. That listener passes on clicks, dismissal,
 * playback errors, start, end and reward. Finally rewardShow shows the ad on the activity.
 * Failures at either step end in onNoAD.
 */
package com.talnobex.ks;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.talnobex.common.XGVideoListener;

import java.util.List;

public class KSHelperFactory {
    public KSHelperFactory(Activity activity, String aappId, String aposId, int aadType, String aid) {
        mActivity = activity;
        aapId = aappId;
        posId = aposId;
    }

    public void absReward(final XGVideoListener wmRewardListener) {
        try {
            // The listener is saved before anything that can throw, so the catch block and the
            // later rewardShow can report to it.
            listener = wmRewardListener;
            // Every absReward call initializes the SDK again, with notifications and debug mode
            // turned on.
            KsAdSDK.init(mActivity, new SdkConfig.Builder()
                    .appId(aapId)
                    .appName("")
                    .showNotification(true)
                    .debug(true) // 是否为调试版本，true or false
                    .build());
            // dd stays 0 when posId is empty or not a valid long. For example, "12a" makes
            // parseLong throw, the inner catch swallows it, and the scene is built with 0.
            long dd = 0;
            try {
                if (!TextUtils.isEmpty(posId))
                    dd = Long.parseLong(posId);
            } catch (Throwable t) {
            }
            AdScene scene = new AdScene(dd);

            KsAdSDK.getAdManager().loadRewardVideoAd(scene, new IAdRequestManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtil("onLoadFail");
                    // The SDK's error code and message are dropped, and the listener gets a fixed
                    // message.
                    wmRewardListener.onNoAD("请求数据失败");
                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                    // A null or empty result returns without calling the listener, so the caller
                    // gets neither onAdLoad nor onNoAD.
                    if (list == null || list.size() == 0) return;

                    // Only the first ad is kept; later loads overwrite it.
                    mRewardVideoAd = list.get(0);
                    LogUtil("onLoadSuccess");
                    wmRewardListener.onAdLoad();

                }
            });

        } catch (Throwable t) {
            if (listener != null) {
                listener.onNoAD("暂无广告");
            }

        }
    }

    public void rewardShow() {
        try {
            LogUtil("rewardShow");
            // Besides being non-null, the stored ad must report itself enabled, or the else branch
            // runs.
            if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {

                // The interaction listener is attached just before showing, so events from this
                // show go to the listener saved by absReward.
                mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        LogUtil("onAdClick");

                        listener.onClick();
                    }

                    @Override
                    public void onPageDismiss() {
                        LogUtil("onAdClosed");

                        listener.onAdClose();

                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        LogUtil("onLoadFail");

                        // A playback error uses the same message as a failed load.
                        listener.onNoAD("请求数据失败");
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        LogUtil("onVideoPlayComplete");

                        listener.onVideoComplete();

                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtil("onVideoPlayStart");

                        // Exposure is reported when playback starts, not on a separate show event.
                        listener.onExposure();

                    }

                    @Override
                    public void onRewardVerify() {
                        LogUtil("onRewardVerify");

                        listener.onRewarded("");
                    }


                });
                mRewardVideoAd.showRewardVideoAd(mActivity, null);
            } else {
                // This covers both "nothing loaded yet" and "loaded ad not enabled", and asks the
                // caller to load again.
                LogUtil("请重新加载广告");
                listener.onNoAD("请重新加载广告");
            }
        } catch (Throwable t) {
            if (listener != null) {
                listener.onNoAD("广告加载失败");
            }
        }
    }

    /**
     * Set by absReward, and used by rewardShow and its interaction callbacks; it stays null until
     * absReward runs.
     */
    private XGVideoListener listener;
    /**
     * Holds the first ad from the latest successful load, for rewardShow to check and show.
     */
    private KsRewardVideoAd mRewardVideoAd;
    private boolean show_log = true;
    private Activity mActivity;
    public String aapId;
    public String posId;

    /**
     * Logs under the class name as the tag while show_log is true, which is its initial value.
     */
    private void LogUtil(String msg) {
        if (show_log) {
            Log.d("KSHelperFactory", msg);
        }
    }
}
