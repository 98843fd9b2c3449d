/*
 * Binds one ad item into a list row. convert takes the TTDrawFeedOb out of the item, fills in the
 * avatar, logo, title and optional description, then moves the ad's own view into video_layout.
 * initAdViewAndAction then registers the container and click_btn with the ad SDK so that show and
 * click events are reported through AdCollectUtils. For interaction type 4, bindDownloadListener
 * keeps the button label in step with the download.
 */
package com.qualavel.entertainment.hotsoon;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.hotsoon.data.HotSoonVideoListItemData;
import com.ttshell.sdk.api.TTDrawFeedOb;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTObAppDownloadListener;

import common.support.thrid.img.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class AdViewHolder extends BaseViewHolder {
    private FrameLayout video_layout;
    private NetImageView user_avar;
    private ImageView ad_logo;
    private TextView user_name;
    private TextView video_title;
    private Button click_btn;

    public AdViewHolder(View view) {
        super(view);
        video_layout = getView(R.id.video_layout);
        user_avar = getView(R.id.user_avar);
        ad_logo = getView(R.id.ad_logo);
        user_name = getView(R.id.user_name);
        video_title = getView(R.id.video_title);
        click_btn = getView(R.id.click_btn);
    }

    public void convert(HotSoonVideoListItemData item) {
        // The description is hidden first so a recycled row never keeps an earlier ad's text; it
        // is shown again only when this ad has a non-empty description.
        video_title.setVisibility(View.GONE);
        // An item with no ad wrapper, or a wrapper with no loaded ad, returns here and leaves the
        // other views of the row as they were.
        if (item.getAd() == null) {
            return;
        }
        if (item.getAd().getAd() == null) {
            return;
        }

        TTDrawFeedOb ad = item.getAd().getAd();
        View obView = ad.getObView();
        // The avatar uses the ad icon's URL when there is one; otherwise it falls back to the same
        // logo bitmap that ad_logo shows.
        if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
            user_avar.display(ad.getIcon().getImageUrl());
        } else {
            user_avar.setImageBitmap(ad.getObLogo());
        }
        ad_logo.setImageBitmap(ad.getObLogo());
        user_name.setText(ad.getTitle());
        if (!TextUtils.isEmpty(ad.getDescription())) {
            video_title.setVisibility(View.VISIBLE);
            video_title.setText(ad.getDescription());
        }
        // Old children are removed first so a reused holder contains only this ad's view; with a
        // null ad view no interaction is registered and the button keeps its previous text.
        if (obView != null) {
            video_layout.removeAllViews();
            video_layout.addView(obView);
            initAdViewAndAction(ad, video_layout, item.getAd().getAdChannelBean());
        }
    }

    /**
     * 初始化自定义渲染广告View
     */
    private void initAdViewAndAction(TTDrawFeedOb ad, FrameLayout mAdContainer, AdChannelBean
            adChannelBean) {
        click_btn.setText(ad.getButtonText());
        // Only click_btn is passed as a click view, and the creative list is empty; mAdContainer
        // is the registered container.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(click_btn);
        ad.registerViewForInteraction(mAdContainer, clickViews, new ArrayList<View>(), new TTNativeOb.ObInteractionListener() {
            @Override
            public void onObClicked(View view, TTNativeOb nativeOb) {
                Log.e("AdViewHolder", "onAdClicked");
                // Both click callbacks report the same "click" event with the same fixed position
                // tag, and the boolean is true when the clicked ad's interaction type is 4.
                AdCollectUtils.collectHotSoonVideoAdEvent("content_smallvideolist_4", adChannelBean.getDspPositionCode(),
                        4, adChannelBean.getDspCode(), 0, 0,
                        nativeOb.getInteractionType() == 4, "click", nativeOb.getTitle());
            }

            @Override
            public void onObCreativeClick(View view, TTNativeOb nativeOb) {
                Log.e("AdViewHolder", "onAdCreativeClick");
                AdCollectUtils.collectHotSoonVideoAdEvent("content_smallvideolist_4", adChannelBean.getDspPositionCode(),
                        4, adChannelBean.getDspCode(), 0, 0,
                        nativeOb.getInteractionType() == 4, "click", nativeOb.getTitle());
            }

            @Override
            public void onObShow(TTNativeOb nativeOb) {
                // A "show" event is reported with the same fields as a click, so the two are told
                // apart only by that event name.
                Log.e("AdViewHolder", "onAdShow");
                AdCollectUtils.collectHotSoonVideoAdEvent("content_smallvideolist_4", adChannelBean.getDspPositionCode(),
                        4, adChannelBean.getDspCode(), 0, 0,
                        nativeOb.getInteractionType() == 4, "show", nativeOb.getTitle());
            }
        });

        // 4: download-type ad
        if (4 == ad.getInteractionType()) {
            // The download listener is attached only for type 4, so other ad types keep the label
            // from getButtonText.
            bindDownloadListener(click_btn, ad);
        }
    }

    /**
     * 绑定APP下载监听
     */
    private void bindDownloadListener(Button click_btn, TTDrawFeedOb ad) {
        // Each callback overwrites click_btn's text, so the label always shows the last download
        // state the SDK reported.
        ad.setDownloadListener(new TTObAppDownloadListener() {
            @Override
            public void onIdle() {
                click_btn.setText("开始下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // A non-positive total shows 0 percent, which also keeps the division below from
                // dividing by zero; 3000 of 12000 bytes gives 3000*100/12000 = 25.
                if (totalBytes <= 0L) {
                    click_btn.setText("下载中 percent: 0");
                } else {
                    click_btn.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // The same rule as the active case; 6000 of 12000 bytes paused shows 50.
                if (totalBytes <= 0L) {
                    click_btn.setText("下载暂停 percent: 0");
                } else {
                    click_btn.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                click_btn.setText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                click_btn.setText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                click_btn.setText("点击安装");
            }
        });
    }
}
