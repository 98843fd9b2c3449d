/*
 * Wraps a fusion-SDK reward video in a two-step load-then-show flow and passes SDK events on to an
 * XAdRewardVideoListener. absReward must run first. It keeps the listener, initializes the SDK,
 * requests an ad for the app id and stores the loaded ad in rewardVideoAd. rewardShow then plays
 * that stored ad on the activity, or reports no ad if nothing has loaded. Each method turns any
 * thrown exception into onNoAD with a fixed message.
 */
package com.talnobex.haoliang;

import android.app.Activity;
import android.util.Log;

import com.dralarix.fusionsdk.a.c.a_2;
import com.dralarix.fusionsdk.a.c.b_2;
import com.talnobex.common.XAdRewardVideoListener;

public class HLWMRewardVideoFactor {
    public HLWMRewardVideoFactor(Activity activity, String aappId, String aposId, int aadType, String aid) {
        mActivity = activity;
        aapId = aappId;
        posId = aposId;

    }

    public void absReward(final XAdRewardVideoListener wmRewardListener) {
        try {
            // The listener is saved before anything that can throw, so the catch block here and
            // later calls to rewardShow can report failures to it.
            listener = wmRewardListener;
            com.dralarix.fusionsdk.a_2.a(mActivity);
            com.dralarix.fusionsdk.b.a_2 request = new com.dralarix.fusionsdk.b.a_2.a_3()
                    .a(aapId)
                    .b(1)
                    .a();
            com.dralarix.fusionsdk.a_2.a(mActivity, request, new b_2() {
                @Override
                public void onRewardVideoCached() {
                    LogUtil("onRewardVideoCached");
                }

                @Override
                public void onRewardVideoAdLoad(a_2 ttRewardVideoAd) {
                    // rewardShow can play an ad only after this assignment; until then it reports
                    // no ad.
                    rewardVideoAd = ttRewardVideoAd;
                    LogUtil("onLoadSuccess");
                    wmRewardListener.onAdLoad();

                }

                @Override
                public void onError(int errorType, int errorCode, String errorMsg) {
                    // The SDK's error type, code and message go only to the log, while the
                    // listener gets a fixed message.
                    LogUtil("onLoadFail" + errorType + "---" + errorCode + "---" + errorMsg);
                    wmRewardListener.onNoAD("请求数据失败");
                }

                @Override
                public void onAdShow() {
                    LogUtil("onAdShow");

                    wmRewardListener.onExposure();
                }

                @Override
                public void onAdClosed() {
                    LogUtil("onAdClosed");

                    wmRewardListener.onAdClose();
                }

                @Override
                public void onAdClicked() {
                    LogUtil("onAdClick");

                    wmRewardListener.onClick();
                }

                @Override
                public void onVideoComplete() {
                    LogUtil("onVideoComplete");

                    wmRewardListener.onVideoComplete();
                }


                // A playback error is reported as no ad, with an empty message.
                public void onVideoError() {
                    LogUtil("onVideoError");
                    wmRewardListener.onNoAD("");
                }

                @Override
                public void onReward() {
                    LogUtil("onRewardVerify");
                    // The reward is reported with an empty string as its argument.
                    wmRewardListener.onRewarded("");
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
            // A call made before any successful load, or after only a load error, takes the else
            // branch and reports no ad.
            if (rewardVideoAd != null) {
                LogUtil("rewardShow");
                rewardVideoAd.a(mActivity);
            } else {
                if (listener != null) {
                    LogUtil("暂无广告");
                    listener.onNoAD("暂无广告");
                }
            }
        } catch (Throwable t) {

            if (listener != null) {
                listener.onNoAD("广告加载失败");
            }
        }
    }

    /**
     * Set by absReward and used by rewardShow to report results; it stays null until absReward
     * runs, which is why uses of it are null-checked.
     */
    private XAdRewardVideoListener listener;
    /**
     * Filled in by the load callback and played by rewardShow.
     */
    private a_2 rewardVideoAd;
    private boolean show_log = true;
    private Activity mActivity;
    public String aapId;
    public String posId;

    /**
     * Logs under the class name as the tag while show_log is true, which is its initial value.
     */
    private void LogUtil(String msg) {
        if (show_log) {
            Log.d("HLWMRewardVideoFactor", msg);
        }
    }
}
