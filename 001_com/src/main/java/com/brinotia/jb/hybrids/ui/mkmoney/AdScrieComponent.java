/*
 * A rounded-corner frame that requests one ad for a position id, caches the result and renders it.
 * loadAd requests only when nothing is cached; a cached entity is rendered again without a new
 * request. For channels 6 and 13 the ad object is bound into frameCpcAd and the other two
 * containers are hidden; any other channel leaves the inflated layout unchanged. Exposure and
 * click callbacks report through the same AdRequestHelper that made the request.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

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
import com.brinotia.jb.hybrids.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.utils.AdRequestHelper;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import java.util.List;

/**
 * 广告展示组件
 */
public class AdScrieComponent extends FrameLayout {
    private RelativeLayout adSinceRender;
    private NetImageView bigImgAd;
    private NetImageView adLogo;
    private LinearLayout descLayout;
    private TextView tvAdDesc;
    private FrameLayout frameCpcAd;
    private FrameLayout frameAdVideo;
    /**
     * Set after the first successful request; while it is non-null loadAd makes no network call.
     */
    private AdEntity mAdEntity;
    /**
     * Created only by loadAd's first request, so it stays null until then.
     */
    private AdRequestHelper requestHelper;

    public AdScrieComponent(Context context) {
        this(context, null);
    }

    public AdScrieComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdScrieComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ad_component, this, true);
        adSinceRender = findViewById(R.id.adSinceRender);
        bigImgAd = findViewById(R.id.bigImgAd);
        adLogo = findViewById(R.id.adLogo);
        descLayout = findViewById(R.id.descLayout);
        tvAdDesc = findViewById(R.id.tvAdDesc);
        frameCpcAd = findViewById(R.id.frameCpcAd);
        frameAdVideo = findViewById(R.id.frameAdVideo);

        // Clips children to a rectangle with a 10dp corner radius, recomputed from the current
        // size each time the outline is asked for.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(),
                        view.getHeight(), DisplayUtil.dip2px(10));
            }
        });
        setClipToOutline(true);
    }

    public void loadAd(String adPositionId) {
        if (mAdEntity == null) {
            requestHelper = new AdRequestHelper();
            requestHelper.requestAd(adPositionId, false, new AdRequestHelper.AdRequestListener() {
                @Override
                public void onRequestSuccess(AdEntity adEntity) {
                    // With no context the component hides itself and nothing is cached or
                    // rendered.
                    if (getContext() == null) {
                        setVisibility(GONE);
                        return;
                    }
                    mAdEntity = adEntity;
                    renderAd(adEntity);
                }
            });
        } else {
            // The cached path ignores adPositionId, so a call with a different position id still
            // renders the earlier ad.
            renderAd(mAdEntity);
        }
    }

    private void renderAd(AdEntity adEntity) {
        // A null entity from the request hides the whole component.
        if (adEntity == null) {
            setVisibility(GONE);
            return;
        }
        int channel = adEntity.getAdChannel();
        // Channels other than 6 and 13 fall through without touching visibility.
        if (channel == 6 || channel == 13) {
            //简单猴子广告
            renderCpc(adEntity);
        }
    }

    private void renderCpc(AdEntity adEntity) {
        IMultiAdObject multiAdObject = adEntity.getMultiAdObject();
        // An entity without an ad object hides the component rather than showing empty containers.
        if (multiAdObject == null) {
            setVisibility(GONE);
            return;
        }
        adSinceRender.setVisibility(GONE);
        frameAdVideo.setVisibility(GONE);
        frameCpcAd.setVisibility(VISIBLE);
        multiAdObject.bindView(frameCpcAd, new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdFailed(String s) {
                Logger.i("CpcAd", "onAdFailed msg:" + s);
                // A bind failure hides the whole component.
                setVisibility(GONE);
            }

            @Override
            public void onADExposed() {
                // Makes the component visible and reports one show per exposure callback.
                setVisibility(VISIBLE);
                if (requestHelper == null) {
                    return;
                }
                requestHelper.collectShowData(adEntity);
            }

            @Override
            public void onAdClick() {
                if (requestHelper == null) {
                    return;
                }
                // Click reports use the entity captured when the view was bound.
                requestHelper.collectClickData(adEntity);
            }
        });
    }

    /**
     * Shows the image-and-text container instead of the bound-view container; the image list must
     * hold at least one URL or get(0) throws.
     */
    private void fillAdImgAndDesc(AdEntity adEntity) {
        String title = adEntity.getAdTitle();
        List<String> imageLis = adEntity.getImageLis();
        String imgUrl = imageLis.get(0);
        String logoUrl = adEntity.getAdDspLogo();
        Bitmap logoBit = adEntity.getAdDspLogoBitmap();
        String desc = adEntity.getAdDescription();

        adSinceRender.setVisibility(VISIBLE);
        frameAdVideo.setVisibility(GONE);
        frameCpcAd.setVisibility(GONE);
        bigImgAd.setVisibility(VISIBLE);
        bigImgAd.display(imgUrl);
        tvAdDesc.setText(desc);
        // A logo URL is preferred over the bitmap; with neither, adLogo keeps whatever it showed
        // before.
        if (!StringUtils.isEmpty(logoUrl)) {
            adLogo.display(logoUrl);
        } else {
            if (logoBit != null) {
                adLogo.setImageBitmap(logoBit);
            }
        }

        if (requestHelper != null) {
            requestHelper.collectShowData(adEntity);
        }
    }

}
