/*
 * Shows an interstitial ad for a TaskInfo passed in the launching intent. initData picks one of
 * two paths. When isOpenAd is set, it shows the open-ad widget and asks it for an ad, and the
 * widget answers through the IOpenAdCallback methods. Otherwise it shows the CPC banner and hands
 * the task to the presenter, which answers through onGetAdInfo or onLimit. The screen finishes
 * when there is no task, when a null ad comes back, when the bound ad reports its dialog closed,
 * or on skip, and onDestroy notifies and then clears the global AdFactory listener.
 */
package com.qualavel.adlib.adcontent.view.inter;

import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.elvenor.advlib.core.CPCBindHelper;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcontent.presenter.InterAdActivityPresenter;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.widget.IOpenAdCallback;
import com.qualavel.adlib.widget.OpenAdVertisWidget;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.model.AdBean;
import common.support.model.TaskInfo;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

public class AdInterBaseActivity extends BaseMvpActivity<IInterAdView, InterAdActivityPresenter>
        implements IInterAdView, IOpenAdCallback {
    protected static String TAG = "AdContent";

    public static final String ACTION_INTENT_CONTENT = "com.qbbq.ime.intent.interad";

    /**
     * Read from the intent in initData; when it is null the activity shows a toast and finishes
     * without requesting anything.
     */
    protected TaskInfo taskInfo;

    /**
     * The two alternative ad hosts; initData and onLimit keep exactly one of them visible at a
     * time.
     */
    private OpenAdVertisWidget openAdVertisWidget;
    private ADBanner cpcAdView;

    @Override
    protected int getContentView() {
        return R.layout.ad_inter_layout;
    }

    @Override
    protected void initViews() {
        cpcAdView = findViewById(R.id.view_cpc);
        openAdVertisWidget = findViewById(R.id.view_open_ad);
        // Routes the widget's results back into onOpenAdWithOwnerSelf, onOpenAdWithCpc and onSkip
        // on this activity.
        openAdVertisWidget.setOpenAdCallback(this);
        initStatusBar();
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
    }

    /**
     * Applied only once a CPC ad object is about to be bound, replacing the transparent bar from
     * initStatusBar with a black one that the content fits below.
     */
    private void fitCpcStatus() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .init();
    }

    @Override
    protected void initData() {
        // A missing extra yields null, which the else branch below handles.
        TaskInfo serializableExtra = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        taskInfo = serializableExtra;
        if (taskInfo != null) {
            if (taskInfo.isOpenAd) {
                cpcAdView.setVisibility(View.GONE);
                openAdVertisWidget.setVisibility(View.VISIBLE);
                openAdVertisWidget.requestAdWhenLauncherApp();
            } else {
                cpcAdView.setVisibility(View.VISIBLE);
                openAdVertisWidget.setVisibility(View.GONE);
                // The task is given to the presenter before the request is dispatched, and the
                // presenter's result arrives later through onGetAdInfo or onLimit.
                mPresenter.initTaskInfo(taskInfo);
                mPresenter.dispatchRequestAd();
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.getdata_fail));
            finish();
        }
    }

    @Override
    protected InterAdActivityPresenter createPresenter() {
        return new InterAdActivityPresenter();
    }

    @Override
    public void onGetAdInfo(AdEntity entity) {
        // Any exception thrown while binding the ad finishes the screen, so a failed bind does not
        // leave an empty ad page open.
        try {
            if (entity != null) {
                setAdView(entity);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Intentionally empty here; open ads for this screen arrive through the widget callbacks
     * instead.
     */
    @Override
    public void onGetOpenAd(AdEntity entity) {
    }

    /**
     * Switches from the CPC path to the open-ad widget path, the same switch initData makes when
     * isOpenAd is set.
     */
    @Override
    public void onLimit() {
        if (openAdVertisWidget != null) {
            cpcAdView.setVisibility(View.GONE);
            openAdVertisWidget.setVisibility(View.VISIBLE);
            openAdVertisWidget.requestAdWhenLauncherApp();
        }
    }

    private void setAdView(AdEntity entity) {
        // Only channels 6 and 13 are rendered; any other channel leaves the screen as it is and
        // does not finish it.
        if (entity.getAdChannel() == 6 || entity.getAdChannel() == 13) {
            setCpcView(entity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    private void setCpcView(AdEntity adEntity) {
        IMultiAdObject multiAdObject = adEntity.getMultiAdObject();
        if (multiAdObject != null) {
            fitCpcStatus();
            // Records the show time in whole seconds, for example 12345678 ms is stored as 12345.
            SPUtils.putLong(BaseApp.getContext(), "key_inter_ad_show_time", System.currentTimeMillis() / 1000);

                // Clicks and exposures are forwarded to the presenter for reporting, while a
                // failure is only logged and leaves the screen open.
                multiAdObject.bindView(cpcAdView, new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onAdClick() {
                        Logger.i("CpcAd", "onAdClick");
                        mPresenter.collectClickData(adEntity);
                    }

                    @Override
                    public void onADExposed() {
                        Logger.i("CpcAd", "onADExposed");
                        mPresenter.collectShowData(adEntity);
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        Logger.i("CpcAd", "onAdFailed msg:" + msg);
                    }
                });
                // Closing the ad's dialog is the event that ends this screen on the CPC path.
                CPCBindHelper.bindAdStateListener(multiAdObject, new IMultiAdObject.ADStateListener() {
                    @Override
                    public void onAdEvent(int eventId, Bundle extraInfo) {
                        // 2: the dialog ad was closed
                        if (eventId == 2) {
                            Logger.d("onAdEvent", "EVENT_DIALOG_AD_CLOSE");
                            finish();
                        }
                    }
                });
        }
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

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
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is called once and then cleared, so later destroys cannot notify the same
        // listener again from here.
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener.OnAdClosed();
            AdFactory.getInstance().adListener = null;
        }
    }

    @Override
    public void onOpenAdWithOwnerSelf(AdBean adBean) {
        if (openAdVertisWidget != null) {
            openAdVertisWidget.showOwnerSelfAd(adBean);
        }
    }

    @Override
    public void onOpenAdWithCpc(AdEntity adEntity) {
        // A null CPC result closes the screen instead of showing an empty widget.
        if (adEntity == null) {
            finish();
        } else {
            if (openAdVertisWidget != null) {
                openAdVertisWidget.showCpcOpenAd(adEntity);
            }
        }
    }

    @Override
    public void onSkip() {
        finish();
    }
}
