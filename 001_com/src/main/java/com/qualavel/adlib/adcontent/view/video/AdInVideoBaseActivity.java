/*
 * Runs a rewarded video ad from a plain loading screen. initData reads the task type and task info
 * from the intent, hands them to the presenter and asks it for an ad; the presenter then reports
 * back through the IAdVideoView callbacks. Those callbacks set the shared flags isVideoComplete,
 * onReward and isPayFail, which onAdVideoClose reads to choose between a failure toast and the
 * reward path. On the reward path most task types open a page carrying an ad position id, type 0
 * posts a PopWindowEvent instead, and the screen then finishes. EventBus registration in initData
 * is paired with unregistration in onDestroy.
 */
package com.qualavel.adlib.adcontent.view.video;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcontent.presenter.AdVideoPresenter;
import com.qualavel.adlib.apiad.adsdkx.bean.ydao.YdaoVideoData;

import common.support.ProxyTransit;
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

/**
 * Both the presenter callbacks and a PreVideoAdCloseEvent lead into the same close handling, so
 * the close logic lives in onAdVideoClose alone.
 */
public class AdInVideoBaseActivity extends BaseMvpActivity<IAdVideoView, AdVideoPresenter> implements IAdVideoView {

    protected static final String TAG = "VideoAd";

    protected LinearLayout llLoad;

    protected int goldTaskType;
    protected TaskInfo taskInfo;

    //判断是否增加task
    protected boolean isUpVideoBarCollectAd = false;
    /**
     * Set by the first download-active callback and cleared by onCSJIdle, so each download run
     * reports one click instead of one per progress update.
     */
    protected boolean mHasShowDownloadActive = false;

    //视频播放是否完成
    private boolean isVideoComplete = false;
    //是否发送获取奖励
    private boolean onReward = false;
    private boolean isPlayGdtVideo = false;

    private IMultiAdObject multiAdObject;

    /**
     * Set by onPlayFail so that a close callback arriving afterwards returns at once, without a
     * second toast or any reward handling.
     */
    private boolean isPayFail = false;

    public static final String ACTION_INTENT_AD = "com.qbbq.ime.intent.rewardvideoad";
    public static final String FAST_ACTION_INTENT_AD = "com.intent.fast.rewardvideoad";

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
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        llLoad = findViewById(R.id.llLoad);
    }


    @Override
    protected void initData() {
        Logger.i("CheckLife", "AdInVideoBaseActivity onCreate");
        // Defaults to 0 when the extra is missing, and 0 is the type that posts a PopWindowEvent
        // on close instead of opening a page.
        goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
        taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        // initTask runs before requestAd so the presenter holds the task and type when the request
        // starts; without task info no ad is requested here.
        if (taskInfo != null) {
            Logger.d(TAG, ">>>>>goldTaskType :" + goldTaskType + ";taskInfo:" + taskInfo.toString());
            mPresenter.initTask(taskInfo, goldTaskType);
            mPresenter.requestAd();
        }
        // Type 30 logs a show event and adds the task's double count as "times" only when task
        // info exists.
        if (30 == goldTaskType) {
            HashMap<String, Object> map = new HashMap<>();
            if (taskInfo != null) {
                map.put("times", taskInfo.doubleNum);
            }
            CountUtil.doShow(this, 8, 922, map);
        }
        // Needed for onAdCloseEvent to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }
    @Override
    protected AdVideoPresenter createPresenter() {
        return new AdVideoPresenter();
    }


    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }


    /**
     * 视频加载限制
     */
    @Override
    public void onVideoHasLimit() {
        Logger.d(TAG, "onVideoHasLimit");
        llLoad.setVisibility(View.GONE);
        // 32 makes showLimitOrNoDialog use the limit position id.
        showLimitOrNoDialog(32);
        this.finish();
    }

    /**
     * 视频加载错误
     *
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onAdVideoError(int code, String message, int type) {
        Logger.d(TAG, "code:" + code + "  " + message);
        // Each error asks the presenter for another ad straight away; this class keeps no count of
        // attempts.
        mPresenter.requestAd();
    }

    /**
     * 视频点击
     */
    @Override
    public void onAdVideoClick() {
        Logger.d(TAG, "onAdVideoClick");
        CountUtil.doCount(this, 3, 24);
        // Only ever moves the flag from false to true.
        if (!isUpVideoBarCollectAd) {
            isUpVideoBarCollectAd = true;
        }
    }


    /**
     * Runs on the main thread because the close handling shows toasts, navigates and finishes the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onAdCloseEvent(PreVideoAdCloseEvent event) {
        Logger.i("adVideoInfo onAdCloseEvent", "onAdCloseEvent");
        onAdVideoClose();
    }

    @Override
    public void onAdVideoClose() {
        Logger.i(TAG, "onAdVideoClose");
        // onPlayFail has already shown the toast and finished.
        if(isPayFail){
            return;
        }
        if (isPlayGdtVideo) {
            ToastUtils.showSafeToast(this, "好可惜，视频未播放完成，获取金币失败～");
            finish();
            return;
        }
        // Either completion or the reward callback is enough to pass; a user who closes mid-play
        // gets neither, so only the toast and finish happen, with no close count.
        if (!isVideoComplete && !onReward) {
            ToastUtils.showSafeToast(this, "好可惜，视频未播放完成，获取金币失败～");
            this.finish();
            return;
        }
        Logger.i(TAG, "isVideoComplete -- onReward");
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener.OnAdClosed();
        }
        // Types 4, 9, 16, 17, 18, -1, 40 and 41 skip both navigation and the event, and go
        // straight to counting and finishing.
        if (goldTaskType != 4 &&
            goldTaskType != 9 && goldTaskType != 16 &&
            goldTaskType != 17 &&
            goldTaskType != 18 &&
            goldTaskType != -1 &&
            goldTaskType != 40 &&
            goldTaskType != 41) {
            // Any nonzero type not excluded above opens a page; type 0 posts an event for the
            // current page to handle.
            if (goldTaskType != 0) {
                // Worked example: type 7 sets position "key_coin_1" and pageType 8, then opens
                // /main/index. Type 34 falls to "key_coin_1" and pageType 6, but its route passes
                // 34 itself, so pageType goes unused there.
                int pageType = 30;
                if (goldTaskType == 7) {
                    taskInfo.adPositionId = "key_coin_1";
                } else if (goldTaskType == 13) {
                    taskInfo.adPositionId = "signin_doublecoin_1";
                } else if (goldTaskType == 15) {
                    taskInfo.adPositionId = "timeaward_doublecoin_1";
                } else if (goldTaskType == 2) {//minivideo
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
                if (goldTaskType == 10) {
                    pageType = 11;
                } else if (goldTaskType == 7) {
                    pageType = 8;
                } else if (goldTaskType == 19) {
                    pageType = 19;
                } else if (goldTaskType == 23) {
                    pageType = 23;
                } else if (goldTaskType == 27) {
                    pageType = 28;
                } else if (goldTaskType == 29) {
                    pageType = goldTaskType;
                } else if (goldTaskType == 30) {
                    pageType = 30;
                } else if (goldTaskType == 39) {
                    pageType = 39;
                } else if (goldTaskType == 20 || goldTaskType == 21 || goldTaskType == 13) {
                    pageType = goldTaskType;
                } else {
                    pageType = 6;
                }
                // Type 20 opens the sign-in detail page with the ad flag on; type 34 opens it with
                // the flag off and its own type; all others go to the home page.
                if (goldTaskType == 20) {
                    ARouter.getInstance().build("/combusiness/signdetail")
                        .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, true)
                        .withInt(Constants.POP_PAGE_ACTION, pageType)
                        .withSerializable(Constants.TASK_INFO, taskInfo)
                        .navigation();
                } else if (goldTaskType == 34) {
                    ARouter.getInstance().build("/combusiness/signdetail")
                        .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                        .withInt(Constants.POP_PAGE_ACTION, goldTaskType)
                        .withSerializable(Constants.TASK_INFO, taskInfo).navigation();
                } else {
                    ARouter.getInstance().build("/main/index")
                        .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, true)
                        .withInt(Constants.POP_PAGE_ACTION, pageType)
                        .withSerializable(Constants.TASK_INFO, taskInfo).navigation();
                }
            } else {
                // The subscriber receives the task with position "key_coin_1" and type 0.
                PopWindowEvent event2 = new PopWindowEvent();
                taskInfo.adPositionId = "key_coin_1";
                event2.taskInfo = taskInfo;
                event2.goldTaskType = goldTaskType;
                EventBus.getDefault().post(event2);
            }
        }
        // Reached by every path that passes the completion check, including the excluded types.
        CountUtil.doCount(this, 3, 22);
        this.finish();
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onAdVideoComplete() {
        Logger.d(TAG, "onVideoComplete");
        CountUtil.doCount(this, 3, 23);
        // Only records completion; the reward decision waits for onAdVideoClose.
        isVideoComplete = true;
    }

    @Override
    public void onVideoShow() {
        llLoad.setVisibility(View.GONE);
    }

    @Override
    public void onCSJIdle() {
        mHasShowDownloadActive = false;
    }

    /**
     * 穿山甲 下载激活 点击即完成
     */
    @Override
    public void onCSJDownloadActive(final long totalBytes, long currBytes, String fileName, final String appName) {
        // Reports the first progress update of a download as an ad click; later updates are
        // ignored until onCSJIdle resets the flag.
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            Logger.d(TAG, "下载中，点击下载区域暂停");
            onAdVideoClick();
        }
    }

    @Override
    public void onGetAdFail() {
        llLoad.setVisibility(View.GONE);
        // 33 makes showLimitOrNoDialog use the failure position id.
        showLimitOrNoDialog(33);
        this.finish();
    }

    @Override
    public void onGetYDVideoData(YdaoVideoData data) {
    }

    @Override
    public void onShowVideo(Object o) {
        try {
            llLoad.setVisibility(View.GONE);
            // Only an IMultiAdObject is shown; any other object just hides the loading view. The
            // object is kept for onReward to message later.
            if (o instanceof IMultiAdObject) {
                multiAdObject = (IMultiAdObject) o;
                multiAdObject.showRewardVideo(this);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPlayFail() {
        // Set before finishing so the close handler ignores any close callback that follows.
        isPayFail = true;
        ToastUtils.showSafeToast(this, "好可惜，视频未播放完成，获取金币失败～");
        this.finish();
    }

    @Override
    public void onReward(Bundle bundle) {
        Logger.d(TAG, "onReward");
        // Marks success on its own, so the close path rewards even if the completion callback
        // never arrives.
        onReward = true;
        // Applies only to type 41 and only after onShowVideo stored the ad object; a null bundle
        // is replaced so the task id and app key can still be added.
        if (goldTaskType == 41 && multiAdObject != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("task_id", ProxyTransit.carryCashTaskId);
            bundle.putString("app_key", "qujianpanclient");
            multiAdObject.sendMessageToAd(20004, bundle);
        }
    }

    /**
     * popAction 32 selects the limit position and 33 the failure position; any other value leaves
     * adPositionId unset. Type 9 shows through AdSdkManager, type 34 opens the sign-in detail
     * page, and all other types open the home page.
     */
    private void showLimitOrNoDialog(int popAction) {
        // A fresh TaskInfo, separate from the intent's task, carries only the position id picked
        // below.
        TaskInfo taskInfo2 = new TaskInfo();
        if (popAction == 32) {
            taskInfo2.adPositionId = "video_openlimit_1";
        } else if (popAction == 33) {
            taskInfo2.adPositionId = "video_openfailed_1";
        }
        if (goldTaskType == 9) {
            AdSdkManager.getInstance().showAdV2(1, popAction, taskInfo2, null, null);
        } else if (goldTaskType == 34) {
            ARouter.getInstance().build("/combusiness/signdetail")
                .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, true)
                .withInt(Constants.POP_PAGE_ACTION, popAction)
                .withSerializable(Constants.TASK_INFO, taskInfo2).navigation();
        } else {
            ARouter.getInstance().build("/main/index")
                .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, true)
                .withInt(Constants.POP_PAGE_ACTION, popAction)
                .withSerializable(Constants.TASK_INFO, taskInfo2).navigation();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
