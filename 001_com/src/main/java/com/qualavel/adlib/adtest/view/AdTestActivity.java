/*
 * Tests a single ad unit: the tester picks an ad type and a channel, types an id, and the screen
 * requests the ad and renders whatever comes back. Channel 14 is requested directly through
 * AdSdkXFa's native ad call, and every other channel is wrapped in an AdChannelBean and passed to
 * AdTestPresenter, which answers through the IAdTestView callbacks. Results flow into onGetAdInfo
 * or onGetVideoSuccess and errors into onGetAdFail, and each of these hides the loading overlay
 * that requestAd shows. setAdView then picks one of three containers by channel code and hides the
 * others.
 */
package com.qualavel.adlib.adtest.view;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.cpc.CpcVideoAdapter;
import com.qualavel.adlib.adtest.presenter.AdTestPresenter;
import com.qualavel.adlib.apiad.adsdkx.AdSdkXFa;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAdData;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DevilFishAds;
import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot;
import com.qualavel.adlib.apiad.adsdkx.feed.DevilFishNativeAd;
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative;
import com.qualavel.adlib.apiad.adsdkx.inface.Video;
import com.qualavel.adlib.bean.AdChannelBean;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AdTestActivity extends BaseMvpActivity<IAdTestView, AdTestPresenter> implements IAdTestView {
    private AppCompatSpinner adTypeSpinner;
    private NetImageView adImg;
    private NetImageView imgAdLogo;
    private Button btnRequestAd;
    private TextView txtLog;
    private EditText mEditTextId;
    private TextView txtAdTitle;
    private TextView txtAdDesc;
    private View clAdContainer;
    private FrameLayout nativeAdContainer;
    private View viewLoading;
    private NetImageView imgGdt;
    private NetImageView imgLogo;
    private TextView txtGdtTitle;
    private TextView txtGdtDesc;
    private AppCompatSpinner adChannelSpinner;
    private FrameLayout cpcFrame;
    /**
     * Defaults used until a spinner reports a selection: type 1 and channel 2.
     */
    private int adType = 1;
    private int adChannel = 2;

    @Override
    protected int getContentView() {
        return R.layout.activity_ad_test;
    }

    @Override
    protected void initViews() {
        adTypeSpinner = findViewById(R.id.spinnerType);
        adChannelSpinner = findViewById(R.id.spinnerChannel);
        mEditTextId = findViewById(R.id.edt_adid);
        txtLog = findViewById(R.id.txt_log);
        btnRequestAd = findViewById(R.id.btn_display);
        adImg = findViewById(R.id.img_ad);
        imgAdLogo = findViewById(R.id.img_ad_logo);
        btnRequestAd.setOnClickListener(view -> requestAd());
        txtAdTitle = findViewById(R.id.ad_title);
        txtAdDesc = findViewById(R.id.txt_ad_desc);
        imgAdLogo = findViewById(R.id.img_ad_logo);
        clAdContainer = findViewById(R.id.cl_ad);
        nativeAdContainer = findViewById(R.id.gdt_ad_container);
        viewLoading = findViewById(R.id.view_loading);
        imgGdt = findViewById(R.id.img_gdt_ad);
        imgLogo = findViewById(R.id.img_gdt_ad_logo);
        txtGdtTitle = findViewById(R.id.ad_gdt_title);
        txtGdtDesc = findViewById(R.id.txt_ad_gdt_desc);
        cpcFrame = findViewById(R.id.cpcFrame);
        findViewById(R.id.txt_ad_desc);
        adTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onSelectAdType(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        adChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The channel id is read from the row label rather than from the position: the
                // text before the first '-' must be a decimal number, so a label starting '14-'
                // sets adChannel to 14, and any other shape makes parseInt throw.
                if (view instanceof TextView) {
                    String s = ((TextView) view).getText().toString();
                    String[] split = s.split("-");
                    String adSourceId = split[0];
                    adChannel = Integer.parseInt(adSourceId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void onSelectAdType(int i) {
        // Type codes are one more than the zero-based spinner position.
        this.adType = i + 1;
    }

    /**
     * Maps a position to channel position + 1; the channel spinner listener parses the label
     * instead and does not call this.
     */
    @Deprecated
    private void onSelectChannel(int i) {
        this.adChannel = i + 1;
    }

    @Override
    protected AdTestPresenter createPresenter() {
        return new AdTestPresenter();
    }

    private void requestAd() {
        // The log is cleared and the loading overlay shown before either request path starts; each
        // ad result and error callback hides the overlay again.
        txtLog.setText("");
        viewLoading.setVisibility(View.VISIBLE);
        String adId = mEditTextId.getText().toString();
        // Channel 14 bypasses the presenter: an AdParameterSlot carrying the channel, the type and
        // the typed id goes straight to AdSdkXFa.createNativeAd.
        if (adChannel == 14) {
            AdParameterSlot pm = new AdParameterSlot.Builder()
                    .setAdChannelType(adChannel)
                    .setAdType(adType)
                    .setAdPlaceId(adId)
                    .build();
            AdSdkXFa.getInstance().createNativeAd(pm, new AdNative.OnNativeAdListener() {
                @Override
                public void onAdShow(List<? extends AdEntity> list) {
                    // Only the first returned entity is shown, routed through onGetAdInfo so it
                    // takes the same rendering path as presenter results; an empty list throws
                    // here.
                    onGetAdInfo(list.get(0));
                }

                @Override
                public void onAdError(Integer code, String message) {
                    // Errors from this path are shown as a toast of the form [code]message instead
                    // of in the log view.
                    viewLoading.setVisibility(View.GONE);
                    ToastUtils.showSafeToast(BaseApp.getContext(), "[" + code + "]" + message);
                }
            });
        }else {
            // For all other channels the typed id becomes the DSP position code and adType the
            // position type on a fresh AdChannelBean.
            AdChannelBean adChannelBean = new AdChannelBean(adChannel);
            adChannelBean.setDspPositionCode(adId);
            adChannelBean.setPositionType(adType);
            mPresenter.requestAd(adChannelBean);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    public void onGetAdInfo(AdEntity adEntity) {
        viewLoading.setVisibility(View.GONE);
        // A null entity is reported as failure code 1001 through onGetAdFail, so it shows in the
        // log like any other error.
        if (adEntity == null) {
            onGetAdFail(1001, "数据为空");
            return;
        }
        setAdView(adEntity);
    }

    @Override
    public void onGetVideoSuccess(Object obj) {
        viewLoading.setVisibility(View.GONE);
        // Video results are dispatched by runtime type: an IMultiAdObject plays itself,
        // AdChannelBean and CpcVideoAdapter are handed back to the presenter to show, and anything
        // else is cast to Video, so an object of another type throws ClassCastException.
        if (obj instanceof IMultiAdObject) {
            ((IMultiAdObject) obj).showRewardVideo(this);
        } else if (obj instanceof AdChannelBean) {
            AdChannelBean adChannelBean = (AdChannelBean) obj;
            mPresenter.showDotCVideo(adChannelBean);
        } else if (obj instanceof CpcVideoAdapter) {
            mPresenter.showCpcVideo((CpcVideoAdapter) obj);
        } else {
            Video videoEntity = (Video) obj;
            videoEntity.showDisplayVideo(this);
        }

    }

    @Override
    public void onGetAdConfig() {

    }

    private void setAdView(AdEntity adEntity) {
        // Channels 13 and 6 render into cpcFrame by letting the IMultiAdObject bind its own view;
        // if the entity carries no such object, the frame is shown empty.
        if (adEntity.getAdChannel() == 13 || adEntity.getAdChannel() == 6) {
            clAdContainer.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
            cpcFrame.setVisibility(View.VISIBLE);
            IMultiAdObject multiAdObject = adEntity.getMultiAdObject();
            if (multiAdObject != null) {
                multiAdObject.bindView(cpcFrame, new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onAdClick() {
                        Logger.i("CpcAd", "onAdClick");
                    }

                    @Override
                    public void onADExposed() {
                        Logger.i("CpcAd", "onADExposed");
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        Logger.i("CpcAd", "onAdFailed msg:" + msg);
                        // Binding failures are logged and also written to the on-screen log.
                        txtLog.setText(msg);
                    }
                });
            }

        } else if (adEntity.getAdChannel() == 14) {
            nativeAdContainer.setVisibility(View.GONE);
            cpcFrame.setVisibility(View.GONE);
            clAdContainer.setVisibility(View.VISIBLE);
            // For channel 14 the ad object must be a DevilFishAdData; its title and main image are
            // extracted through DevilFishNativeAd helpers.
            DevilFishAdData devilFishAds = (DevilFishAdData) adEntity.getAdObject();
            String adTitle = DevilFishNativeAd.getTitle(devilFishAds);
            String imageMain = DevilFishNativeAd.getImageMain(devilFishAds);
            DevilFishNativeAd.getLogoImg(devilFishAds);
            adImg.display(imageMain);
            txtAdTitle.setText(adTitle);
            // Only clAdContainer is registered for interaction, and both click callbacks open the
            // ad's target in the same way.
            List<View> views = new ArrayList<>();
            views.add(clAdContainer);
            DevilFishNativeAd.registerViewForInteraction(views, new DevilFishNativeAd.ObInteractionListener() {
                @Override
                public void onObClicked(View view, DevilFishAds adInfo) {
                    DevilFishNativeAd.jumpToTarget(AdTestActivity.this, adInfo);
                }

                @Override
                public void onObCreativeClick(View view, DevilFishAds adInfo) {
                    DevilFishNativeAd.jumpToTarget(AdTestActivity.this, adInfo);
                }
            });
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            cpcFrame.setVisibility(View.GONE);
            clAdContainer.setVisibility(View.VISIBLE);
            // Other channels use the entity's own fields: the first image is shown when present,
            // and the log names the channel through getChannelTxt.
            List<String> imageLis = adEntity.getImageLis();
            if (imageLis != null && !imageLis.isEmpty()) {
                String imgUrl = (String) adEntity.getImageLis().get(0);
                adImg.display(imgUrl);
            }
            String adTitle = adEntity.getAdTitle();
            txtAdTitle.setText(adTitle);
            String adDescription = adEntity.getAdDescription();
            txtAdDesc.setText(adDescription);
            String msg = getChannelTxt(adEntity.getAdChannel());
            msg += " 广告请求成功";
            txtLog.setText(msg);
        }

        countEvent(adEntity);
    }

    @Override
    public void onGetAdFail(int code, String errMsg) {
        viewLoading.setVisibility(View.GONE);
        String msg = "广告请求失败: code = " + code + " errMsg =" + errMsg;
        txtLog.setText(msg);
    }

    @Override
    public void onBackPressed() {
        // While a request is loading, back only hides the overlay; a second press leaves the
        // screen.
        if (viewLoading.getVisibility() == View.VISIBLE) {
            viewLoading.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void countEvent(AdEntity adEntity) {

    }

    private String getChannelTxt(int pos) {
        // Maps the channel codes this screen knows to display names, and codes without a case,
        // such as 3 or 14, get the unknown label. It is only reached from the last branch of
        // setAdView, so 6 and 13 are not looked up from there.
        switch (pos) {
            case 1:
                return "广点通";
            case 2:
                return "穿山甲";
            case 4:
                return "百度";
            case 5:
                return "有道";
            case 6:
                return "CPC";
            case 7:
                return "旺翔";
            case 8:
                return "瑞狮";
            case 11:
                return "同玩";
            case 13:
                return "CPC2";
            default:
                return "未知渠道";
        }
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }
}
