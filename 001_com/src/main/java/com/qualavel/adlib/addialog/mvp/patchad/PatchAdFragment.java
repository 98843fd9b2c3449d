/*
 * Shows one ad in a fragment and, once it is shown, runs a countdown that ends by revealing a
 * close button. The flow is newInstance, then afterCreate (initView, then initData), then the
 * presenter's onGetAdInfo callback, then setAdView. setAdView uses the ad's channel number to pick
 * a filler: a feed ad, a SkyDex response, a CLI banner bundle or a NativeWm response, or the
 * locally configured default ad. Each filler binds text and images, reports impressions or clicks
 * to its SDK and to the presenter, and shares the handler/runnable countdown. The close icon and
 * the banner's close event both reach the single PatchAdCloseListener.
 */
package com.qualavel.adlib.addialog.mvp.patchad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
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
import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliUtils;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;
import com.qualavel.adlib.adcontent.presenter.PatchAdPresenter;
import com.qualavel.adlib.adcontent.view.patchad.IPatchAdView;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;
import com.qualavel.client.SkyDexFeedNetworkResponse;
import com.talnobex.common.NativeWmResponse;

import common.support.base.BaseMvpFragment;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the IPatchAdView for PatchAdPresenter, so the presenter's results come back through
 * onGetAdInfo on whatever thread the presenter uses.
 */
public class PatchAdFragment extends BaseMvpFragment<IPatchAdView , PatchAdPresenter> implements IPatchAdView {

    /**
     * iv_close is revealed only when the countdown in runnable reaches zero; clicking it forwards
     * to patchAdCloseListener.
     */
    protected ImageView iv_close, img_poster;
    protected AQuery aQuery;
    private FrameLayout cpcContainer;
    private ADBanner cpcAdView;

    protected LinearLayout llyInfo;

    /**
     * Static but not final, so reassigning it changes the log tag for every instance.
     */
    protected static String TAG = "AdContent";
    protected ImageView img_logo;
    private View otherAdView;
    protected TextView text_title;
    protected TextView text_desc;
    protected Button btn_download;

    protected LinearLayout native_3img;

    protected LinearLayout native_ad_container;
    protected ImageView img_1;
    protected ImageView img_2;
    protected ImageView img_3;
    protected ImageView ivAdChannellogo;
    /**
     * Stays empty until initData reads the arguments; showDefaultAd and the default-ad events use
     * this value as their position key.
     */
    private String mAdPositionId = "";

    /**
     * Passes the position id through fragment arguments rather than a field, so it can be read
     * again in initData; without this factory, no ad request is made.
     */
    public static PatchAdFragment newInstance(String adPositionId) {
        PatchAdFragment fragment = new PatchAdFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AD_POSITION_ID, adPositionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patch_ad;
    }

    @Override
    protected PatchAdPresenter createPresenter() {
        return new PatchAdPresenter();
    }

    /**
     * initView must run before initData, because requestAd can lead to onGetAdInfo, which uses
     * every view field and aQuery set up in initView.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    /**
     * With null arguments nothing is requested and no countdown ever starts; getString returns
     * null when the key is absent, and that null is passed on to the presenter.
     */
    private void initData() {
        if (getArguments() != null) {
            mAdPositionId = getArguments().getString(AD_POSITION_ID);
            mPresenter.initPositionId(mAdPositionId);
            mPresenter.requestAd();
        }
    }

    /**
     * Public flag that delayToOpenBack sets 3000 ms after each ad result; onBackPressed here only
     * delegates to super.
     */
    public boolean needBack = false;

    /**
     * Each onGetAdInfo call posts a new delayed task; none is ever cancelled, so the flag only
     * moves from false to true.
     */
    private void delayToOpenBack(){
        new Handler().postDelayed(() -> needBack = true, 3000);
    }

    /**
     * Caches all view references once from mRootView; the fill methods use these fields directly
     * and do not look them up again.
     */
    private void initView() {
        img_poster = mRootView.findViewById(R.id.img_poster);
        llyInfo = mRootView.findViewById(R.id.llyInfo);
        img_logo = mRootView.findViewById(R.id.img_logo);
        text_title = mRootView.findViewById(R.id.text_name);
        text_desc = mRootView.findViewById(R.id.text_desc);
        btn_download = mRootView.findViewById(R.id.btn_download);
        native_3img = mRootView.findViewById(R.id.native_3img);
        otherAdView = mRootView.findViewById(R.id.view_ad);
        native_ad_container = mRootView.findViewById(R.id.native_ad_container);
        img_1 = mRootView.findViewById(R.id.img_1);
        img_2 = mRootView.findViewById(R.id.img_2);
        img_3 = mRootView.findViewById(R.id.img_3);
        ivAdChannellogo = mRootView.findViewById(R.id.ivAdChannellogo);

        iv_close = mRootView.findViewById(R.id.iv_close);
        // A missing listener makes the close icon a no-op rather than an error.
        iv_close.setOnClickListener(v->{
            if(patchAdCloseListener != null){
                patchAdCloseListener.onClose();
            }
        });
        aQuery = new AQuery(getActivity());

        initCpcAdView();
    }

    /**
     * Both references come from the inflated layout, so this must run after mRootView exists,
     * which initView ensures.
     */
    private void initCpcAdView() {
        cpcAdView = mRootView.findViewById(R.id.view_adbanner);
        cpcContainer = mRootView.findViewById(R.id.view_cpc);

        // The same request object goes to the banner and to the manager; onDestroy later asks the
        // manager to destroy its current request, which ties the two lifetimes together.
        AdRequest r = CPCAdManager.getInstance().getFactory().getADRequest();
        cpcAdView.setAdRequest(r);
        CPCAdManager.getInstance().setCurrentAdRequest(r);
    }

    PatchAdCloseListener patchAdCloseListener;

    public void setPatchAdCloseListener(PatchAdCloseListener listener) {
        patchAdCloseListener = listener;
    }

    /**
     * Called back by the presenter with a filled entity, or with null when the aggregated request
     * returned no ad.
     */
    @Override
    public void onGetAdInfo(final AdEntity adEntity) {
        try {
            // Stops work for a fragment that has lost its activity; otherwise runOnUiThread would
            // dereference a null activity.
            if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The view update goes to the UI thread, so the presenter may call this from a worker
            // thread; delayToOpenBack is posted from the calling thread.
            getActivity().runOnUiThread(() -> setAdView(adEntity));
            delayToOpenBack();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onGetOpenAd(AdEntity adEntity) {

    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Expects to run on the UI thread (see onGetAdInfo) because it changes view visibility and
     * text.
     */
    private void setAdView(AdEntity adEntity) {
        // 首先切换视图
        switchAdView(adEntity);

        if (adEntity == null) {// 表示聚合广告没有广告返回
            showDefaultAd();
            return;
        }
        // 收集数据
        mPresenter.collectShowData(adEntity);
        // The entity's adObject type depends on the channel: a TTFeedAd here, a
        // SkyDexFeedNetworkResponse for 4, an ICliBundle for 6 and a NativeWmResponse for 10, as
        // the casts in each filler show.
        if (adEntity.getAdChannel() == 2) {
            // Image mode 4 goes to the three-image layout and every other mode to the large-image
            // layout; both paths then register clicks through bindData.
            TTFeedAd ad = (TTFeedAd) adEntity.getAdObject();
            // 根据广告的返回处理不同样式
            if (ad.getImageMode() == 4) {// 三小图
                initGroupView(ad);
                // 初始化数据
                bindData(ad, native_3img, adEntity);

            } else {// 大图模式
                initLargeView(ad);
                // 初始化数据
                bindData(ad, native_ad_container, adEntity);
            }
        } else if (adEntity.getAdChannel() == 4) {// 百度广告
            fillBaiDuData(adEntity);
        } else if (adEntity.getAdChannel() == 6) {
            setCpcView(adEntity);
        } else if (adEntity.getAdChannel() == 10) {
            fillWmData(adEntity);
        } else {
            showDefaultAd();
        }

        // The countdown starts here only for channels handled in this method. The null path
        // returns earlier because showDefaultAd starts its own countdown; one posted by
        // showDefaultAd above is removed first, so only one countdown runs.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Only channel 6 uses the CPC container; null and every other channel use the shared
     * otherAdView, so the default ad and the non-CPC fillers always draw into the same views.
     */
    private void switchAdView(AdEntity adEntity) {

        if (adEntity != null && adEntity.getAdChannel() == 6) {
            // 表示是cpc的广告
            otherAdView.setVisibility(View.GONE);
            cpcContainer.setVisibility(View.VISIBLE);
        } else {
            otherAdView.setVisibility(View.VISIBLE);
            cpcContainer.setVisibility(View.GONE);
        }
    }

    // 展示默认的广告
    private void showDefaultAd() {
        // bean can be null for an unknown position id; then nothing is drawn and no countdown is
        // posted, so iv_close is not revealed by this path.
        final AdDefaultResHelper helper = new AdDefaultResHelper();
        final AdResBean bean = helper.loadDefaultRes(mAdPositionId);
        if (bean == null) {
            return;
        }
        aQuery.id(img_poster).image(bean.getImgUrl());
        img_logo.setImageResource(R.mipmap.ic_launcher);
        text_title.setText("趣键盘");
        text_desc.setText(bean.getTitle());
        mRootView.findViewById(R.id.ivDefaultStar).setVisibility(View.VISIBLE);
        btn_download.setText("立即试玩");
        // 收集数据
        AdCollectUtils.collectDefAdEvent(mAdPositionId,3, "show", bean.getTitle(), bean.getJumpUrl());

        // 设置点击事件
        btn_download.setOnClickListener(v -> {
            onDefaultAdClick(bean, helper);
        });
        img_poster.setOnClickListener(v -> {
            onDefaultAdClick(bean, helper);
        });

        // Starts the countdown itself, because setAdView returns before its own post when the
        // entity is null.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Logs a click event with the same fields as the show event before the helper performs
     * navigation; the NavCallback ignores arrival.
     */
    private void onDefaultAdClick(AdResBean bean, AdDefaultResHelper helper) {
        if (bean == null || helper == null) {
            return;
        }
        // 收集数据
        AdCollectUtils.collectDefAdEvent(mAdPositionId,3, "click", bean.getTitle(), bean.getJumpUrl());
        helper.handleClick(bean, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }
        });
    }

    /**
     * Shared by both touch listeners in fillWmData, so a gesture on one view can overwrite the
     * point set by the other.
     */
    private Point pointDown = null, pointUp = null;

    /**
     * 填充NativeWmResponse广告数据
     *
     * @param adEntity
     */
    @SuppressLint("ClickableViewAccessibility")
    private void fillWmData(AdEntity adEntity) {
        // A null response skips all binding, and the views keep whatever the layout or a previous
        // fill left there.
        NativeWmResponse nativeWmResponse = (NativeWmResponse) adEntity.getAdObject();
        if (nativeWmResponse != null) {
            // Only the first image of the entity's list is used; an empty or null list leaves the
            // poster unchanged.
            List<String> imgs = adEntity.getImageLis();
            if (imgs != null && !imgs.isEmpty()) {
                aQuery.id(R.id.img_poster).image(imgs.get(0), false, true);
            }
            aQuery.id(img_logo).image(nativeWmResponse.getIconUrl(), false, true);
            aQuery.id(text_title).text(adEntity.getAdTitle());
            aQuery.id(text_desc).text(adEntity.getAdDescription());
            String text = "查看详情";
            if (adEntity.isDownload()) {
                text = "下载";
            }
            aQuery.id(btn_download).text(text);
            // Impression is reported against otherAdView, which is also the view whose touches are
            // later passed to onClick.
            nativeWmResponse.onExposured(otherAdView);
            // Down and up points are stored in fields shared by both listeners. onClick receives
            // them only on ACTION_UP, once the up point of the current gesture is set.
            otherAdView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pointDown = new Point((int) event.getX(), (int) event.getY());
                    // Consuming the down event keeps the rest of the gesture coming here.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pointUp = new Point((int) event.getX(), (int) event.getY());
                    nativeWmResponse.onClick(otherAdView, pointDown, pointUp);
                    mPresenter.collectClickData(adEntity);
                }
                // Other events are left unconsumed, so the view's own touch handling still runs.
                return false;
            });

            // Returning false on every event lets the button's own touch handling continue, so its
            // click handling still runs after the coordinates are recorded.
            btn_download.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pointDown = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pointUp = new Point((int) event.getX(), (int) event.getY());
                    nativeWmResponse.onClick(btn_download, pointDown, pointUp);
                    mPresenter.collectClickData(adEntity);
                }
                return false;
            });
        }
    }

    //三图
    private void initGroupView(TTFeedAd ad) {
        // Fewer than three images makes this return before the visibilities change, yet setAdView
        // still binds data to native_3img; each image slot is filled only when that image is
        // non-null and valid.
        if (ad.getImageList() == null || ad.getImageList().size() < 3) {
            return;
        }
        native_3img.setVisibility(View.VISIBLE);
        native_ad_container.setVisibility(View.GONE);
        TTImage image1 = ad.getImageList().get(0);
        TTImage image2 = ad.getImageList().get(1);
        TTImage image3 = ad.getImageList().get(2);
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

    //大图
    private void initLargeView(final TTFeedAd ad) {
        // Visibility switches only when the first image is valid; otherwise both containers keep
        // their previous state.
        if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
            return;
        }
        final TTImage image = ad.getImageList().get(0);
        if (image != null && image.isValid()) {
            native_3img.setVisibility(View.GONE);
            native_ad_container.setVisibility(View.VISIBLE);
            final int targetW = UIUtils.getWidth();
            // Asks AQuery for an image width of targetW with file caching and no memory caching;
            // the callback then takes over setting the bitmap and resizing.
            aQuery.id(img_poster).image(image.getImageUrl(), false, true, targetW, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (bm == null) {
                        return;
                    }
                    int ivW = bm.getWidth();
                    int ivH = bm.getHeight();
                    iv.setImageBitmap(bm);
                    Logger.d("CSJPathcAd"," ad Bitmap " + "ivW:"+ivW+";ivH:"+ivH);
                    Logger.d("CSJPathcAd"," ad image url:" + url);
                    Logger.d("CSJPathcAd"," ad ImageView " + "ivW:"+iv.getWidth()+";ivH:"+iv.getHeight());
                    // 按屏幕宽度等比缩放高度
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.width = targetW;
                    // Keeps the bitmap's aspect ratio at screen width. For example, targetW 1080
                    // and a 600x300 bitmap give 1080*300/600 = 540 px; the product is formed in
                    // int before the float cast.
                    lp.height = (int) ((float) (lp.width*ivH) / ivW);
                    iv.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Needs an activity for the download flow, so it returns without registering clicks when the
     * fragment is detached.
     */
    private void bindData(TTFeedAd ad, ViewGroup feedContainer, AdEntity adEntity) {
        if (getActivity() == null) {
            return;
        }
        // The whole container is registered as the click area and btn_download as the creative
        // view; the SDK routes each tap to onAdClicked or onAdCreativeClick, and both record a
        // click with the presenter.
        ad.setActivityForDownloadApp(getActivity());
        // 可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(feedContainer);

        // 触发创意广告的view
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(btn_download);

        ad.registerViewForInteraction(feedContainer, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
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

        // 可根据广告类型，为交互区域设置不同提示信息
        text_title.setText(ad.getTitle());
        text_desc.setText(ad.getDescription());
        // The channel logo is loaded from the SDK's logo; the icon goes into img_logo only when it
        // is valid.
        aQuery.id(ivAdChannellogo).image(ad.getAdLogo());
        TTImage image = ad.getIcon();
        if (image != null && image.isValid()) {
            ImageOptions options = new ImageOptions();
            aQuery.id(img_logo).image(image.getImageUrl(), options);
        }

        Button adCreativeButton = btn_download;
        // Only types 2 to 5 set the button, and only type 4 attaches download progress; other
        // types keep the button's current visibility and text.
        switch (ad.getInteractionType()) {
            case 2: {
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("查看详情");
                break;
            }
            case 3: {
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("查看详情");
                break;
            }
            case 4: { // 下载
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即下载");
                bindDownloadListener(adCreativeButton, ad);
                break;
            }
            case 5: {
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即拨打");
                break;
            }
            default:
        }



    }

    /**
     * Rewrites the button text for each download state reported by the SDK, so it should be bound
     * only to the button the ad drives.
     */
    private void bindDownloadListener(final Button adCreativeButton, TTFeedAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                adCreativeButton.setText("开始下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Guards against division by zero when the total size is unknown.
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载中 percent: 0");
                } else {
                    // Uses long arithmetic, so large files do not overflow; for example, 250 of
                    // 1000 bytes gives 25.
                    adCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    adCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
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
     * No null check on the response; each image goes to its view with file caching only, the same
     * as the other fillers.
     */
    private void fillBaiDuData(AdEntity adEntity) {
        final SkyDexFeedNetworkResponse resp = (SkyDexFeedNetworkResponse) adEntity.getAdObject();
        aQuery.id(R.id.img_poster).image(resp.getImageUrl(), false, true);
        aQuery.id(R.id.ivAdChannellogo).image(resp.getLogoUrl(), false, true);
        aQuery.id(img_logo).image(resp.getIconUrl(), false, true);
        aQuery.id(text_title).text(resp.getTitle());
        aQuery.id(text_desc).text(resp.getDesc());
        String text = "查看";
        if (resp.isDownloadApp()) {
            text = "下载";
        }
        aQuery.id(btn_download).text(text);
        // The impression is recorded on native_ad_container, and both the container and the button
        // record a click with the presenter before handing it to the response.
        resp.recordImpression(native_ad_container);
        native_ad_container.setOnClickListener(v -> {
            mPresenter.collectClickData(adEntity);
            resp.handleClick(v);
        });
        btn_download.setOnClickListener(v -> {
            mPresenter.collectClickData(adEntity);
            resp.handleClick(v);
        });
    }

    /**
     * A null bundle or a missing activity leaves the CPC container shown by switchAdView but
     * empty.
     */
    private void setCpcView(AdEntity adEntity) {
        ICliBundle bundle = (ICliBundle) adEntity.getAdObject();
        if (bundle == null || getActivity() == null) {
            return;
        }
        // Runs the UI update posted to the activity, although setAdView already runs on the UI
        // thread.
        getActivity().runOnUiThread(() -> {
            // A null lastError means the bundle has content to show; any error only skips the
            // update, and just one message is logged.
            if (bundle.lastError == null) {
                cpcContainer.setVisibility(View.VISIBLE);
                cpcAdView.setStateListener(new ICliUtils.BannerStateListener() {
                    @Override
                    public void onADShown() {
                        Logger.d(TAG, "onADShown");
                    }

                    @Override
                    public void onADDeliveredResult(boolean bSuccess, String s) {
                        Logger.d(TAG, "onADDeliveredResult: s = " + s);
                    }

                    @Override
                    public void onADEventTriggered(int i, Bundle bundle) {
                        // Event 4 reaches the same close listener as iv_close, and event 0 counts
                        // as a click; other event codes are only logged.
                        Logger.d(TAG, "onADEventTriggered：i = " + i);
                        // 关闭广告的回掉
                        if (i == 4) {
                            if (patchAdCloseListener != null) {
                                patchAdCloseListener.onClose();
                            }
                        } else if (i == 0) {// 点击事件
                            mPresenter.collectClickData(adEntity);
                        }
                    }
                });
                cpcAdView.UpdateView(bundle);
            } else {
                if ("No more ADs from pool".equals(bundle.lastError)) {
                    Logger.d(TAG, bundle.lastError);
                }
            }
        });
    }

    /**
     * One listener per fragment, replaced by each call to setPatchAdCloseListener.
     */
    public interface PatchAdCloseListener {
        void onClose();
    }

    private static final String AD_POSITION_ID = "ad_position_id";

    /**
     * Created with the fragment, so the countdown and any removeCallbacks calls share this one
     * queue.
     */
    protected Handler handler = new Handler();

    // 每秒倒计时一次，结束后显示关闭按钮
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads only the first character of tvCountDownTime. For example, "3s" gives 3, then
            // the text shows 2s, 1s and 0s one second apart, and the next tick shows the close
            // icon, four seconds after the first post. Any exception silently ends the countdown.
            try {
                if (aQuery.id(R.id.tvCountDownTime).getText() == null) {
                    return;
                }
                String strSecond = aQuery.id(R.id.tvCountDownTime).getText().toString();
                strSecond = strSecond.substring(0, 1);
                int second = StringUtils.parseInt(strSecond);
                // Each tick that is still above zero posts the next one; reaching zero stops the
                // posting.
                if (second > 0) {
                    second--;
                    aQuery.id(R.id.tvCountDownTime).text(second + "s");
                    handler.postDelayed(runnable, 1000);
                } else {
                    // Starts a 500 ms animation set, then hides the countdown text and makes
                    // iv_close visible.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(aQuery.id(R.id.tvCountDownTime), "alpha", 1f, 0f);
                    anim.setDuration(500);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_close, "alpha", 0f, 1f);
                    anim2.setDuration(500);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(anim, anim2);
                    animSet.start();
                    aQuery.id(R.id.tvCountDownTime).visibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Posted countdown and back-flag tasks are not removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initCpcAdView, which registered the current request with the manager.
        CPCAdManager.getInstance().destoryCurRquest();
        // Clears the factory's shared ad listener when this fragment goes away, so whatever it
        // points to is no longer reachable through the factory singleton.
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener = null;
        }
    }
}
