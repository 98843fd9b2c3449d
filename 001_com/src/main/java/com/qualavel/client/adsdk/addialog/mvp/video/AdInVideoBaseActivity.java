/*
 * Shows a rewarded video ad behind a loading layout. initData reads the task type, task info and
 * ad channel from the launching Intent, and an AdVideoPresenter then fetches the ad and reports
 * back through the IAdVideoView callbacks implemented here. A failed channel-5 load falls back
 * once to channel 2, and any other failure finishes the screen. Clicks are counted every time but
 * reported to AdSdkManager once per screen, and closing the ad may reopen MainA with a follow-up
 * action chosen from the task type.
 */
package com.qualavel.client.adsdk.addialog.mvp.video;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qualavel.client.R;
import com.qualavel.client.adsdk.AdFactory;
import com.qualavel.client.adsdk.AdSdkManager;
import com.qualavel.client.adsdk.Constants;
import com.qualavel.client.adsdk.adcore.AdPlaceManager;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.tools.CountUtil;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.ui.MainA;
import com.qualavel.client.ui.base.BaseActivity;
import com.qualavel.client.ui.business.CoinHelper;

public class AdInVideoBaseActivity extends BaseActivity implements IAdVideoView {

    protected static final String TAG = "VideoAd";
    /**
     * Task type from POP_PAGE_ACTION, 0 when absent; it picks the fallback ad place, the
     * coin-double rule on click and the follow-up action on close.
     */
    protected int goldTaskType;
    protected TaskInfo taskInfo;
    /**
     * Channel passed to fetchVideoAd, defaulting to 2; onAdVideoError sets it to 2 after a
     * channel-5 failure so a second failure finishes instead of retrying.
     */
    protected int channelId;
    protected AdVideoPresenter adVideoPresenter;
    /**
     * Set after the first click so collectAdData runs at most once per screen instance.
     */
    protected boolean isUpVideoBarCollectAd = false;
    protected boolean isUpDownLoadCollectAd = false;
    /**
     * Lets only the first download progress event after an idle state count as a click; onCSJIdle
     * clears it.
     */
    protected boolean mHasShowDownloadActive = false;

    public final static String ACTION_INTENT_AD = "com.qbbq.ime.intent.rewardvideoad";
    public final static String ACTION_INTENT_TTAD = "com.qbbq.ime.intent.ttadrewardvideoad";
    public final static String ACTION_INTENT_GDT = "com.qbbq.ime.intent.gdtrewardvideoad";

    protected LinearLayout llLoad;

    @Override
    protected boolean needFullScreen() {
        return false;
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
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected int getContentView() {
        return R.layout.layout_loading;
    }

    @Override
    protected void initViews() {
        llLoad = findViewById(R.id.llLoad);
    }

    @Override
    protected void initData() {
        goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
        taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        channelId = getIntent().getIntExtra(Constants.POP_AD_CHANNEL, 2);
        // Without task info no presenter is built and no ad is requested.
        if (taskInfo != null) {
            initPresenter();
            Logger.d(TAG, ">>>>>goldTaskType :" + goldTaskType
                    + ";channelId:" + channelId
                    + ";taskInfo:" + taskInfo.toString());
        }
    }

    protected void initPresenter() {
        adVideoPresenter = new AdVideoPresenter(this, taskInfo);
        adVideoPresenter.fetchVideoAd(channelId);
    }

    @Override
    public void onAdVideoError(int code, String message) {
        Logger.d(TAG, "code:" + code + "  " + message);
        // Example: channel 5 fails, the channel-2 ad place for this task type is written into
        // taskInfo and channel 2 is fetched; if that fails too, channelId is already 2 and the
        // screen finishes.
        if (channelId == 5) {//有道激励视频拉取失败时拉取穿山甲激励
            AdPlaceManager.AdeliceObj adPlaceObj = AdPlaceManager.initStance().getAdPlaceObj(goldTaskType, 2, 2);
            Logger.d(TAG, "youdaovideo error to csj ad:" + adPlaceObj.placeId);
            adVideoPresenter.setTaskAdPlace(adPlaceObj.placeId);
            channelId = 2;
            adVideoPresenter.fetchVideoAd(2);
        } else {
            finish();
        }
    }

    @Override
    public void onAdVideoClick() {
        Logger.d(TAG, "onAdVideoClick");
        CountUtil.doCount(this, 3, 24);
        // CountUtil counts every click, but the collect report and the coin-double bump happen
        // only on the first.
        if (!isUpVideoBarCollectAd) {
            AdSdkManager.getInstance().collectAdData(this, 1, 2,
                    channelId, taskInfo.eventId);
            isUpVideoBarCollectAd = true;
            if (goldTaskType == 0
                    || goldTaskType == 7) {
                //标记再次点击广告
                int doubleCount = CoinHelper.getCoinDoubleCount(this);
                // Only counts already at 2 or more are bumped, e.g. 2 becomes 3 while 0 or 1 is
                // left as is.
                if (doubleCount >= 2) {
                    CoinHelper.saveCoinDouble(this, doubleCount + 1);
                }
            }
        }
    }

    @Override
    public void onAdVideoClose() {
        Logger.d(TAG, "onAdClose");
        // The global close listener is told first, whatever the task type.
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener.OnAdClosed();
        }
        // Task types 4 and 9 just close; the others reopen MainA with an action mapped from the
        // type: 10 gives 11, 0 or 7 gives 8, anything else gives 6 (type 3 gives 6).
        if (goldTaskType != 4
                && goldTaskType != 9
        ) {
            Intent intent = new Intent();
            intent.setClass(this, MainA.class);
            intent.putExtra(Constants.IS_SHOW_AD_IN_MAIN, true);
            intent.putExtra(Constants.POP_PAGE_ACTION, goldTaskType == 10 ?
                    11 : (
                    goldTaskType == 0 ||
                            goldTaskType == 7)
                    ? 8 : 6);
            intent.putExtra(Constants.TASK_INFO, taskInfo);
            startActivity(intent);
        }
        CountUtil.doCount(this, 3, 22);
        finish();
    }


    @Override
    public void onAdVideoComplete() {
        Logger.d(TAG, "onVideoComplete");
        CountUtil.doCount(this, 3, 23);
    }

    @Override
    public void onCSJRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
        Logger.d(TAG, "rewardVideoAd video cached");
        if (rewardVideoAd != null) {
            // A null ad is skipped, since the presenter passes its holder slot, which stays null
            // until onRewardVideoAdLoad runs; otherwise the ad shows after 500 ms and the loading
            // layout is hidden then.
            new Handler().postDelayed(() -> {
                rewardVideoAd.showRewardVideoAd(AdInVideoBaseActivity.this);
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
        // Treats the first progress event as an ad click, so it shares the once-only collect
        // report; later progress is ignored until onCSJIdle resets the flag.
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            Logger.d(TAG, "下载中，点击下载区域暂停");
            onAdVideoClick();
        }
    }
}
