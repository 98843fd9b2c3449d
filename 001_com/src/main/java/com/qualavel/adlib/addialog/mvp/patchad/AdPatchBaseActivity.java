/*
 * Shows one fetched ad, or a local fallback ad, inside a single layout that has several
 * containers, and reports its show and click events through the presenter. initViews binds the
 * views and prepares the banner's request. initData reads the TaskInfo from the intent and asks
 * PatchAdActivityPresenter to request an ad. The presenter answers through onGetAdInfo or
 * onGetOpenAd, which start the back-button delay, pick the visible container, and hand the
 * AdEntity to a channel-specific fill method. Fill methods share the view fields, the
 * countDownTimer that reveals the close icon after three seconds, and nativeUnifiedADData, which
 * onResume and onDestroy resume and release.
 */
package com.qualavel.adlib.addialog.mvp.patchad;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.gyf.immersionbar.ImmersionBar;
import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliUtils;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;
import com.qualavel.client.SkyDexFeedNetworkResponse;
import com.qualavel.client.SkyNativeView;
import com.talnobex.common.NativeWmResponse;

import common.support.base.BaseMvpActivity;
import common.support.model.TaskInfo;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the view the presenter calls back into and as the host of every ad layout;
 * protected fields and TAG stay reachable from subclasses.
 */
public class AdPatchBaseActivity extends BaseMvpActivity<IPatchAdView, PatchAdActivityPresenter> implements IPatchAdView {
    /**
     * Log tag used by bindData and the banner listener in setCpcView.
     */
    protected static String TAG = "AdContent";
    private NativeAdContainer nativeAdContainer;
    protected ImageView img_logo, img_poster, img_1, img_2, img_3;
    protected TextView text_desc;
    protected TextView text_title;
    protected Button btn_download;
    /**
     * Holds the POP_PAGE_ACTION extra, or 0 when the intent lacks it.
     */
    protected int goldTaskType;
    /**
     * Needed by showDefaultAd and onDefaultAdClick for adPositionId; initData finishes the
     * activity before any ad callback when it is null.
     */
    protected TaskInfo taskInfo;
    private ADBanner cpcAdView;
    private FrameLayout cpcContainer;
    /**
     * Shared container for every channel other than 1 and 6 and for the default ad; switchAdView
     * and showDefaultAd make it the visible one.
     */
    private View otherAdView;
    protected AQuery aQuery;
    protected LinearLayout native_3img;
    protected LinearLayout llyInfo;
    protected LinearLayout native_ad_container;
    private FrameLayout flAdVideo;
    private TextView tvCountDownTime;
    protected ImageView iv_close;
    protected ImageView ivAdChannellogo;
    /**
     * Set only by fillGdtData and kept as a field so onResume can resume it and onDestroy can
     * destroy it; null means no channel 1 ad was shown.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * Only the latest timer is kept, because each startCountDown call overwrites it; onDestroy
     * cancels that one.
     */
    private CountDownTimer countDownTimer;
    private FrameLayout flOpenAd;
    private LinearLayout llNormalAd;
    /**
     * Stays false until three seconds after an ad callback; onBackPressed ignores Back while it is
     * false.
     */
    private boolean needBack = false;

    public static final String ACTION_INTENT_CONTENT = "com.qbbq.ime.intent.contentad";
    // touch points reported to the Talnobex ad on click
    private Point pointDown = null;
    private Point pointUp = null;

    /**
     * Base-class hooks that turn off the title bar and full screen and pick ad_content_layout as
     * the content.
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.ad_content_layout;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    /**
     * Left empty because hasTitleBar returns false, so no title bar buttons exist to click.
     */
    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    /**
     * Looks up each view of ad_content_layout once. Every fill method writes through these fields,
     * so they must be bound before the presenter delivers an ad.
     */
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
        // Notifies the shared AdFactory listener before finishing, so the host learns the ad was
        // dismissed by the user.
        iv_close.setOnClickListener(v -> {
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            finish();
        });
        // One AQuery bound to this activity is reused for all remote image loads and for text set
        // through id().
        aQuery = new AQuery(this);
        llNormalAd = findViewById(R.id.ll_normal_ad);
        flOpenAd = findViewById(R.id.container_open_ad);
        // The banner request is prepared up front; the transparent status bar set next is the
        // default, and fitCpcStatus replaces it only when a channel 6 ad is shown.
        initCpcAdView();
        initStatusBar();
    }

    private void initStatusBar() {
        // Transparent bar with light icons; autoStatusBarDarkModeEnable passes 0.16 as the alpha
        // ImmersionBar applies when it falls back on devices without dark-font support.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).autoStatusBarDarkModeEnable(true, 0.16f).init();
    }

    /**
     * Called only for a shown channel 6 banner: fitting system windows with a black bar keeps the
     * banner from sitting under the status bar.
     */
    private void fitCpcStatus() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.black).init();
    }

    /**
     * Takes a fresh AdRequest from the CPC factory, hands it to the banner view and registers it
     * as current, so onDestroy's destoryCurRquest can release it. Any exception is printed and
     * swallowed, leaving the banner without a request while the activity goes on.
     */
    private void initCpcAdView() {
        cpcAdView = findViewById(R.id.view_adbanner);
        cpcContainer = findViewById(R.id.view_cpc);
        try {
            AdRequest adRequest = CPCAdManager.getInstance().getFactory().getADRequest();
            cpcAdView.setAdRequest(adRequest);
            CPCAdManager.getInstance().setCurrentAdRequest(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the intent carries no POP_PAGE_ACTION extra.
        goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
        //将通过意图传过来的对象赋值给taskInfo
        taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        // The presenter gets the task info first, because dispatchRequestAd depends on it to
        // decide what to request.
        if (taskInfo != null) {
            mPresenter.initTaskInfo(taskInfo);
            mPresenter.dispatchRequestAd();
        } else {
            // Without a task the page cannot load an ad or a default ad, so it shows a failure
            // toast and closes.
            ToastUtils.showToast(this, getString(R.string.getdata_fail));
            finish();
        }
    }

    @Override
    protected PatchAdActivityPresenter createPresenter() {
        return new PatchAdActivityPresenter();
    }

    @Override
    public void onGetAdInfo(final AdEntity adEntity) {
        // Container visibility is switched first because the fill methods assume the right
        // container is already shown. A null entity means no ad, so the local default ad is shown.
        // delayToOpenBack is started first, so Back is unlocked even if a fill throws.
        try {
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

    /**
     * Path for the full-screen open ad. A null entity falls back to the normal layout with the
     * default ad. Unlike onGetAdInfo, it does not call switchAdView, so the three inner containers
     * keep their layout-defined visibility.
     */
    @Override
    public void onGetOpenAd(AdEntity adEntity) {
        try {
            delayToOpenBack();
            if (adEntity == null) {
                flOpenAd.setVisibility(View.GONE);
                llNormalAd.setVisibility(View.VISIBLE);
                showDefaultAd();
            } else {
                fillTTAd(adEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the open-ad frame over a logo background, hides the normal layout and places the
     * splash view inside it. A show is recorded at once and a click on each onAdClicked. Skipping
     * finishes the activity, while onAdTimeOver does nothing, so after time-out the page stays
     * until close or Back.
     */
    private void fillTTAd(final AdEntity adEntity) {
        flOpenAd.setBackgroundResource(R.mipmap.ad_ic_logo_bg);
        flOpenAd.setVisibility(View.VISIBLE);
        llNormalAd.setVisibility(View.GONE);
        TTSplashAd splashAd = adEntity.getTtSplashAd();
        View adView = splashAd.getSplashView();
        // Clearing first keeps a repeated call from stacking a second splash view in the frame.
        flOpenAd.removeAllViews();
        flOpenAd.addView(adView);
        mPresenter.collectOpenShowData(adEntity);
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                mPresenter.collectOpenClickData(adEntity);
            }

            @Override
            public void onAdSkip() {
                finish();
            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onAdTimeOver() {

            }
        });
    }

    /**
     * Records the show before filling, so it is counted even when the channel is unknown and the
     * default ad is used instead. Channel 2 goes to fillTTData, 4 to fillBaiDuData, 6 to
     * setCpcView, 1 to fillGdtData and 10 to fillWmData. The branches must match switchAdView,
     * which shows cpcContainer for 6, nativeAdContainer for 1 and otherAdView otherwise.
     */
    private void setAdView(AdEntity adEntity) {
        mPresenter.collectShowData(adEntity);
        if (adEntity.getAdChannel() == 2) {
            fillTTData(adEntity);
        } else if (adEntity.getAdChannel() == 4) {
            fillBaiDuData(adEntity);
        } else if (adEntity.getAdChannel() == 6) {
            setCpcView(adEntity);
        } else if (adEntity.getAdChannel() == 1) {
            fillGdtData(adEntity);
        } else if (adEntity.getAdChannel() == 10) {
            fillWmData(adEntity);
        } else {
            showDefaultAd();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void fillWmData(final AdEntity adEntity) {
        final NativeWmResponse nativeWmResponse = adEntity.getNativeWmResponse();
        if (nativeWmResponse != null) {
            List<String> imageLis = adEntity.getImageLis();
            // Only the first image is used as the poster; a null or empty list leaves the poster
            // as it is.
            if (imageLis != null && !imageLis.isEmpty()) {
                aQuery.id(R.id.img_poster).image(imageLis.get(0), false, true);
            }
            aQuery.id(img_logo).image(nativeWmResponse.getIconUrl(), false, true);
            aQuery.id(text_title).text(adEntity.getAdTitle());
            aQuery.id(text_desc).text(adEntity.getAdDescription());
            // The button says download for download ads and view details for others.
            String downText = adEntity.isDownload() ? "下载" : "查看详情";
            aQuery.id(btn_download).text(downText);
            // Exposure is reported as soon as the content is bound, before any user interaction.
            nativeWmResponse.onExposured(otherAdView);

            // nativeWmResponse.onClick and collectClickData run only on ACTION_UP, once the up
            // point of the gesture is known.
            otherAdView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pointDown = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    // Consuming the down event keeps the rest of the gesture coming here.
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    pointUp = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    nativeWmResponse.onClick(otherAdView, pointDown, pointUp);
                    mPresenter.collectClickData(adEntity);
                }
                // Other events are left unconsumed, so the view's normal touch and click handling
                // still runs.
                return false;
            });

            // Unlike the container, the button leaves ACTION_DOWN unconsumed and relies on its own
            // clickable handling to still receive ACTION_UP. Both listeners write the same
            // pointDown and pointUp fields, in each view's local coordinates, so a click always
            // reports the points of the latest gesture.
            btn_download.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pointDown = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    pointUp = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    nativeWmResponse.onClick(btn_download, pointDown, pointUp);
                    mPresenter.collectClickData(adEntity);
                }
                return false;
            });
        }

        // Runs whether or not a response was present, so the close icon is revealed after three
        // seconds in either case.
        startCountDown(tvCountDownTime, iv_close);

    }

    /**
     * Image mode 5 takes the video path inside flAdVideo. Mode 4 and every other value take the
     * same single-image path inside native_ad_container, so the first two branches differ only in
     * the mode they match.
     */
    private void fillTTData(final AdEntity adEntity) {
        TTFeedAd ttFeedAd = adEntity.getCsjAdFeed();
        if (ttFeedAd.getImageMode() == 4) {
            initImgView(ttFeedAd);
            bindData(ttFeedAd, native_ad_container, adEntity);
        } else if (ttFeedAd.getImageMode() == 5) {
            initTTVideo(ttFeedAd, adEntity);
            bindData(ttFeedAd, flAdVideo, adEntity);
        } else {
            initImgView(ttFeedAd);
            bindData(ttFeedAd, native_ad_container, adEntity);
        }
    }

    /**
     * Shows the video frame and the info container and hides the three-image row. The SDK view is
     * attached only when it has no parent, because Android throws IllegalStateException when
     * adding a view that already has one. Of the video callbacks, only onVideoLoad reports to the
     * presenter.
     */
    private void initTTVideo(TTFeedAd ttFeedAd, final AdEntity adEntity) {
        flAdVideo.setVisibility(View.VISIBLE);
        native_3img.setVisibility(View.GONE);
        native_ad_container.setVisibility(View.VISIBLE);
        if (flAdVideo != null) {
            View video = ttFeedAd.getAdView();
            if (video != null && video.getParent() == null) {
                flAdVideo.removeAllViews();
                flAdVideo.addView(video);
            }
        }
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (mPresenter != null) {
                    mPresenter.collectCallbackData(adEntity);
                }
            }

            @Override
            public void onVideoError(int i, int i1) {

            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onProgressUpdate(long l, long l1) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {

            }
        });
    }

    /**
     * Inflates a separate layout whose locals share names with the fields, so this path fills its
     * own poster, texts, button, countdown and close icon rather than the activity's. The layout
     * goes into nativeAdContainer, which switchAdView made visible for channel 1. Clicks on the
     * content container or button are routed through bindAdToView, and the SDK listener records
     * exposure and clicks.
     */
    private void fillGdtData(final AdEntity adEntity) {
        View adView = LayoutInflater.from(this).inflate(R.layout.view_patch_ad_gdt, null, false);
        ImageView img_poster = adView.findViewById(R.id.img_poster);
        ImageView img_logo = adView.findViewById(R.id.img_logo);
        TextView text_title = adView.findViewById(R.id.text_name);
        TextView text_desc = adView.findViewById(R.id.text_desc);
        Button btn_download = adView.findViewById(R.id.btn_download);
        LinearLayout native_3img = adView.findViewById(R.id.native_3img);
        LinearLayout native_ad_container = adView.findViewById(R.id.native_ad_container);
        TextView tvCountDown = adView.findViewById(R.id.tvCountDownTime);
        ImageView ivClose = adView.findViewById(R.id.iv_close);
        MediaView gdtVideoView = adView.findViewById(R.id.gdt_video_view);
        String adTitle = adEntity.getAdTitle();
        String adDescription = adEntity.getAdDescription();
        nativeUnifiedADData = adEntity.getGdtData();
        List<View> clickableViews = new ArrayList<>();
        img_poster.setVisibility(View.VISIBLE);

        // An empty image URL falls back to the first image-list entry; an empty list throws, and
        // onGetAdInfo's catch ends the fill there.
        String imgUrl = nativeUnifiedADData.getImgUrl();
        int mediaType = nativeUnifiedADData.getAdPatternType();
        if (StringUtils.isEmpty(imgUrl)) {
            imgUrl = nativeUnifiedADData.getImgList().get(0);
        }
        native_3img.setVisibility(View.GONE);
        native_ad_container.setVisibility(View.VISIBLE);

        aQuery.id(img_poster).image(imgUrl);
        clickableViews.add(native_ad_container);
        aQuery.id(img_logo).image(nativeUnifiedADData.getIconUrl(), false, true);
        aQuery.id(text_title).text(adTitle);
        aQuery.id(text_desc).text(adDescription);
        aQuery.id(btn_download).text("立即查看");
        clickableViews.add(btn_download);

        nativeAdContainer.addView(adView);
        // Binding registers clickableViews with the SDK, which then reports clicks on them through
        // the listener set next.
        nativeUnifiedADData.bindAdToView(this, nativeAdContainer, null, clickableViews);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Logger.d("fillGdtData", "onADExposed");
                if (mPresenter != null) {
                    mPresenter.collectCallbackData(adEntity);
                }
            }

            @Override
            public void onADClicked() {
                mPresenter.collectClickData(adEntity);
            }

            @Override
            public void onADError(AdError adError) {
                Logger.d("fillGdtData", "onADError: " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {

            }
        });
        // 视频广告
        if (mediaType == 2) {
            aQuery.id(img_poster).image("");
            img_poster.setVisibility(View.GONE);
            gdtVideoView.setVisibility(View.VISIBLE);
            VideoOption.Builder videoBuilder = new VideoOption.Builder();
            videoBuilder.setAutoPlayPolicy(0);
            videoBuilder.setAutoPlayMuted(true);
            videoBuilder.setNeedCoverImage(true);
            videoBuilder.setNeedProgressBar(true);
            videoBuilder.setEnableDetailPage(true);
            videoBuilder.setEnableUserControl(false);
            final VideoOption videoOption = videoBuilder.build();
            nativeUnifiedADData.bindMediaView(gdtVideoView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Logger.d("gdtFeedVideo", "onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Logger.d("gdtFeedVideo", "onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    Logger.d("gdtFeedVideo", "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int i) {
                    Logger.d("gdtFeedVideo", "onVideoLoaded i " + i);
                }

                @Override
                public void onVideoStart() {
                    Logger.d("gdtFeedVideo", "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Logger.d("gdtFeedVideo", "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    Logger.d("gdtFeedVideo", "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    Logger.d("gdtFeedVideo", "onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Logger.d("gdtFeedVideo", "onVideoError msg = " + adError.getErrorMsg());
                }

                @Override
                public void onVideoStop() {
                    Logger.d("gdtFeedVideo", "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Logger.d("gdtFeedVideo", "onVideoClicked");
                }
            });
            nativeUnifiedADData.startVideo();
        }
        // Uses the inflated close icon, which the countdown below reveals, since the
        // activity-level icon stays hidden on this path.
        ivClose.setOnClickListener(view -> {
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            finish();
        });
        // Drives the inflated countdown text and close icon, not tvCountDownTime and iv_close.
        startCountDown(tvCountDown, ivClose);
    }

    /**
     * Resumes the bound channel 1 ad when the activity comes back to the foreground; nothing to do
     * when none was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.resume();
        }
    }

    /**
     * Counts 3000 ms in 1000 ms ticks and shows whole seconds plus one: a remaining time just
     * under 3000 shows 2+1 = 3, just under 2000 shows 2, and just under 1000 shows 1. onFinish
     * hides the number and shows closeView. A null txtView returns before any timer exists, so
     * closeView is never revealed by this method.
     */
    private void startCountDown(TextView txtView, View closeView) {
        if (txtView == null) {
            return;
        }
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = String.valueOf(millisUntilFinished / 1000 + 1);
                txtView.setText(text);
            }

            @Override
            public void onFinish() {
                txtView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Always hides the open-ad frame and shows the normal layout, then makes exactly one of the
     * three containers visible: the banner for channel 6, the native container for channel 1, and
     * otherAdView for null or any other channel.
     */
    private void switchAdView(AdEntity adEntity) {
        flOpenAd.setVisibility(View.GONE);
        llNormalAd.setVisibility(View.VISIBLE);
        if (adEntity == null) {
            otherAdView.setVisibility(View.VISIBLE);
            cpcContainer.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
        } else if (adEntity.getAdChannel() == 6) {
            otherAdView.setVisibility(View.GONE);
            cpcContainer.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        } else if (adEntity.getAdChannel() == 1) {
            otherAdView.setVisibility(View.GONE);
            cpcContainer.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.VISIBLE);
        } else {
            otherAdView.setVisibility(View.VISIBLE);
            cpcContainer.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the null-entity visibility so it is right also when reached from onGetOpenAd or an
     * unknown channel. The bean comes from local resources keyed by adPositionId; a null bean
     * returns early, leaving no countdown running and the close icon never revealed. Otherwise it
     * fills the shared views, records a show event and routes poster and button clicks to
     * onDefaultAdClick.
     */
    private void showDefaultAd() {
        otherAdView.setVisibility(View.VISIBLE);
        cpcContainer.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.GONE);
        AdDefaultResHelper helper = new AdDefaultResHelper();
        AdResBean bean = helper.loadDefaultRes(taskInfo.adPositionId);
        if (bean == null) {
            return;
        }
        aQuery.id(img_poster).image(bean.getImgUrl());
        img_logo.setImageResource(R.mipmap.ic_launcher);
        text_title.setText("趣键盘");
        text_desc.setText(bean.getTitle());
        // The star marker is turned on only here, marking the local fallback ad.
        findViewById(R.id.ivDefaultStar).setVisibility(View.VISIBLE);
        btn_download.setText("立即试玩");
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 3, "show", bean.getTitle(), bean.getJumpUrl());
        btn_download.setOnClickListener(v -> {
            onDefaultAdClick(bean, helper);
        });
        img_poster.setOnClickListener(v -> {
            onDefaultAdClick(bean, helper);
        });
        startCountDown(tvCountDownTime, iv_close);
    }

    /**
     * Records the click with the same fields as the show event, then lets the helper navigate; the
     * activity finishes only in onArrival, so if navigation never arrives the page stays open.
     */
    private void onDefaultAdClick(AdResBean bean, AdDefaultResHelper helper) {
        if (bean == null || helper == null) {
            return;
        }
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 3, "click", bean.getTitle(), bean.getJumpUrl());
        helper.handleClick(bean, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                AdPatchBaseActivity.this.finish();
            }
        });
    }

    /**
     * 组图广告
     */
    private void initGroupView(TTFeedAd groupTtFeedAd) {
        if (groupTtFeedAd.getImageList() != null && groupTtFeedAd.getImageList().size() >= 3) {
            native_3img.setVisibility(View.VISIBLE);
            native_ad_container.setVisibility(View.GONE);
            flAdVideo.setVisibility(View.GONE);
            TTImage image1 = groupTtFeedAd.getImageList().get(0);
            TTImage image2 = groupTtFeedAd.getImageList().get(1);
            TTImage image3 = groupTtFeedAd.getImageList().get(2);
            if (image1 != null && image1.isValid()) {
                aQuery.id(img_1).image(image1.getImageUrl());
            }
            if (image2 != null && image2.isValid()) {
                aQuery.id(img_2).image(image2.getImageUrl());
            }
            if (image3 != null && image3.isValid()) {
                aQuery.id(img_3).image(image3.getImageUrl());
            }
        }
    }

    private void initImgView(TTFeedAd singlePicTtFeedAd) {
        if (singlePicTtFeedAd.getImageList() != null && !singlePicTtFeedAd.getImageList().isEmpty()) {
            TTImage image = singlePicTtFeedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                //显示单图广告
                native_3img.setVisibility(View.GONE);
                native_ad_container.setVisibility(View.VISIBLE);
                flAdVideo.setVisibility(View.GONE);
                int viewW = UIUtils.getWidth();
                aQuery.id(img_poster).image(image.getImageUrl(), false, true, viewW, 0, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        if (bm == null) {
                            return;
                        }
                        int imgViewW = bm.getWidth();
                        int imgViewH = bm.getHeight();
                        iv.setImageBitmap(bm);
                        Logger.d("CSJPathcAd", " ad Bitmap ivW:" + imgViewW + ";ivH:" + imgViewH);
                        Logger.d("CSJPathcAd", " ad image url:" + url);
                        Logger.d("CSJPathcAd", " ad ImageView ivW:" + iv.getWidth() + ";ivH:" + iv.getHeight());
                        ViewGroup.LayoutParams lp = iv.getLayoutParams();
                        lp.width = viewW;
                        float prop = imgViewH * lp.width / (imgViewW * 1.0f);
                        lp.height = ((int) prop);
                        iv.setLayoutParams(lp);
                    }
                });
            }
        }
    }

    /**
     * tabRoot is registered as the clickable area and btn_download as the creative view; both
     * callbacks record the click through the presenter. Afterwards texts, channel logo and icon
     * are filled and the button text is chosen from the interaction type. Types 2 and 3 share one
     * label, 4 also attaches the download listener, 5 gets its own label, and any other value
     * leaves the button as laid out.
     */
    private void bindData(TTFeedAd ttFeedAd, ViewGroup tabRoot, final AdEntity adEntity) {
        // The SDK needs the activity to start app downloads on the user's behalf.
        ttFeedAd.setActivityForDownloadApp(this);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(tabRoot);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(btn_download);
        // 广告点击回调
        ttFeedAd.registerViewForInteraction(tabRoot, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    mPresenter.collectClickData(adEntity);
                    Logger.d(TAG, "广告" + ttNativeAd.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    mPresenter.collectClickData(adEntity);
                    Logger.d(TAG, "广告" + ttNativeAd.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    Logger.d(TAG, "广告" + ttNativeAd.getTitle() + "展示");
                }
            }
        });
        text_title.setText(ttFeedAd.getTitle());
        text_desc.setText(ttFeedAd.getDescription());
        aQuery.id(ivAdChannellogo).image(ttFeedAd.getAdLogo());

        TTImage image = ttFeedAd.getIcon();
        if (image != null && image.isValid()) {
            ImageOptions imgOpts = new ImageOptions();
            aQuery.id(img_logo).image(image.getImageUrl(), imgOpts);
        }
        Button adCreativeButton = btn_download;
        switch (ttFeedAd.getInteractionType()) {
            default:
                break;
            case 2:
            case 3:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("查看详情");
                break;
            case 4:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即下载");
                bindDownloadListener(adCreativeButton, ttFeedAd);
                break;
            case 5:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即拨打");
                break;
        }
        startCountDown(tvCountDownTime, iv_close);
    }

    /**
     * Keeps the button text in step with the SDK's download state. Progress is whole-number
     * percent from long division: 512 of 2048 bytes gives 51200 / 2048 = 25. A total of zero or
     * less shows 0, which also avoids dividing by zero.
     */
    private void bindDownloadListener(Button adCreativeButton, TTFeedAd ttFeedAd) {
        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                adCreativeButton.setText("开始下载");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载中 percent: " + 0);
                } else {
                    adCreativeButton.setText("下载中 percent: " + currBytes * 100 / totalBytes);
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载暂停 percent: " + 0);
                } else {
                    adCreativeButton.setText("下载暂停 percent: " + currBytes * 100 / totalBytes);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                adCreativeButton.setText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                adCreativeButton.setText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                adCreativeButton.setText("点击安装");
            }
        });
    }

    /**
     * A VIDEO material goes to fillBdVideoAd and any other material to fillBaiduPicView. A null
     * response skips both, but the countdown still starts so the close icon appears.
     */
    private void fillBaiDuData(final AdEntity adEntity) {
        SkyDexFeedNetworkResponse mFeedAd = adEntity.getBaiduAdFeed();
        if (mFeedAd != null) {
            if (mFeedAd.getMaterialType() == SkyDexFeedNetworkResponse.MaterialType.VIDEO) {
                fillBdVideoAd(adEntity);
            } else {
                fillBaiduPicView(adEntity);
            }
        }
        startCountDown(tvCountDownTime, iv_close);
    }


    /**
     * 百度普通广告
     */
    private void fillBaiduPicView(final AdEntity adEntity) {
        SkyDexFeedNetworkResponse mFeedAd = adEntity.getBaiduAdFeed();
        if (mFeedAd == null) {
            return;
        }
        aQuery.id(R.id.img_poster).image(adEntity.getImageLis().get(0), false, true);
        aQuery.id(R.id.ivAdChannellogo).image(mFeedAd.getAdLogoUrl(), false, true);
        aQuery.id(img_logo).image(mFeedAd.getIconUrl(), false, true);
        aQuery.id(text_title).text(mFeedAd.getTitle());
        aQuery.id(text_desc).text(mFeedAd.getDesc());
        String downText = mFeedAd.isDownloadApp() ? "下载" : "查看";
        aQuery.id(btn_download).text(downText);
        mFeedAd.recordImpression(native_ad_container);
        native_ad_container.setOnClickListener(v -> {
            mPresenter.collectClickData(adEntity);
            mFeedAd.handleClick(v);
        });
        btn_download.setOnClickListener(v -> {
            mPresenter.collectClickData(adEntity);
            mFeedAd.handleClick(v);
        });
    }

    /**
     * 百度视频广告
     */
    private void fillBdVideoAd(final AdEntity adEntity) {
        SkyDexFeedNetworkResponse mFeedAd = adEntity.getBaiduAdFeed();
        SkyNativeView videoView = findViewById(R.id.container_bd_video);
        videoView.setVisibility(View.VISIBLE);
        aQuery.id(R.id.ivAdChannellogo).image(mFeedAd.getAdLogoUrl(), false, true);
        aQuery.id(img_logo).image(mFeedAd.getIconUrl(), false, true);
        aQuery.id(text_title).text(mFeedAd.getTitle());
        aQuery.id(text_desc).text(mFeedAd.getDesc());
        String downText = mFeedAd.isDownloadApp() ? "下载" : "查看";
        aQuery.id(btn_download).text(downText);
        videoView.setNativeItem(mFeedAd);
        videoView.setNativeViewClickListener(view -> {
            mPresenter.collectClickData(adEntity);
            mFeedAd.handleClick(view);
        });
        native_ad_container.setOnClickListener(view -> {
            mPresenter.collectClickData(adEntity);
            mFeedAd.handleClick(view);
        });
        btn_download.setOnClickListener(view -> {
            mPresenter.collectClickData(adEntity);
            mFeedAd.handleClick(view);
        });
        mFeedAd.recordImpression(otherAdView);
        videoView.render();
    }


    /**
     * A null bundle returns without showing anything. The work is posted to the UI thread. With no
     * lastError, it fits the status bar, shows the banner container and feeds the bundle to the
     * banner. Only the pool-exhausted error is logged; any other error is dropped, so the
     * container stays empty.
     */
    private void setCpcView(AdEntity adEntity) {
        final ICliBundle iCliBundle = adEntity.getiCliBundle();
        if (iCliBundle == null) {
            return;
        }
        runOnUiThread(() -> {
            if (iCliBundle.lastError == null) {
                fitCpcStatus();
                cpcContainer.setVisibility(View.VISIBLE);
                cpcAdView.setStateListener(new ICliUtils.BannerStateListener() {
                    @Override
                    public void onADShown() {
                        Logger.d(TAG, "onADShown");
                    }

                    @Override
                    public void onADDeliveredResult(boolean b, String s) {
                        Logger.d(TAG, "onADDeliveredResult: " + "s = " + s);
                    }

                    @Override
                    public void onADEventTriggered(int i, Bundle bundle) {
                        Logger.d(TAG, "onADEventTriggered：i = " + i);
                        // 4: ad closed, 0: ad clicked
                        if (i == 4) {
                            finish();
                        } else if (i == 0) {
                            mPresenter.collectClickData(adEntity);
                        }
                    }
                });
                cpcAdView.UpdateView(iCliBundle);
            } else if ("No more ADs from pool".equals(iCliBundle.lastError)) {
                Logger.d(TAG, iCliBundle.lastError);
            }
        });
    }

    private void fillCPCAd(final AdEntity adEntity) {
        String adTitle = adEntity.getAdTitle();
        String adDescription = adEntity.getAdDescription();
        List<String> imageLis = adEntity.getImageLis();
        int viewW = UIUtils.getWidth();
        //显示组图广告
        if (imageLis.size() >= 3) {
            native_3img.setVisibility(View.VISIBLE);
            native_ad_container.setVisibility(View.GONE);
            aQuery.id(img_1).image(imageLis.get(0));
            aQuery.id(img_2).image(imageLis.get(1));
            aQuery.id(img_3).image(imageLis.get(2));
        } else {
            //显示单图广告
            native_3img.setVisibility(View.GONE);
            native_ad_container.setVisibility(View.VISIBLE);
            aQuery.id(img_poster).image(imageLis.get(0), false, true, viewW, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (bm == null) {
                        return;
                    }
                    int imgViewW = bm.getWidth();
                    int imgViewH = bm.getHeight();
                    iv.setImageBitmap(bm);
                    Logger.d("CPCPathcAd", " ad Bitmap ivW:" + imgViewW + ";ivH:" + imgViewH);
                    Logger.d("CPCPathcAd", " ad image url:" + url);
                    Logger.d("CPCPathcAd", " ad ImageView ivW:" + iv.getWidth() + ";ivH:" + iv.getHeight());
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.width = viewW;
                    float prop = imgViewH * lp.width / (imgViewW * 1.0f);
                    lp.height = ((int) prop);
                    iv.setLayoutParams(lp);
                }
            });
        }
        aQuery.id(img_logo).image(imageLis.get(0), false, true);
        aQuery.id(text_title).text(adTitle);
        aQuery.id(text_desc).text(adDescription);
        aQuery.id(btn_download).text("立即查看");
        native_ad_container.setOnClickListener(v -> {
            if (adEntity.getCpcAdapter() != null) {
                mPresenter.collectClickData(adEntity);
                adEntity.getCpcAdapter().doClick(native_ad_container);
            }
        });
        btn_download.setOnClickListener(v -> {
            if (adEntity.getCpcAdapter() != null) {
                mPresenter.collectClickData(adEntity);
                adEntity.getCpcAdapter().doClick(native_ad_container);
            }
        });
    }

    /**
     * Cancelling the timer stops onFinish from touching views after destroy. The channel 1 ad data
     * and the current banner request are released, and the shared listener is notified and then
     * cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (nativeUnifiedADData != null) {
            // 释放资源
            nativeUnifiedADData.destroy();
        }
        CPCAdManager.getInstance().destoryCurRquest();
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener.OnAdClosed();
            AdFactory.getInstance().adListener = null;
        }
    }

    /**
     * The Handler is created on the calling UI thread, so the flag flips there after 3000 ms. Each
     * call posts another runnable, and none is removed, even in onDestroy.
     */
    private void delayToOpenBack() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            needBack = true;
        }, 3000);
    }

    /**
     * Back is ignored until delayToOpenBack has run for three seconds; if no ad callback ever
     * arrives, Back never works and only the close icon can leave.
     */
    @Override
    public void onBackPressed() {
        if (needBack) {
            super.onBackPressed();
        }
    }

}
