/*
 * Shows a single ad inside an inflated popup layout with rounded corners. loadAd stores the
 * position id and asks an AdRequestHelper for an ad, passing this view as the listener, so the
 * result comes back through onRequestSuccess. A null entity falls back to local default resources;
 * otherwise dispatchRender picks a renderer by ad channel, and each renderer fills the shared
 * title, image and button views and reports show and click events. Each ad click handler ends in
 * onCoustomAdClick, which forwards to the optional OnAdClickListener. showBottomBtn swaps the
 * single bottom button for a two-button row, and renderDefaultAd respects that swap.
 */
package com.qualavel.adlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAdData;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAds;
import com.qualavel.adlib.apiad.adsdkx.feed.DevilFishNativeAd;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.interfaces.OnAdClickListener;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;
import com.qualavel.adlib.utils.AdRequestHelper;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.widget.moveview.GameBll;

import java.util.ArrayList;
import java.util.List;

public class AdPopView extends FrameLayout implements AdRequestHelper.AdRequestListener {
    private TextView txtAdTitle;
    private NetImageView imgAdContent;
    private TextView txtAdDesc;
    private NetImageView imgAdLogo;
    private LinearLayout mBottomBtn;

    private OnAdClickListener clickListener;

    private FrameLayout ttVideoContainer;
    private View mAdContent;

    private GameBll gameBll;

    /**
     * Owns both the request and the show and click reporting for this view.
     */
    private AdRequestHelper mHelper = new AdRequestHelper();
    /**
     * Kept from loadAd so default resources and default-ad events use the same position id.
     */
    private String mAdPositionId;


    private FrameLayout cpcAdViewGroup;
    private LinearLayout rlAdLayout;


    private LinearLayout llDoubleLayout;
    private View backBtn,rightHereBtn;

    public AdPopView(Context context) {
        this(context, null);
    }

    public AdPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pop_ad,this,true);
        txtAdTitle = findViewById(R.id.txt_ad_title);
        imgAdContent = findViewById(R.id.img_ad);
        txtAdDesc = findViewById(R.id.txt_ad_desc);
        imgAdLogo = findViewById(R.id.iv_ad_logo);
        mBottomBtn = findViewById(R.id.bottomBtn);
        ttVideoContainer = findViewById(R.id.fl_ad_video);
        mAdContent = findViewById(R.id.rl_ad_content);
        llDoubleLayout = findViewById(R.id.double_layout);
        backBtn = findViewById(R.id.backBtn);
        rightHereBtn = findViewById(R.id.rightHereBtn);

        cpcAdViewGroup = findViewById(R.id.cpc_ad_group);
        rlAdLayout = findViewById(R.id.rl_ad_layout);

        // Rounds the ad block to a 10dp radius using the view's current size; setClipToOutline
        // makes the children follow the rounded edge.
        rlAdLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(10));
            }
        });
        rlAdLayout.setClipToOutline(true);

    }

    public void loadAd(String adPositionId) {
        mAdPositionId = adPositionId;
        // The answer arrives via onRequestSuccess, since this view is the listener.
        mHelper.requestAd(adPositionId, false, this);
    }

    public void hideTitle() {
        if (txtAdTitle != null) {
            txtAdTitle.setVisibility(GONE);
        }
    }


    public void setOnAdClickListener(OnAdClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the views bound by renderCpc before the CPC manager releases its object.
        if (cpcAdViewGroup != null) {
            cpcAdViewGroup.removeAllViews();
            cpcAdViewGroup = null;
        }
        CPCAdManager.getInstance().destoryObj();
    }



    @Override
    public void onRequestSuccess(AdEntity adEntity) {
        // Any exception while rendering is printed and not rethrown to the caller.
        try {
            startMoveView();
            if (adEntity == null) {
                renderDefaultAd();
            } else {
                dispatchRender(adEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderDefaultAd() {
        AdDefaultResHelper helper = new AdDefaultResHelper();
        AdResBean adResBean = helper.loadDefaultRes(mAdPositionId);
        // The single bottom button is shown only if showBottomBtn has not switched to the
        // two-button row, and it is shown even when no default resource exists.
        if (llDoubleLayout.getVisibility() == View.GONE){
            mBottomBtn.setVisibility(VISIBLE);
        }
        if (adResBean == null) {
            return;
        }
        txtAdTitle.setText(adResBean.getTitle());
        imgAdContent.display(adResBean.getImgUrl());
        imgAdContent.setVisibility(VISIBLE);

        // The show event is sent once per render; the content area and the bottom button then each
        // log a click, open the resource's target and notify the listener.
        AdCollectUtils.collectDefAdEvent(mAdPositionId, 1, "show", adResBean.getTitle(), adResBean.getJumpUrl());
        mAdContent.setOnClickListener(v -> {
            AdCollectUtils.collectDefAdEvent(mAdPositionId, 1, "click", adResBean.getTitle(), adResBean.getJumpUrl());
            helper.handleClick(adResBean, null);
            onCoustomAdClick();
        });
        mBottomBtn.setOnClickListener(v -> {
            AdCollectUtils.collectDefAdEvent(mAdPositionId, 1, "click", adResBean.getTitle(), adResBean.getJumpUrl());
            helper.handleClick(adResBean, null);
            onCoustomAdClick();
        });
    }

    private void dispatchRender(AdEntity entity) {
        int adChannel = entity.getAdChannel();
        // Channels 6 and 13 render through the multi-ad object and 14 through DevilFishNativeAd;
        // any other channel leaves the view unfilled.
        if (adChannel == 6 || adChannel == 13) {
            renderCpc(entity);
        } else if (adChannel == 14) {
            renderDevilFishAd(entity);
        }
    }

    private void renderDevilFishAd(AdEntity adEntity) {
        if (adEntity.getAdObject() == null) {
            return;
        }
        // The cast relies on channel 14 entities carrying a DevilFishAdData.
        DevilFishAdData devilFishAd = (DevilFishAdData) adEntity.getAdObject();

        String title = DevilFishNativeAd.getTitle(devilFishAd);
        String imgUrl = DevilFishNativeAd.getImageMain(devilFishAd);
        String logoUrl = DevilFishNativeAd.getLogoImg(devilFishAd);

        imgAdContent.setVisibility(VISIBLE);
        txtAdTitle.setText(title);
        imgAdContent.display(imgUrl);
        // Without a logo URL the logo view keeps whatever image it already had.
        if (!StringUtils.isEmpty(logoUrl)) {
            imgAdLogo.display(logoUrl);
        }
        TextView tvBtn = findViewById(R.id.tvBtn);
        tvBtn.setText(DevilFishNativeAd.getCreateBtnText(devilFishAd));
        // Both views become click targets; each callback jumps to the target, records the click
        // and notifies the listener.
        List<View> clickList = new ArrayList<>();
        clickList.add(mBottomBtn);
        clickList.add(mAdContent);
        DevilFishNativeAd.registerViewForInteraction(clickList, new DevilFishNativeAd.ObInteractionListener() {
            @Override
            public void onObClicked(View view, DevilFishAds devilFishAds) {
                DevilFishNativeAd.jumpToTarget(getContext(), devilFishAds);
                mHelper.collectClickData(adEntity);
                onCoustomAdClick();
            }

            @Override
            public void onObCreativeClick(View view, DevilFishAds devilFishAds) {
                DevilFishNativeAd.jumpToTarget(getContext(), devilFishAds);
                mHelper.collectClickData(adEntity);
                onCoustomAdClick();
            }
        });
        // Unlike the CPC path, the show event is recorded right after registration rather than on
        // an exposure callback.
        mHelper.collectShowData(adEntity);
    }

    private void renderCpc(AdEntity adEntity) {
        IMultiAdObject multiAdObject = adEntity.getMultiAdObject();
        if (multiAdObject != null) {

            // The multi-ad object draws its own content into cpcAdViewGroup, so the local button
            // and title are hidden.
            mBottomBtn.setVisibility(GONE);
            txtAdTitle.setVisibility(GONE);

            cpcAdViewGroup.setVisibility(VISIBLE);

            // The cast requires rlAdLayout's parent to be a RelativeLayout; wrapping its height
            // lets it size to the bound ad.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAdLayout.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rlAdLayout.setLayoutParams(layoutParams);

            multiAdObject.bindView(cpcAdViewGroup, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    Logger.i("CpcAd", "onCoustomAdClick");
                    mHelper.collectClickData(adEntity);
                    onCoustomAdClick();
                }

                @Override
                public void onADExposed() {
                    Logger.i("CpcAd", "onADExposed");
                    // Show data is recorded only when onADExposed fires, so nothing is sent if
                    // exposure is never reported.
                    mHelper.collectShowData(adEntity);
                }

                @Override
                public void onAdFailed(String s) {
                    Logger.i("CpcAd", "onAdFailed msg:" + s);
                }
            });
        }
    }

    private void renderImgAd(AdEntity entity) {
        String adTitle = entity.getAdTitle();
        // Only the first image is used; the list must be non-empty or get(0) throws.
        String img = (String) entity.getImageLis().get(0);
        String adDspLogo = entity.getAdDspLogo();
        Bitmap adDspLogoBitmap = entity.getAdDspLogoBitmap();
        String adDescription = entity.getAdDescription();

        imgAdContent.setVisibility(VISIBLE);
        txtAdTitle.setText(adTitle);
        imgAdContent.display(img);
        txtAdDesc.setText(adDescription);
        // A logo URL takes precedence over a bitmap; with neither, the logo is left untouched.
        if (!StringUtils.isEmpty(adDspLogo)) {
            imgAdLogo.display(adDspLogo);
        } else if (adDspLogoBitmap != null) {
            imgAdLogo.setImageBitmap(adDspLogoBitmap);
        }

        mHelper.collectShowData(entity);
    }


    private void startMoveView() {
        // 屏蔽移动效果
    }



    private void onCoustomAdClick() {
        // With no listener registered, clicks are still recorded but not forwarded.
        if (clickListener != null) {
            clickListener.onAdClick();
        }
    }

    public void showBottomBtn(View.OnClickListener backListener,View.OnClickListener stayListener){
        // Hiding the single button here also stops renderDefaultAd from showing it again, because
        // the double layout is now visible.
        mBottomBtn.setVisibility(GONE);
        llDoubleLayout.setVisibility(VISIBLE);
        backBtn.setOnClickListener(backListener);
        rightHereBtn.setOnClickListener(stayListener);
        // The label is set only when the view is a TextView; otherwise its existing content is
        // kept.
        if (rightHereBtn instanceof TextView){
            ((TextView)rightHereBtn).setText("留在示例应用");
        }
    }



}
