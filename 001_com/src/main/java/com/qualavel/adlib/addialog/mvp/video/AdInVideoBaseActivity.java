/*
 * Hosts a reward video for a coin task. It shows a loading layout, asks AdVideoPresenter for an ad
 * and plays whichever video object the presenter delivers. When the video closes, it routes the
 * user on according to the task type read from the intent. initData reads the task and registers
 * with EventBus, and onDestroy unregisters. A close comes either from the presenter's view
 * callback or as a PreVideoAdCloseEvent, and both end in onAdVideoClose, whose outcome depends on
 * flags set earlier.
 */
package com.qualavel.adlib.addialog.mvp.video;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.brinotia.jb.adsdkx.bean.ydao.YdaoVideoData;
import com.brinotia.jb.adsdkx.inface.Video;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cpc.CpcVideoAdapter;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.client.SkyDexReward;
import com.talnobex.appsdkdex.reward.WMRewardVideoAd;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.constant.ConstantLib;
import common.support.model.TaskInfo;
import common.support.model.event.PopWindowEvent;
import common.support.model.event.PreVideoAdCloseEvent;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdInVideoBaseActivity extends BaseMvpActivity<IAdVideoView, AdVideoPresenter> implements IAdVideoView {
    protected static final String TAG = "VideoAd";

    protected TaskInfo taskInfo;
    public static final String ACTION_INTENT_AD = "com.qbbq.ime.intent.rewardvideoad";
    protected LinearLayout llLoad;
    /**
     * Set on the first click and not reset in this class.
     */
    protected boolean isUpVideoBarCollectAd = false;

    protected int goldTaskType;
    /**
     * Lets only the first download progress report after an idle state count as a click.
     */
    protected boolean mHasShowDownloadActive = false;

    private boolean isVideoComplete = false;

    /**
     * Set only when the delivered object is a RewardVideoAD; together with isVideoComplete it
     * decides whether a close counts as unfinished.
     */
    private boolean isPlayGdtVideo = false;

    /**
     * Set by onPlayFail; makes any later close a no-op, so no reward route runs after the failure
     * toast.
     */
    private boolean isPayFail = false;

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_loading;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }


    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        llLoad = findViewById(R.id.llLoad);
    }

    @Override
    public void onGetYDVideoData(YdaoVideoData data) { }


    @Override
    protected void initData() {
        Logger.i("CheckLife", "AdInVideoBaseActivity onCreate");
        // The task type defaults to 0 when the extra is missing, and 0 has its own branch in
        // onAdVideoClose that posts a PopWindowEvent.
        goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
        taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        // Without a task neither initTask nor requestAd runs.
        if (taskInfo != null) {
            Logger.d(TAG, ">>>>>goldTaskType :" + goldTaskType + ";taskInfo:" + taskInfo.toString());
            mPresenter.initTask(taskInfo,goldTaskType);
            mPresenter.requestAd();
        }
        // For type 30 a show event is counted, with the task's doubleNum under "times" when a task
        // is present.
        if (30 == goldTaskType) {
            HashMap pargrams = new HashMap<>();
            if (taskInfo != null) {
                pargrams.put("times", taskInfo.doubleNum);
            }
            CountUtil.doShow(this, 8, 922, pargrams);
        }
        // Paired with unregister in onDestroy; onAdCloseEvent only receives close events after
        // this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected AdVideoPresenter createPresenter() {
        return new AdVideoPresenter();
    }

    @Override
    public void onAdVideoError(int type, String msg, int errorcode) {
        Logger.d(TAG, "code:" + type + "  " + msg);
        // Each error triggers a fresh requestAd on the presenter.
        mPresenter.requestAd();
    }

    @Override
    public void onAdVideoClick() {
        Logger.d(TAG, "onAdVideoClick");
        CountUtil.doCount(this, 3, 24);
        if (!isUpVideoBarCollectAd) {
            isUpVideoBarCollectAd = true;
        }
    }

    /**
     * Delivered on the main thread and handled exactly like a direct close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(PreVideoAdCloseEvent preVideoAdCloseEvent) {
        Logger.i("adVideoInfo onAdCloseEvent", "onAdCloseEvent");
        onAdVideoClose();
    }

    @Override
    public void onAdVideoClose() {
        Logger.i("adVideoInfo onAdCloseEvent", "onAdVideoClose");
        // After onPlayFail has shown its toast and called finish, a close must not route or count
        // again.
        if (isPayFail){
            return;
        }
        // A RewardVideoAD closed before completion ends with a toast and finish, skipping the
        // listener, the routing and the close count.
        if (isPlayGdtVideo && !isVideoComplete) {
            ToastUtils.showSafeToast(this, "好可惜，视频未播放完成，获取金币失败～");
            finish();
            return;
        }
        if (AdFactory.getInstance().adListener != null){
            AdFactory.getInstance().adListener.OnAdClosed();
        }
        // Types 4, 9, 16, 17, 18 and -1 get no routing: only the listener call, the close count
        // and finish.
        if (goldTaskType != 4 && goldTaskType != 9 && goldTaskType != 16
                && goldTaskType != 17 && goldTaskType != 18 && goldTaskType != -1) {
            // Every branch below writes to taskInfo, so these task types rely on the intent having
            // carried TASK_INFO.
            if (goldTaskType != 0) {
                // Maps the task type to the ad position id the next page will use; unlisted types
                // such as 10 fall back to key_coin_1.
                if (goldTaskType == 7) {
                    taskInfo.adPositionId = "key_coin_1";
                } else if (goldTaskType == 13) {
                    taskInfo.adPositionId = "signin_doublecoin_1";
                } else if (goldTaskType == 15) {
                    taskInfo.adPositionId = "timeaward_doublecoin_1";
                } else if (goldTaskType == 2) {
                    taskInfo.adPositionId = "task_smallvideo_coin_1";
                } else if (goldTaskType == 20) {
                    taskInfo.adPositionId = "signin_new_extracoin_1";
                } else if (goldTaskType == 21) {
                    taskInfo.adPositionId = "signin_extracoin_1";
                } else if (goldTaskType == 23) {
                    taskInfo.adPositionId = "act_money_doublecoin_1";
                } else if (goldTaskType == 27) {
                    taskInfo.adPositionId = "act_money_cnvert_1";
                } else if (goldTaskType == 29) {
                    taskInfo.adPositionId = "task_money_addcoin_1";
                } else if (goldTaskType == 30) {
                    taskInfo.adPositionId = "key_super_doublecoin_1";
                } else {
                    taskInfo.adPositionId = "key_coin_1";
                }
                // page action handed to the target page
                int type;
                // Example: type 27 gets position act_money_cnvert_1 and action 28, type 7 gets
                // key_coin_1 and 8, type 10 gets key_coin_1 and 11, and unlisted types get action
                // 6.
                if (goldTaskType == 10) {
                    type = 11;
                } else if (goldTaskType == 7) {
                    type = 8;
                } else if (goldTaskType == 19) {
                    type = 19;
                } else if (goldTaskType == 23) {
                    type = 23;
                } else if (goldTaskType == 27) {
                    type = 28;
                } else if (goldTaskType == 29) {
                    type = goldTaskType;
                } else if (goldTaskType == 30) {
                    type = 30;
                } else if (goldTaskType == 20 || goldTaskType == 21 || goldTaskType == 13) {
                    type = goldTaskType;
                } else {
                    type = 6;
                }
                // Type 20 opens the sign detail page; every other routed type opens the main page,
                // and both set the in-main ad flag.
                if (goldTaskType == 20) {
                    ARouter.getInstance().
                            build("/sign/detail")
                            .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, true)
                            .withInt(Constants.POP_PAGE_ACTION, type)
                            .withSerializable(Constants.TASK_INFO, taskInfo).navigation();
                } else {
                    ARouter.getInstance().
                            build("/main/index")
                            .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, true)
                            .withInt(Constants.POP_PAGE_ACTION, type)
                            .withSerializable(Constants.TASK_INFO, taskInfo).navigation();
                }
            } else {
                // Type 0 does not navigate; it posts a PopWindowEvent carrying the task, with
                // position key_coin_1, to EventBus subscribers.
                PopWindowEvent position = new PopWindowEvent();
                taskInfo.adPositionId = "key_coin_1";
                position.taskInfo = taskInfo;
                position.goldTaskType = goldTaskType;
                EventBus.getDefault().post(position);
            }
        }
        // Reached on every path that did not return early.
        CountUtil.doCount(this, 3, 22);
        finish();
    }

    @Override
    public void onAdVideoComplete() {
        Logger.d(TAG, "onVideoComplete");
        CountUtil.doCount(this, 3, 23);
        // Read by onAdVideoClose only when the played object was a RewardVideoAD.
        isVideoComplete = true;
    }

    @Override
    public void onVideoShow() {
        llLoad.setVisibility(View.GONE);
    }

    @Override
    public void onCSJRewardVideoCached(TTRewardVideoAd ad) {
        Logger.d(TAG, "rewardVideoAd video cached");
        if (ad != null) {
            // Shows the ad after a 500 ms delay on a Handler bound to the calling thread's looper,
            // then hides the loader; a null ad does nothing.
            new Handler().postDelayed(() -> {
                ad.showRewardVideoAd(AdInVideoBaseActivity.this);
                llLoad.setVisibility(View.GONE);
            }, 500);
        }
    }

    @Override
    public void onCSJIdle() {
        mHasShowDownloadActive = false;
    }

    @Override
    public void onCSJDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Keeps a stream of progress reports from counting as repeated clicks; onCSJIdle re-arms
        // the flag.
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            Logger.d(TAG, "下载中，点击下载区域暂停");
            onAdVideoClick();
        }
    }

    @Override
    public void onGetAdFail() {
        // No ad could be obtained, so the activity ends with a toast instead of waiting.
        llLoad.setVisibility(View.GONE);
        ToastUtils.showSafeToast(BaseApp.getContext(), "未获取到奖励，请稍后重试");
        finish();
    }

    @Override
    public void onShowVideo(Object object) {
        try {
            // The loader is hidden before dispatch, so it is gone even if showing fails below.
            llLoad.setVisibility(View.GONE);
            if (object instanceof RewardVideoAD) {
                isPlayGdtVideo = true;
                RewardVideoAD rewardVideoAD = (RewardVideoAD) object;
                rewardVideoAD.showAD();
            } else if (object instanceof TTRewardVideoAd) {
                ((TTRewardVideoAd) object).showRewardVideoAd(this);
            } else if (object instanceof SkyDexReward) {
                ((SkyDexReward) object).show();
            } else if (object instanceof AdChannelBean) {
                AdChannelBean adChannelBean = (AdChannelBean) object;
                mPresenter.showDotCVideo(adChannelBean);
            } else if (object instanceof WMRewardVideoAd) {
                ((WMRewardVideoAd) object).onShow(this);
            } else if (object instanceof CpcVideoAdapter) {
                mPresenter.showCpcVideo((CpcVideoAdapter)object);
            } else {
                // Any object not matched above is treated as a Video; a failed cast or any other
                // throwable from a show call is caught and printed rather than crashing the
                // activity.
                Video video = (Video) object;
                video.showDisplayVideo(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayFail() {
        // The flag is set before finish, so a close callback that arrives afterwards returns at
        // once.
        isPayFail = true;
        ToastUtils.showSafeToast(this, "好可惜，视频未播放完成，获取金币失败～");
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.i("CheckLife", "AdInVideoBaseActivity onDestroy");
        // Unregistering before super.onDestroy keeps close events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.i("CheckLife", "AdInVideoBaseActivity onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("CheckLife", "AdInVideoBaseActivity onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i("CheckLife", "AdInVideoBaseActivity onStop");
        super.onStop();
    }
}
