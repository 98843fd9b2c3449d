/*
 * Builds a screen-width carousel of native ads inside a container supplied by the caller. The
 * nested Builder collects settings, and build() passes them to the constructor. requestSlideBanner
 * inflates the carousel layout and sizes it to the screen width while keeping the configured
 * width-to-height ratio. It then asks a YdNative request for ads. The request's listener either
 * starts the carousel with the returned ads, paged by YdSlideBannerViewHolder, or swaps in a
 * default view when the list is empty or loading fails.
 */
package com.yd.ydsdk.slidebanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ms.banner.Banner;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.R;
import com.yd.ydsdk.YdNative;

import java.util.List;

/**
 * 轮播广告类
 */

public class YdSlideBanner {

    /**
     * Carousel view found in the inflated layout. It is set in requestSlideBanner and configured
     * later in the ad callback.
     */
    private Banner bannerView;

    /**
     * Created by each requestSlideBanner call and null until then, so destroy has no effect before
     * a request.
     */
    private YdNative nativeAd;

    private Context context;
    private ViewGroup container;
    private String key;
    private int adCount;
    /**
     * width and height act as a ratio, not pixels: the banner's pixel height is height *
     * screenWidth / width.
     */
    private int width;
    private int height;
    private String channelId;
    private boolean onlyImage;
    private YdSlideBannerListener listener;

    public YdSlideBanner(Context context, ViewGroup container, String key,
                         int adCount, int width, int height, String channelId, boolean onlyImage,
                         YdSlideBannerListener listener) {
        this.context = context;
        this.container = container;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.channelId = channelId;
        this.onlyImage = onlyImage;
        this.listener = listener;
    }

    // 获取屏幕宽度
    private int getScreenWidth() {
        // When no window service is available, the empty DisplayMetrics is returned as is, so the
        // width is 0 and the banner height computed from it is also 0.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 销毁广告组件
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }


    /**
     * Replaces the container's content with the carousel and starts an ad request. Results arrive
     * later through the listener, which may swap the carousel for the default view.
     */
    public void requestSlideBanner(final YdImageLoader imageLoader) {
        View bannerView = View.inflate(context, R.layout.yd_sdk_ad_view_slide_banner, null);
        final View defaultView = View.inflate(context, R.layout.yd_sdk_ad_item_slide_default, null);

        this.bannerView = (Banner) bannerView.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = this.bannerView.getLayoutParams();
        final int screenWidth = getScreenWidth();
        // Keeps the configured aspect ratio at screen width, using integer division. For example,
        // width 640, height 200 and screen 1080 give 200 * 1080 / 640 = 337 (337.5 truncated).
        // width must be non-zero or this division throws.
        final int bannerHeight = height * screenWidth / width;
        layoutParams.height = bannerHeight;
        layoutParams.width = screenWidth;
        // The fallback view is sized like the banner before the request, so swapping it in later
        // keeps the same height.
        defaultView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, bannerHeight));
        // Clears whatever the container held, including a banner or default view from an earlier
        // call.
        this.container.removeAllViews();
        this.container.addView(bannerView);

        nativeAd = new YdNative.Builder(context)
                .setKey(key)
                .showLogo(true)
                .setAdCount(adCount)
                .setChannelId(channelId)
                .setNativeListener(new AdViewNativeListener() {

                    @Override
                    public void onAdClick(int adID, String title) {
                        if (null != YdSlideBanner.this.listener) {
                            YdSlideBanner.this.listener.onViewClicked(adID, title);
                        }
                    }

                    @Override
                    public void onAdDisplay(List<YdNativePojo> adInfos) {
                        // A null or empty list is treated like a failure and shows the default
                        // view.
                        if (null != adInfos && adInfos.size() > 0) {// 广告加载成功
                            // Overrides the screen width set before the request with the
                            // container's current width; the height stays bannerHeight.
                            YdSlideBanner.this.bannerView.getLayoutParams().width = YdSlideBanner.this.container.getWidth();
                            // Pages rotate every 3500 ms. Each page is built by
                            // YdSlideBannerViewHolder with this banner's height, image-only flag,
                            // channel and click listener.
                            YdSlideBanner.this.bannerView.isAutoPlay(true)
                                    .setViewPagerIsScroll(true)
                                    .setDelayTime(3500)
                                    .setBannerStyle(1)// 指示器样式
                                    .setIndicatorGravity(6)
                                    .setPager(new YdSlideBannerViewHolder(YdSlideBanner.this.bannerView,
                                            bannerHeight, YdSlideBanner.this.onlyImage, YdSlideBanner.this.channelId,
                                            imageLoader, YdSlideBanner.this.listener))
                                    .setPagerData(adInfos)
                                    .start();
                            YdSlideBanner.this.bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                }
                            });
                        } else {
                            YdSlideBanner.this.container.removeAllViews();
                            YdSlideBanner.this.container.addView(defaultView);
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {// 广告加载失败
                        YdSlideBanner.this.container.removeAllViews();
                        YdSlideBanner.this.container.addView(defaultView);
                    }
                })
                .build();// 创建广告
        nativeAd.requestNative();// 请求广告
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 构建类
    public static class Builder {

        private Context context;
        private ViewGroup container;
        private String key;
        private int adCount;
        private int width;
        private int height;
        private String channelId;
        private boolean onlyImage;
        private YdSlideBannerListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * A null or empty id is ignored and any earlier value is kept. A non-empty id is also
         * written to the shared CommonUtil.channelId, so it reaches beyond this banner.
         */
        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)) {
                this.channelId = channelId;
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        /**
         * The id is not kept on the builder; it goes straight to CommonUtil and so applies
         * process-wide.
         */
        public Builder setUserId(String userId) {
            CommonUtil.setVuid(userId);
            return this;
        }

        public Builder setOnlyImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        public Builder setSlideBannerListener(YdSlideBannerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No field is checked here, so a missing container or a zero width only fails once
         * requestSlideBanner runs.
         */
        public YdSlideBanner build() {
            return new YdSlideBanner(context, container, key, adCount,
                    width, height, channelId, onlyImage, listener);
        }
    }
}
