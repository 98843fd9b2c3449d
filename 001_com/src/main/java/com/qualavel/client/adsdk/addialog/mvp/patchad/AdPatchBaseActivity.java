/*
 * An ad page that shows one patch ad from one of three ad networks and keeps the user on it until
 * a countdown runs out. initData reads the task and channel from the launching intent and asks a
 * PatchAdPresenter, built with this activity as its IPatchAdView, to fetch an ad; the matching
 * show method then fills the shared poster, three-image, title, description and button views. Each
 * show path registers the network's click handling, sends one click report per page through
 * adByClick, and starts the once-a-second countdown. Back is blocked; the close button fades in
 * when the countdown hits zero and notifies AdFactory's listener before finishing.
 */
package com.qualavel.client.adsdk.addialog.mvp.patchad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.MaterialAdapter;
import com.qualavel.client.R;
import com.qualavel.client.adsdk.AdFactory;
import com.qualavel.client.adsdk.AdSdkManager;
import com.qualavel.client.adsdk.Constants;
import com.qualavel.client.adsdk.adcore.AdPlaceManager;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.UIUtils;
import com.qualavel.client.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合广通用页面
 */
public class AdPatchBaseActivity extends BaseActivity implements IPatchAdView {
    public static final String ACTION_INTENT_TT_CONTENT = "com.qbbq.ime.intent.ttcontentad";
    public static final String ACTION_INTENT_GDT_CONTENT = "com.qbbq.ime.intent.gdtcontentad";
    public static final String ACTION_INTENT_CONTENT = "com.qbbq.ime.intent.contentad";
    protected static String TAG = "AdContent";
    protected AQuery aQuery;
    protected ImageView img_poster;
    protected LinearLayout llyInfo;
    protected ImageView img_logo;
    protected TextView text_title;
    protected TextView text_desc;
    protected Button btn_download;
    protected ImageView iv_close;
    protected TextView tvCountDownTime;
    protected LinearLayout native_3img;
    protected LinearLayout native_ad_container;
    protected ImageView img_1;
    protected ImageView img_2;
    protected ImageView img_3;
    protected ImageView ivAdChannellogo;

    /**
     * Page action read from the intent (0 when absent); it is passed to AdPlaceManager to pick a
     * fallback ad place when the CPC ad is empty.
     */
    protected int goldTaskType;
    protected PatchAdPresenter patchAdPresenter;
    protected TaskInfo taskInfo;
    /**
     * Channel to fetch first; defaults to 2, which is also the channel used for the fallback fetch
     * in showCPCPatchAd.
     */
    protected int channelId;
    /**
     * Set after the first click report so later clicks on any ad view send nothing more.
     */
    protected boolean isUpCollectAd = false;

    @Override
    protected void initViews() {
        img_poster = findViewById(R.id.img_poster);
        llyInfo = findViewById(R.id.llyInfo);
        img_logo = findViewById(R.id.img_logo);
        text_title = findViewById(R.id.text_name);
        text_desc = findViewById(R.id.text_desc);
        btn_download = findViewById(R.id.btn_download);
        tvCountDownTime = findViewById(R.id.tvCountDownTime);
        native_3img = findViewById(R.id.native_3img);
        native_ad_container = findViewById(R.id.native_ad_container);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        ivAdChannellogo = findViewById(R.id.ivAdChannellogo);
        iv_close = findViewById(R.id.iv_close);
        // Closing notifies the global ad listener, if one is set, before finishing, so the caller
        // learns the page is gone.
        iv_close.setOnClickListener((View v) -> {
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            finish();
        });
        // The AQuery instance is used for all async image loads and for reading the countdown
        // text, so it must exist before initData triggers a fetch.
        aQuery = new AQuery(this);
    }

    @Override
    protected void initData() {
        // Reads all extras before the presenter is built, because the presenter needs taskInfo and
        // adByClick later needs taskInfo.eventId.
        goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
        taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        channelId = getIntent().getIntExtra(Constants.POP_AD_CHANNEL, 2);
        patchAdPresenter = new PatchAdPresenter(this, taskInfo);
        // Starts the ad request; the result arrives through one of the show callbacks below.
        patchAdPresenter.fetchPatchAd(channelId);
        Logger.d(TAG, ">>>>>goldTaskType :" + goldTaskType +
                ";taskInfo:" + (taskInfo == null ? "null" : taskInfo.toString()) + ";channelId:" + channelId);
    }

    @Override
    public void showTTPatchAd(TTFeedAd mTTAd) {
        if (mTTAd != null) {
            // 组图模式
            if (mTTAd.getImageMode() == 4) {
                initGroupView(mTTAd);
                bindData(mTTAd,native_3img);
            } else {
                initLargeView(mTTAd);
                bindData(mTTAd,native_ad_container);
            }
        }
        // The countdown starts even when the ad is null, so the close button still appears and the
        // page can be left.
        handler.postDelayed(runnable, 1 * 1000);
    }

    @Override
    public void showBaiduPatchAd(NativeResponse ad) {
        if (ad != null) {
            // Images load asynchronously with memory cache off and file cache on, so the views may
            // stay empty briefly after this method returns.
            aQuery.id(R.id.img_poster).image(ad.getImageUrl(), false, true);
            aQuery.id(R.id.ivAdChannellogo).image(ad.getBaiduLogoUrl(), false, true);
            aQuery.id(img_logo).image(ad.getIconUrl(), false, true);
            aQuery.id(text_title).text(ad.getTitle());
            aQuery.id(text_desc).text(ad.getDesc());

            // The button says view by default and switches to download only when the response
            // reports an app download.
            String text = "查看";
            if (ad.isDownloadApp()) {
                text = "下载";
            }
            aQuery.id(btn_download).text(text);

            // 点击事件要绑定的区域和触发点击响应的目标view
            ad.recordImpression(native_ad_container);
            // Both the container and the button forward the click to the Baidu response and report
            // click type 4; only the first report goes out.
            native_ad_container.setOnClickListener((View t) -> {
                ad.handleClick(t);
                adByClick(4);
            });
            btn_download.setOnClickListener((View t) -> {
                ad.handleClick(t);
                adByClick(4);
            });
        }
        handler.postDelayed(runnable, 1 * 1000);
    }

    @Override
    public void showCPCPatchAd(final ICliBundle bundle) {
        // Runs on the UI thread because this callback touches views and may be called from the
        // presenter's fetch thread.
        runOnUiThread(() -> {
            if (bundle != null) {
                final MaterialAdapter madp = new MaterialAdapter(bundle);

                if (madp != null) {
                    madp.onShowedReport();
                }
                // Screen width is the target width for the poster; its height is derived from the
                // bitmap's aspect ratio in the callback.
                final int targetW = UIUtils.getWidth();
                String title = bundle.title;
                String content = bundle.content;
                String bmpUrlArry[] = bundle.bmpurlarr;
                // First image URL or null; it feeds both the poster and the logo view.
                String firstUrl = (bmpUrlArry != null && bmpUrlArry.length > 0) ? bmpUrlArry[0] : null;

                String img_extra_desc = bundle.img_extra_desc;
                String img_extra_title = bundle.img_extra_title;

                String DataType = bundle.DataType;
                String DataContent = bundle.DataContent;
                String content_url = bundle.content_url;

                // Three or more URLs switch to the three-image row and use only the first three;
                // fewer than three fall back to the single poster, which shows nothing when the
                // array is empty.
                if (bmpUrlArry != null && bmpUrlArry.length >= 3) {
                    native_3img.setVisibility(View.VISIBLE);
                    native_ad_container.setVisibility(View.GONE);
                    aQuery.id(img_1).image(bmpUrlArry[0]);
                    aQuery.id(img_2).image(bmpUrlArry[1]);
                    aQuery.id(img_3).image(bmpUrlArry[2]);
                } else {
                    native_3img.setVisibility(View.GONE);
                    native_ad_container.setVisibility(View.VISIBLE);
                    // The load uses targetW as the decode width; the callback returns early on a
                    // failed load, leaving the poster unchanged.
                    aQuery.id(img_poster).image(firstUrl, false, true, targetW, 0, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            if (bm == null) {
                                return;
                            }
                            int ivW = bm.getWidth();
                            int ivH = bm.getHeight();
                            iv.setImageBitmap(bm);
                            Logger.d("CPCPathcAd", " ad Bitmap ivW:" + ivW + ";ivH:" + ivH);
                            Logger.d("CPCPathcAd", " ad image url:" + url);
                            Logger.d("CPCPathcAd", " ad ImageView ivW:" + iv.getWidth() + ";ivH:" + iv.getHeight());
                            ViewGroup.LayoutParams lp = iv.getLayoutParams();
                            lp.width = targetW;
                            // Scales the height to keep the bitmap's aspect ratio at screen width:
                            // a 600x300 bitmap on a 1080-wide screen gets 1080*300/600 = 540.
                            lp.height = (int) ((float) (targetW * ivH) / ivW);
                            iv.setLayoutParams(lp);
                        }
                    });
                }
                Logger.d("CPCPathcAd", "image url:" + firstUrl +
                        ";title:" + title +
                        ";content:" + content +
                        ";imgExtraDesc:" + img_extra_desc +
                        ";imgExtraTitle:" + img_extra_title +
                        ";content_url:" + content_url +
                        ";DataType:" + DataType +
                        ";DataContent:" + DataContent +
                        ";bmpUrlArry size:" + (bmpUrlArry == null ? 0 : bmpUrlArry.length));
                // The logo reuses the first ad image, since the CPC bundle supplies no separate
                // icon here.
                aQuery.id(img_logo).image(firstUrl, false, true);
                aQuery.id(text_title).text(title);
                aQuery.id(text_desc).text(content);
                aQuery.id(btn_download).text("立即查看");
                // Both the container and the button report the click through the adapter with the
                // container as the target, then send click report type 6.
                native_ad_container.setOnClickListener((View v) -> {
                    if (madp != null) {
                        madp.doClick(native_ad_container);
                        adByClick(6);
                    }
                });
                btn_download.setOnClickListener((View v) -> {
                    if (madp != null) {
                        madp.doClick(native_ad_container);
                        adByClick(6);
                    }
                });

                // The countdown only starts once a bundle is shown; the empty-bundle branch below
                // leaves it to the next show call.
                handler.postDelayed(runnable, 1 * 1000);

            } else {
                // 无广告数据，展示其他广告
                AdPlaceManager.AdeliceObj adeliceObj = AdPlaceManager.initStance().getAdPlaceObj(goldTaskType, 3, 2);
                // With no CPC material, the presenter is pointed at the ad place chosen for
                // goldTaskType and refetches on channel 2, so a different show callback fills the
                // page.
                patchAdPresenter.setTaskAdPlace(adeliceObj.placeId);
                patchAdPresenter.fetchPatchAd(2);
            }
        });

    }

    /**
     * Sends one click report per page: 2 for the TT ad, 4 for Baidu and 6 for CPC. It reads
     * taskInfo.eventId, so the intent must have carried a TaskInfo.
     */
    protected void adByClick(int type){
        if (!isUpCollectAd){//防止多次点击多次回传
            AdSdkManager.getInstance().collectAdData(this, 1, 3, type,taskInfo.eventId);
            isUpCollectAd = true;
        }
    }

    @Override
    protected int getContentView() {
        // Every view id used in this class must exist in this layout, including the countdown text
        // and the close button.
        return R.layout.ad_content_layout;
    }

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
    protected void titleBarRightClick() {

    }

    @Override
    protected void titleBarLeftClick() {

    }

    private void initGroupView(TTFeedAd ad) {
        // Fewer than three images leave the layout untouched, so the large container stays visible
        // but bindData still binds to the hidden three-image row.
        if (ad.getImageList() == null || ad.getImageList().size() < 3) {
            return;
        }
        // Switches layouts before loading, so any invalid image just leaves its slot empty.
        native_3img.setVisibility(View.VISIBLE);
        native_ad_container.setVisibility(View.GONE);

        TTImage img1 = ad.getImageList().get(0);
        TTImage img2 = ad.getImageList().get(1);
        TTImage img3 = ad.getImageList().get(2);

        if (img1 != null && img1.isValid()) {
            aQuery.id(img_1).image(img1.getImageUrl());
        }
        if (img2 != null && img2.isValid()) {
            aQuery.id(img_2).image(img2.getImageUrl());
        }
        if (img3 != null && img3.isValid()) {
            aQuery.id(img_3).image(img3.getImageUrl());
        }
    }

    private void initLargeView(TTFeedAd ad) {
        // An empty list returns early without changing visibility.
        if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
            return;
        }
        TTImage img1 = ad.getImageList().get(0);
        // Layouts switch only when the first image is valid; the poster is then sized to screen
        // width exactly as in the CPC path.
        if (img1 != null && img1.isValid()) {
            native_3img.setVisibility(View.GONE);
            native_ad_container.setVisibility(View.VISIBLE);
            final int targetW = UIUtils.getWidth();
            aQuery.id(img_poster).image(img1.getImageUrl(), false, true, targetW, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (bm == null) {
                        return;
                    }
                    int ivW = bm.getWidth();
                    int ivH = bm.getHeight();
                    iv.setImageBitmap(bm);
                    Logger.d("CSJPathcAd", " ad Bitmap ivW:" + ivW + ";ivH:" + ivH);
                    Logger.d("CSJPathcAd", " ad image url:" + url);
                    Logger.d("CSJPathcAd", " ad ImageView ivW:" + iv.getWidth() + ";ivH:" + iv.getHeight());
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.width = targetW;
                    // Same aspect-ratio scaling as the CPC poster: height = screenWidth *
                    // bitmapHeight / bitmapWidth.
                    lp.height = (int) ((float) (targetW * ivH) / ivW);
                    iv.setLayoutParams(lp);
                }
            });
        }
    }

    private void bindData(TTFeedAd ad,ViewGroup v) {
        // Gives the ad this activity for any app download it starts.
        ad.setActivityForDownloadApp(this);
        List<View> clickViews = new ArrayList<>();
        // The chosen container is the plain click area and the download button is the creative
        // area; the SDK calls back into the listener below for each.
        clickViews.add(v);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(btn_download);
        ad.registerViewForInteraction(v, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    // Only plain clicks send a report (type 2); creative-button clicks are logged
                    // and never reported here.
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
        });

        // Text fields are filled directly, while the network logo and icon load asynchronously
        // through AQuery.
        text_title.setText(ad.getTitle());
        text_desc.setText(ad.getDescription());
        // 穿山甲广告
        aQuery.id(ivAdChannellogo).image(ad.getAdLogo());
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageOptions options = new ImageOptions();
            aQuery.id(img_logo).image(icon.getImageUrl(), options);
        }

        // 可根据广告类型，为交互区域设置不同提示信息
        Button adCreativeButton = btn_download;
        // Each known interaction type makes the button visible with its own label; only type 4
        // also gets live download progress. Other types leave the button as the layout defines it.
        switch (ad.getInteractionType()) {
            case 4:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即下载");
                bindDownloadListener(adCreativeButton,ad);
                break;
            case 5:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("立即拨打");
                break;
            case 2:
            case 3:
                adCreativeButton.setVisibility(View.VISIBLE);
                adCreativeButton.setText("查看详情");
                break;
            default:
                break;
        }
    }

    private void bindDownloadListener(Button adCreativeButton,TTFeedAd ad) {
        // Each download state rewrites the same button, so its text always shows the latest state
        // reported by the SDK.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                adCreativeButton.setText("开始下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // A total of zero or less shows 0 percent, which also avoids dividing by zero
                // below.
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载中 percent: 0");
                } else {
                    // Integer percentage from long division: 250 of 1000 bytes shows 25, and 999
                    // of 1000 shows 99.
                    adCreativeButton.setText("下载中 percent: " + currBytes * 100 / totalBytes);
                }

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    adCreativeButton.setText("下载暂停 percent: " + currBytes * 100 / totalBytes);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // Failure offers a restart; a later progress callback overwrites this text.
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

    //禁用物理返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the only way out is the close button that appears after the
        // countdown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the thread that creates the
     * activity, which is where the runnable touches views.
     */
    protected Handler handler = new Handler();
    /**
     * Ticks once a second, reposting itself until the countdown text reaches 0 and then revealing
     * the close button.
     */
    protected Runnable runnable = new Runnable() {
        public void run() {
            // Only the first character is parsed, so the text must start with a single digit: "5s"
            // gives 5 and becomes "4s"; non-digit text makes parseInt throw.
            String tvSecond = aQuery.id(R.id.tvCountDownTime).getText().toString().substring(0, 1);
            Integer second = Integer.parseInt(tvSecond);
            // Any value above zero counts down and reposts; at zero the runnable stops reposting
            // and shows the close button.
            if (second > 0) {
                second = second - 1;
                aQuery.id(R.id.tvCountDownTime).text(second.toString() + "s");
                handler.postDelayed(runnable, 1 * 1000);
            } else {
                // The countdown fades out while the close button fades in over the same 500 ms.
                ObjectAnimator tvCountDownTimeAnimator = ObjectAnimator.ofFloat(tvCountDownTime, "alpha", 1f, 0f);
                tvCountDownTimeAnimator.setDuration(500);
                ObjectAnimator ivCloseAnimator = ObjectAnimator.ofFloat(iv_close, "alpha", 0f, 1f);
                ivCloseAnimator.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(tvCountDownTimeAnimator, ivCloseAnimator);
                animatorSet.start();
                // Visibility is set right after the animation starts, so the button is clickable
                // at once even while its alpha is still rising.
                iv_close.setVisibility(View.VISIBLE);
            }

        }
    };
}
