/*
 * Renders a TT feed ad into patch-ad views inherited from AdPatchBaseActivity and relays the SDK's
 * interaction callbacks. showTTPatchAd picks a three-image or single-large-image layout by image
 * mode, loads images through AQuery, then bindData registers the chosen container for clicks and
 * fills title, description, logos and the action button. For download ads, a listener rewrites the
 * button text as the download state changes.
 */
package com.qualavel.client.adsdk.addialog.mvp.patchad;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 穿山甲自定义UI
 */
@Deprecated
public class AdPatchTTActivity extends AdPatchBaseActivity implements TTNativeAd.AdInteractionListener {

    /**
     * Image mode 4 takes the three-image path with native_3img as the click container; every other
     * mode uses native_ad_container. A null ad skips both layouts.
     */
    @Override
    public void showTTPatchAd(TTFeedAd ad) {
        if (ad != null) {
            // 4: group image mode
            if (ad.getImageMode() == 4) {
                initGroupView(ad);
                bindData(ad, native_3img);
            } else {
                initLargeView(ad);
                bindData(ad, native_ad_container);
            }
        }
        // Posted even when ad is null, so the error path of PatchAdPresenter.loadTTPatchAd, which
        // passes null, still schedules the runnable after 1000 ms.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Shows the three-image layout only when at least three images exist; with fewer, the method
     * returns and leaves visibility and images as they were.
     */
    private void initGroupView(TTFeedAd ad) {
        if (ad.getImageList() == null || ad.getImageList().size() < 3) {
            return;
        }
        native_3img.setVisibility(View.VISIBLE);
        native_ad_container.setVisibility(View.GONE);
        TTImage image1 = ad.getImageList().get(0);
        TTImage image2 = ad.getImageList().get(1);
        TTImage image3 = ad.getImageList().get(2);
        // Each slot is checked on its own, so a null or invalid image leaves only that view
        // unchanged.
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

    /**
     * Uses only the first image; if it is null or invalid, the method returns without switching
     * layouts or loading anything.
     */
    private void initLargeView(TTFeedAd ad) {
        if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
            return;
        }
        TTImage image = ad.getImageList().get(0);
        if (image != null && image.isValid()) {
            native_3img.setVisibility(View.GONE);
            native_ad_container.setVisibility(View.VISIBLE);
            final int targetW = UIUtils.getWidth();
            // The arguments ask AQuery for no memory cache, file cache on, target width targetW
            // and fallback id 0.
            aQuery.id(img_poster).image(image.getImageUrl(), false, true, targetW, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (bm == null) {
                        return;
                    }
                    int ivW = bm.getWidth();//获取远程图片的宽
                    int ivH = bm.getHeight();//获取远程图片的高
                    iv.setImageBitmap(bm);
                    Logger.d("CSJPathcAd", " ad Bitmap ivW:" + ivW + ";ivH:" + ivH);
                    Logger.d("CSJPathcAd", " ad image url:" + url);
                    Logger.d("CSJPathcAd", " ad ImageView ivW:" + iv.getWidth() + ";ivH:" + iv.getHeight());

                    ViewGroup.LayoutParams ivLp = iv.getLayoutParams();
                    ivLp.width = targetW;
                    // Keeps the bitmap's aspect ratio at width targetW: for targetW 1080 and a
                    // 720x480 bitmap, height = 1080*480/720 = 720.
                    ivLp.height = (int) ((float) (targetW * ivH) / ivW);
                    iv.setLayoutParams(ivLp);
                }
            });

        }
    }

    /**
     * Registers adContainer for ordinary clicks and btn_download as the creative view, with this
     * activity receiving the callbacks below, then fills the text and images.
     */
    private void bindData(TTFeedAd ad, ViewGroup adContainer) {
        ad.setActivityForDownloadApp(this);
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adContainer);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(btn_download);
        ad.registerViewForInteraction(adContainer, clickViewList, creativeViewList, this);
        // 绑定视图
        text_title.setText(ad.getTitle());
        text_desc.setText(ad.getDescription());
        aQuery.id(ivAdChannellogo).image(ad.getAdLogo());


        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageOptions imageOptions = new ImageOptions();
            aQuery.id(img_logo).image(icon.getImageUrl(), imageOptions);

        }
        Button adCreativeButton = btn_download;
        // Types 2 and 3 get a view-details label, 4 a download label plus a listener that keeps
        // rewriting it, and 5 a call label; any other type leaves the button's visibility and text
        // as they were.
        switch (ad.getInteractionType()) {
            case 2:
            case 3:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("查看详情");
                break;
            case 4:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即下载");
                bindDownloadListener(adCreativeButton, ad);
                break;
            case 5:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即拨打");
                break;
            default:
                break;
        }
    }

    /**
     * Each download-state callback replaces the button text, so the label follows the download
     * lifecycle: idle, active or paused with a percentage, failed, finished and installed.
     */
    private void bindDownloadListener(Button adCreativeButton, TTFeedAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                adCreativeButton.setText("开始下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                // Guards against division by zero when the total is unknown; otherwise the
                // percentage truncates, e.g. 512 of 2048 bytes gives 512*100/2048 = 25.
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载中 percent: 0");
                } else {
                    adCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    adCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                adCreativeButton.setText("重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes,
                                           String fileName, String appName) {
                adCreativeButton.setText("点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                adCreativeButton.setText("点击打开");
            }
        };

        ad.setDownloadListener(downloadListener);
    }

    /**
     * Only clicks on the registered container call adByClick, with 2; creative-button clicks are
     * only logged.
     */
    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        if (ad != null) {
            adByClick(2);
            Logger.d(TAG, "广告" + ad.getTitle() + "被点击");
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        if (ad != null) {
            Logger.d(TAG, "广告" + ad.getTitle() + "被创意按钮被点击");
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        if (ad != null) {
            Logger.d(TAG, "广告" + ad.getTitle() + "展示");
        }
    }
}
