/*
 * Shows the app's launch-screen advertisement: either a self-served image ad fetched from the
 * server, or a splash ad supplied through OpenAdHelper and rendered by an IMultiAdObject. The host
 * calls requestAdWhenLauncherApp, which picks the source from config and returns the fetched
 * AdBean or AdEntity through IOpenAdCallback. The host then calls showOwnerSelfAd or showCpcOpenAd
 * to render it. Both display paths share one CountDownTimer and the skip label, and most exits
 * (timer end, skip, image failure, self-ad click) end in onSkip. onDestroy drops the callback so
 * later events reach no one.
 */
package com.qualavel.adlib.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elvenor.advlib.core.IMultiAdObject;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdConfigUtils;
import com.qualavel.adlib.utils.AdUploadUtil;
import com.qualavel.adlib.utils.OpenAdHelper;

import common.support.base.BaseApp;
import common.support.model.AdBean;
import common.support.model.InterAdConfig;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.JingDongUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class OpenAdVertisWidget extends RelativeLayout {
    /**
     * Placement code passed to the ad loader; the report methods below pass the same string as a
     * literal rather than this constant.
     */
    private static final String POSITION_CODE = "open_tongyong";
    private RelativeLayout cpcOpenRelayout, adClickLayout;
    private TextView tvJumpAndTime;
    private TextView txtAdLabel;
    private ImageView ivLocalAdImg;
    /**
     * Race guard for requestLocalAd: set true when a request starts, then cleared by whichever of
     * the server reply or the timeout acts first, so only that one result is delivered.
     */
    private boolean needHandleFlashAd = true;
    /**
     * Serves two purposes, in milliseconds: the timeout for the server request and the countdown
     * length. startCountDown may overwrite it from config (countdown 3 becomes 3000), which also
     * shortens later request timeouts.
     */
    private int defaultTime = 5000;
    private IOpenAdCallback openAdCallback;
    private ImageView ivAppLogo;
    /**
     * Built lazily once by startCountDown and then reused; later calls only restart it.
     */
    private CountDownTimer mCountDownTimer;
    private RelativeLayout logoBottomRelayout;

    public void setOpenAdCallback(IOpenAdCallback openAdCallback) {
        this.openAdCallback = openAdCallback;
    }

    /**
     * The other constructors delegate here, so the layout is inflated exactly once per instance.
     */
    public OpenAdVertisWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OpenAdVertisWidget(Context context) {
        this(context, null);
    }

    public OpenAdVertisWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_open_ad, this);
        cpcOpenRelayout = findViewById(R.id.cpcOpenRelayout);
        adClickLayout = findViewById(R.id.ad_click_layout);
        ivLocalAdImg = findViewById(R.id.ivLocalAdImg);
        ivAppLogo = findViewById(R.id.ivAppLogo);
        tvJumpAndTime = findViewById(R.id.tvJumpAndTime);
        txtAdLabel = findViewById(R.id.txt_ad_label);
        logoBottomRelayout = findViewById(R.id.logoBottomRelayout);
    }

    /**
     * Entry point for a launch. When config forbids an open ad, onSkip fires at once and no
     * request is made.
     */
    public void requestAdWhenLauncherApp() {
        boolean isOpenAd = AdConfigUtils.canShowOpenAdConfig();
        if (!isOpenAd) {
            if (null != openAdCallback) {
                openAdCallback.onSkip();
            }
            return;
        }
        if (ConfigUtils.hasOpenScreenAd()) {
            requestLocalAd();
        } else {
            requestCpcOpenAd();
        }
    }

    /**
     * A null passed to onOpenAdWithCpc means no ad, both from the failure callback and when the
     * loader throws synchronously.
     */
    public void requestCpcOpenAd() {
        try {
            OpenAdHelper openadHelper = new OpenAdHelper();
            openadHelper.loadOpenAd(POSITION_CODE, "7571226", new OpenAdHelper.ILoadAdCallBack() {
                @Override
                public void onGetAd(AdEntity adEntity) {
                    if (null != openAdCallback) {
                        openAdCallback.onOpenAdWithCpc(adEntity);
                    }
                }

                @Override
                public void onGetAdFail(int errorCode, String errorMsg) {
                    if (null != openAdCallback) {
                        openAdCallback.onOpenAdWithCpc(null);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (null != openAdCallback) {
                openAdCallback.onOpenAdWithCpc(null);
            }
        }
    }

    private void requestLocalAd() {
        // Reset so a fresh request can deliver again after an earlier one consumed the flag.
        needHandleFlashAd = true;
        // Timeout path: after defaultTime ms with no reply, the host gets a null ad. If no
        // callback is set at that moment, the flag stays true and a later reply can still be
        // delivered.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needHandleFlashAd) {
                    if (null != openAdCallback) {
                        Logger.d("GuidePresenter", "flash ad time out");
                        openAdCallback.onOpenAdWithOwnerSelf(null);
                        needHandleFlashAd = false;
                    }
                }
            }
        }, defaultTime);

        CQRequestTool.getFlashAd(BaseApp.getContext(), AdBean.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                Logger.d("GuidePresenter", "flas ad return success needHandleFlashAd:" + needHandleFlashAd);
                // A reply that arrives after the timeout already fired is dropped.
                if (!needHandleFlashAd) {
                    return;
                }
                // The cast relies on getFlashAd parsing into the AdBean class passed above.
                AdBean adBean = (AdBean) result;
                if (null != openAdCallback) {
                    openAdCallback.onOpenAdWithOwnerSelf(adBean);
                }
                needHandleFlashAd = false;
            }

            @Override
            public void onFail(int code, String error, Object result) {
                Logger.d("GuidePresenter", "flas ad return fail needHandleFlashAd:" + needHandleFlashAd);
                if (!needHandleFlashAd) {
                    return;
                }
                if (null != openAdCallback) {
                    openAdCallback.onOpenAdWithOwnerSelf(null);
                }
                needHandleFlashAd = false;
            }
        });
    }

    /**
     * Precondition: adBean.data is non-empty, since get(0) throws otherwise. The launcher drawable
     * shows while Glide loads; success goes to showAdView and failure to onSkip through
     * NormalDrawable.
     */
    public void showOwnerSelfAd(AdBean adBean) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(ContextCompat.getDrawable(BaseApp.getContext(), R.drawable.open_lunacher));

        final String imageUrl = adBean.data.get(0).imageUrl;
        Glide.with(this).load(imageUrl).apply(requestOptions).into(new NormalDrawable(adBean));
    }

    /**
     * Glide target that hands the loaded drawable, together with the bean it belongs to, to
     * showAdView.
     */
    private class NormalDrawable extends CustomTarget<Drawable> {

        private AdBean mBean;

        public NormalDrawable(AdBean mBean) {
            this.mBean = mBean;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            showAdView(mBean, resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            //加载失败
            if (null != openAdCallback) {
                openAdCallback.onSkip();
            }

        }
    }

    /**
     * Hides the self-ad views and shows the SDK container. The countdown is not started here; it
     * waits for the SDK's onObShow.
     */
    public void showCpcOpenAd(AdEntity adEntity) {
        setVisibility(VISIBLE);
        cpcOpenRelayout.setVisibility(View.VISIBLE);
        adClickLayout.setVisibility(View.GONE);
        txtAdLabel.setVisibility(View.GONE);
        ivLocalAdImg.setVisibility(View.GONE);
        tvJumpAndTime.setVisibility(VISIBLE);
        IMultiAdObject multiAdObject = adEntity.getMultiAdObject();
        // The SDK draws its splash into cpcOpenRelayout and reports click, show, skip and timeout
        // through this listener.
        multiAdObject.showSplashView(cpcOpenRelayout, new IMultiAdObject.SplashEventListener() {

            @Override
            public void onObClicked() {
                //点击回调获得点击数据
                collectClickData(adEntity);
            }

            // Reporting and the countdown are tied to the moment the SDK confirms display, not to
            // the call of showCpcOpenAd.
            @Override
            public void onObShow() {
                //获得展示回调并开始倒计时
                //广告展示上报
                startCountDown();
                collectShowData(adEntity);
                setAdShowTime();
            }

            @Override
            public void onObSkip() {
                if (null != openAdCallback) {
                    openAdCallback.onSkip();
                }
            }

            @Override
            public void onObTimeOver() {
                if (null != openAdCallback) {
                    openAdCallback.onSkip();
                }
            }
        });

        // Skip here calls onSkip without cancelling mCountDownTimer.
        tvJumpAndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openAdCallback != null) {
                    openAdCallback.onSkip();
                }

            }
        });

    }

    /**
     * Runs on the Glide callback once the image is ready, switching the widget from the SDK
     * container to the self-served image.
     */
    private void showAdView(AdBean adBean, Drawable resource) {
        cpcOpenRelayout.setVisibility(View.GONE);
        ivLocalAdImg.setVisibility(View.VISIBLE);
        ivLocalAdImg.setImageDrawable(resource);
        adClickLayout.setVisibility(VISIBLE);
        tvJumpAndTime.setVisibility(View.VISIBLE);
        txtAdLabel.setVisibility(View.VISIBLE);
        // Posted so the logo strip has been laid out and has a real height. For example, a 200px
        // logo plus 15dp (45px at density 3) gives a 245px bottom margin, keeping the click area
        // above the strip.
        logoBottomRelayout.post(() -> {
            int logoHeight = logoBottomRelayout.getHeight();
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) adClickLayout.getLayoutParams();
            layoutParams.bottomMargin = logoHeight + UIUtils.dipToPx(15);
            adClickLayout.setLayoutParams(layoutParams);
        });
        AdBean.JDParams finalJdParams = null;

        AdBean.AdItemBean itemBean = adBean.data.get(0);
        // For targetType "7", targetValue.value is parsed as JSON into JDParams and its
        // exposure_monitor is reported. If parsing yields null, no exposure is reported and the
        // click later passes null to jdClickLink.
        if ("7".equals(itemBean.targetType)) {
            finalJdParams = JsonUtil.objectFromJson(itemBean.targetValue.value, AdBean.JDParams.class);
            if (null != finalJdParams) {
                JingDongUtils.reportShowJDLink(BaseApp.getContext(), finalJdParams.exposure_monitor);
            }
        }
        startCountDown();
        // Effectively final copy so the click listener below can capture the parsed value.
        AdBean.JDParams finalJdParams1 = finalJdParams;
        tvJumpAndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from firing a second onSkip after this one.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                if (openAdCallback != null) {
                    openAdCallback.onSkip();
                }
                Map<String, String> params = new HashMap<>();
                params.put("content", adBean.data.get(0).id);
                CountUtil.doClick(8, 2642, params);
            }
        });
        adClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adBean.data != null && adBean.data.size() > 0) {
                    AdBean.AdItemBean itemBean = adBean.data.get(0);
                    Map<String, String> params = new HashMap<>();
                    params.put("content", itemBean.id);
                    CountUtil.doClick(8, 2641, params);
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    if (openAdCallback != null) {
                        openAdCallback.onSkip();
                    }
                    // The target opens 1000 ms after onSkip, using the application context; that
                    // is why openUrlByBrowser adds FLAG_ACTIVITY_NEW_TASK.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("7".equals(itemBean.targetType)) {
                                JingDongUtils.jdClickLink(finalJdParams1);
                            } else {
                                //打开外部浏览器
                                openUrlByBrowser(BaseApp.getContext(), StringUtils.convertUrl(itemBean.targetValue.value));
                            }
                        }
                    }, 1000);
                }
            }
        });
        // Show statistic for the self-served ad, sent once per showAdView call.
        Map<String, String> params = new HashMap<>();
        params.put("content", adBean.data.get(0).id);
        CountUtil.doShow(8, 2640, params);
        setAdShowTime();
    }

    /**
     * NEW_TASK lets the view intent start from a non-activity context. Any failure, such as a
     * malformed URL or no handler, is swallowed, so the click ends quietly.
     */
    public void openUrlByBrowser(Context context, String strUrl) {
        try {
            Uri uri = Uri.parse(strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {

        }
    }

    /**
     * Config is read only when the timer is first built, so later calls keep the earlier length.
     * Ticks come every 1000 ms and onFinish calls onSkip.
     */
    private void startCountDown() {
        if (mCountDownTimer == null) {
            InterAdConfig interAdConfig = ConfigUtils.getInterAdConfig(1);
            if (interAdConfig != null && interAdConfig.countdown > 0) {
                defaultTime = interAdConfig.countdown * 1000;
            }
            mCountDownTimer = new CountDownTimer(defaultTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        tvJumpAndTime.post(() -> {
                            // Integer division shows whole seconds left: 4999 ms renders as "4 |
                            // 跳过".
                            String str = millisUntilFinished / 1000 + " | 跳过";
                            tvJumpAndTime.setText(str);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    if (openAdCallback != null) {
                        openAdCallback.onSkip();
                    }
                }
            };
        }
        mCountDownTimer.start();
    }

    /**
     * A null entity sends no report.
     */
    public void collectClickData(AdEntity adEntity) {
        if (null == adEntity)
            return;
        AdCollectUtils.reportAdEvent("open_tongyong",
                "", adEntity.getAdPlaceId(), 0, 0, 3,
                adEntity.getAdChannel(), "click", adEntity, "1");
    }

    /**
     * 广告展示埋点
     *
     * @param adEntity
     */
    public void collectShowData(AdEntity adEntity) {
        // A show is recorded twice: once as a collected event and once through AdUploadUtil.
        if (null == adEntity)
            return;
        AdCollectUtils.reportAdEvent("open_tongyong", "",
                adEntity.getAdPlaceId(), 0, 0, 3, adEntity.getAdChannel(), "show",
                adEntity, "1");
        AdUploadUtil.uploadAdData("open_tongyong", adEntity.getAdType(), adEntity.getAdChannel(),
                adEntity.getAdAppCode(), adEntity.getAdPlaceId());
    }

    /**
     * Pending timeouts, timer finishes and SDK events still run afterward, but their null checks
     * make them deliver nothing.
     */
    public void onDestroy() {
        openAdCallback = null;
    }
    private void setAdShowTime() {
        // Seconds since the epoch; for example, 1,234,567 ms becomes 1234.
        long adShowTime = System.currentTimeMillis() / 1000;
        if (BaseApp.getContext().getLauncherMode()) {
            SPUtils.putLong(BaseApp.getContext(), "key_open_hot_ad_show_time", adShowTime);
        } else {
            SPUtils.putLong(BaseApp.getContext(), "key_open_hot_ad_show_time", adShowTime);
        }
    }
}
