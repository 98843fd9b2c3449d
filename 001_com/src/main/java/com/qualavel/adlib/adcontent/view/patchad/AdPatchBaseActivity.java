/*
 * Shows a full-screen patch ad for a TaskInfo from the launching intent. initData hands the task
 * to the presenter, which answers through onGetAdInfo or onGetOpenAd. onGetAdInfo first lets
 * switchAdView choose the visible container by channel, then fills it. Channels 6 and 13 bind a
 * CPC ad object and channel 2 goes to fillTTData. Any other channel, or a null ad, falls back to a
 * bundled default ad whose three-second countdown then reveals the close button. Back presses are
 * ignored until three seconds after a result arrives, and both the close button and onDestroy
 * notify the global AdFactory listener.
 */
package com.qualavel.adlib.adcontent.view.patchad;

import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.androidquery.AQuery;
import com.gyf.immersionbar.ImmersionBar;
import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcontent.presenter.PatchAdActivityPresenter;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;

import common.support.base.BaseMvpActivity;
import common.support.model.TaskInfo;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

public class AdPatchBaseActivity extends BaseMvpActivity<IPatchAdView, PatchAdActivityPresenter>
        implements IPatchAdView {
    protected static String TAG = "AdContent";

    public static final String ACTION_INTENT_CONTENT = "com.qbbq.ime.intent.contentad";

    protected TaskInfo taskInfo;

    protected ImageView img_poster;
    protected LinearLayout llyInfo;
    protected ImageView img_logo;
    protected TextView text_title;
    protected TextView text_desc;
    protected Button btn_download;

    protected LinearLayout native_3img;
    protected ImageView img_1;
    protected ImageView img_2;
    protected ImageView img_3;

    protected LinearLayout native_ad_container;
    private View otherAdView;

    private FrameLayout nativeAdContainer;
    private LinearLayout llNormalAd;
    private FrameLayout flOpenAd;
    private FrameLayout cpcContainer;
    private FrameLayout flAdVideo;

    protected ImageView ivAdChannellogo;
    protected ImageView iv_close;

    protected AQuery aQuery;

    private TextView tvCountDownTime;
    /**
     * Kept so onDestroy can cancel it; only the timer from the latest showDefaultAd call is
     * referenced.
     */
    private CountDownTimer countDownTimer;
    /**
     * Stays false until delayToOpenBack's delayed task runs, and once true it is never reset.
     */
    private boolean needBack = false;
    private Point pointDown = null;
    private Point pointUp = null;

    @Override
    protected int getContentView() {
        return R.layout.ad_content_layout;
    }

    @Override
    protected void initViews() {
        img_poster = findViewById(R.id.img_poster);
        llyInfo = findViewById(R.id.llyInfo);
        img_logo = findViewById(R.id.img_logo);
        text_title = findViewById(R.id.text_name);
        text_desc = findViewById(R.id.text_desc);
        btn_download = findViewById(R.id.btn_download);

        native_3img = findViewById(R.id.native_3img);
        otherAdView = findViewById(R.id.view_ad);
        native_ad_container = findViewById(R.id.native_ad_container);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        nativeAdContainer = findViewById(R.id.gdtAdView);
        ivAdChannellogo = findViewById(R.id.ivAdChannellogo);
        tvCountDownTime = findViewById(R.id.tvCountDownTime);
        flAdVideo = findViewById(R.id.fl_ad_video);
        iv_close = findViewById(R.id.iv_close);
        // The listener is not cleared here; finish leads to onDestroy, which checks the same
        // listener and clears it.
        iv_close.setOnClickListener(v->{
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            finish();
        } );
        aQuery = new AQuery(this);
        llNormalAd = findViewById(R.id.ll_normal_ad);
        flOpenAd = findViewById(R.id.container_open_ad);
        cpcContainer = findViewById(R.id.view_cpc);
        initStatusBar();
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
    }

    private void fitCpcStatus() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .init();
    }


    @Override
    protected void initData() {
        TaskInfo serializableExtra = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        taskInfo = serializableExtra;
        // Without a task there is no ad position to request or fall back on, so the screen shows a
        // toast and closes.
        if (serializableExtra != null) {
            mPresenter.initTaskInfo(taskInfo);
            mPresenter.dispatchRequestAd();
        } else {
            ToastUtils.showToast(this, getString(R.string.getdata_fail));
            finish();
        }
    }

    @Override
    protected PatchAdActivityPresenter createPresenter() {
        return new PatchAdActivityPresenter();
    }

    @Override
    public void onGetAdInfo(AdEntity adEntity) {
        try {
            // The container matching the channel is made visible before any content is filled into
            // it. delayToOpenBack is started first, so Back is unlocked even if a fill throws.
            delayToOpenBack();
            switchAdView(adEntity);
            if (adEntity != null) {
                setAdView(adEntity);
            } else {
                showDefaultAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetOpenAd(AdEntity adEntity) {
        try {
            delayToOpenBack();
            // A null open-ad result switches from the open-ad layout back to the normal layout and
            // shows the default ad there.
            if (adEntity == null) {
                flOpenAd.setVisibility(View.GONE);
                llNormalAd.setVisibility(View.VISIBLE);
                showDefaultAd();
                return;
            }
            fillTTAd(adEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdView(AdEntity entity) {
        // CPC channels report exposure through the ad object's onADExposed callback, so the
        // presenter's show report here covers only the other channels.
        if (entity.getAdChannel() == 6 || entity.getAdChannel() == 13) {
            setCpcView(entity);
        } else {
            mPresenter.collectShowData(entity);
            if (entity.getAdChannel() == 2) {
                fillTTData(entity);
            } else {
                // Unhandled channels also end up on the default ad, which records its own default
                // show event as well.
                showDefaultAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initCpcAdView() {
    }

    private void fillCPCAd(AdEntity entity) {

    }

    private void startCountDown(TextView txtView, View closeView) {
        if (txtView == null) return;
        // Runs 3000 ms with 1000 ms ticks; a first tick with about 2990 ms left shows 2990/1000 +
        // 1 = 3, then 2, then 1, and onFinish swaps the number for the close view.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = String.valueOf((millisUntilFinished / 1000) + 1);
                txtView.setText(text);
            }

            @Override
            public void onFinish() {
                // closeView is used without a null check, so callers must pass a view that exists.
                txtView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Resets to the normal layout and then shows exactly one of the three containers for the
     * channel.
     */
    private void switchAdView(AdEntity entity) {
        flOpenAd.setVisibility(View.GONE);
        llNormalAd.setVisibility(View.VISIBLE);
        if (entity == null) {
            otherAdView.setVisibility(View.VISIBLE);
            cpcContainer.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
            return;
        }
        if (entity.getAdChannel() == 6 || entity.getAdChannel() == 13) {
            otherAdView.setVisibility(View.GONE);
            cpcContainer.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        } else if (entity.getAdChannel() == 1) {
            otherAdView.setVisibility(View.GONE);
            cpcContainer.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.VISIBLE);
        } else {
            otherAdView.setVisibility(View.VISIBLE);
            cpcContainer.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
        }
    }


    private void showDefaultAd() {
        otherAdView.setVisibility(View.VISIBLE);
        nativeAdContainer.setVisibility(View.GONE);
        AdDefaultResHelper resHelper = new AdDefaultResHelper();
        // taskInfo is non-null here because initData only requests ads after a task was read.
        AdResBean bean = resHelper.loadDefaultRes(taskInfo.adPositionId);
        // With no default resource the method returns before the countdown starts, so this path
        // does not reveal the close button.
        if (bean == null) return;
        aQuery.id(img_poster).image(bean.getImgUrl());
        img_logo.setImageResource(R.mipmap.ic_start);
        text_title.setText("示例输入法");
        text_desc.setText(bean.getTitle());

        findViewById(R.id.ivDefaultStar).setVisibility(View.VISIBLE);

        btn_download.setText("立即试玩");
        // The show event is recorded with type 3 as soon as the default content is filled, before
        // any click.
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 3, "show", bean.getTitle(), bean.getJumpUrl());
        // The button and the poster share one click path, so both are reported the same way.
        btn_download.setOnClickListener(v -> {
            onDefaultAdClick(bean, resHelper);
        });
        img_poster.setOnClickListener(v -> {
            onDefaultAdClick(bean, resHelper);
        });
        //开始倒计时,冲广告展示时开始计时
        startCountDown(tvCountDownTime, iv_close);
    }


    private void onDefaultAdClick(AdResBean bean, AdDefaultResHelper resHelper) {
        if (bean == null || resHelper == null) return;
        // The click is recorded before navigation; the screen closes only in onArrival, so
        // navigation that never arrives leaves the ad open.
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 3, "click", bean.getTitle(), bean.getJumpUrl());
        resHelper.handleClick(bean, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                AdPatchBaseActivity.this.finish();
            }
        });
    }

    private void fillTTData(AdEntity entity) {
    }

    private void fillTTAd(AdEntity entity) {
    }

    private void setCpcView(AdEntity adEntity) {
        IMultiAdObject multiAdObject = adEntity.getMultiAdObject();
        if (multiAdObject != null) {
            fitCpcStatus();
            // Unlike the interstitial screen, no state listener is bound, so closing here relies
            // on the close button or Back.
            multiAdObject.bindView(cpcContainer, new IMultiAdObject.ADEventListener() {

                @Override
                public void onAdClick() {
                    Logger.i("CpcAd","onAdClick");
                    mPresenter.collectClickData(adEntity);
                }

                @Override
                public void onADExposed() {
                    Logger.i("CpcAd","onADExposed");
                    mPresenter.collectShowData(adEntity);
                }

                @Override
                public void onAdFailed(String msg) {
                    Logger.i("CpcAd","onAdFailed msg:"+msg);
                }
            });
        }
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from changing views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener.OnAdClosed();
            AdFactory.getInstance().adListener = null;
        }
    }

    // Back press is only allowed 3 seconds after the ad was handled
    private void delayToOpenBack() {
        // Uses the calling thread's looper, which is the main thread for these callbacks, and each
        // call posts a separate delayed task.
        new Handler().postDelayed(() -> {
            needBack = true;
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        // Before the flag is set, the press is simply swallowed, with no feedback to the user.
        if (needBack) {
            super.onBackPressed();
        }
    }
}
