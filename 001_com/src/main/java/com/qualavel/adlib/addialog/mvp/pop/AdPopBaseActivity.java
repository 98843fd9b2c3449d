/*
 * Shows a full-screen reward pop-up after a coin task. initData reads the task type and TaskInfo
 * from the intent, hands both to AdCoinPresenter and asks it for coin data. The presenter answers
 * through one of the IAdPopView show methods, and each of those hides the loading layout, builds a
 * NiceDialog and asks the presenter for an ad from inside convertView. The ad comes back through
 * onGetAdInfo, where setAdView picks a fill path and a click path by channel, renders into the
 * dialog's adContainerWidget, reports shows, exposures and clicks to the presenter, and starts one
 * shared GameBll on the ad's MoveView. The view fields are bound by the dialog that is shown, so
 * ad rendering depends on a dialog having bound them first, and onStop finishes the activity, so
 * leaving the foreground also closes the pop-up.
 */
package com.qualavel.adlib.addialog.mvp.pop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.gdt.GDTAdManager;
import com.qualavel.adlib.addialog.AdContainerWidget;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;
import com.qualavel.client.SkyDexFeedNetworkResponse;
import com.qualavel.client.SkyNativeView;
import com.talnobex.common.NativeWmResponse;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.constant.ConstantLib;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.TaskInfo;
import common.support.model.event.MainEnterViewEvent;
import common.support.model.event.MainFinishEvent;
import common.support.model.redpackage.PackageDoubleBean;
import common.support.net.CoinHelper;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.moveview.GameBll;
import common.support.widget.moveview.MoveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IAdPopView itself, so the presenter's callbacks land on the show methods below and
 * run the dialog UI on this activity.
 */
public class AdPopBaseActivity extends BaseMvpActivity<IAdPopView, AdCoinPresenter> implements IAdPopView {

    public static final String ACTION_INTENT_AD = "com.qjp.ime.intent.popad";

    /**
     * Task type read from the intent, 0 when the extra is absent. Types 0, 7 and 8 act as one
     * group throughout the class: they choose tracking codes, label text, isCountDoubleN and
     * isUpCollectAd, and every other value takes the opposite branch.
     */
    protected int goldTaskType;
    /**
     * These view fields stay null until a dialog's convertView binds them. Each dialog binds only
     * the views its layout has. The ad fill code reads adContainerWidget and ivJinBi, so a dialog
     * must have bound them before an ad is drawn.
     */
    protected ImageView ivJinBi, iv_close, imgCoinBg;
    protected TextView tvCointDCount, tvGoldLable;
    protected TextView tvGinbiMoney, tvBalance, tvToMoney, tvLoading;
    protected Button btninbiDouble, btnMakeMoreMoney;
    protected AdContainerWidget adContainerWidget;
    /**
     * Coin data stored only by the double dialog and the single dialog; the other show methods
     * leave it untouched.
     */
    protected ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinObj;
    protected LinearLayout llLoad;
    protected TaskInfo taskInfo;
    /**
     * Set to true only inside adBusinessReport, and only for task types 0, 7 and 8 when
     * isCountDoubleN is already true.
     */
    protected boolean isUpCollectAd = false;
    /**
     * Each reward dialog sets this before it shows. The double, red-package and icon-coin dialogs
     * set it true, the not-enough dialog sets it false, and the single dialog sets it true only
     * for task types 0, 7 and 8.
     */
    protected boolean isCountDoubleN = false;
    /**
     * Reassigned from each inflated ad view. The layout listeners read this field, not a local,
     * when they measure it.
     */
    private MoveView moveView;
    private LinearLayout countDoubleLayout;
    /**
     * Created at most once, by the first layout pass that measures moveView with a non-zero width
     * and height. Later listeners find it non-null and skip, and onDestroy stops it.
     */
    private GameBll gameBll;
    /**
     * Picks the doubled look (coin image swapped, double layout shown, bottom button hidden) or
     * the plain look when an ad is filled. showAdRedPackage forces it true, showAdDialogSingle
     * copies it from the task, and onDestroy clears it.
     */
    private boolean isDoubled;

    @Override
    protected int getContentView() {
        // Only a loading layout is set as content. All reward UI lives in dialogs shown on top of
        // it.
        return R.layout.layout_loading;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        Logger.d("AdChannel", "open ad pop ui");
        // llLoad is the only view taken from the content layout, and each show method hides it
        // once data has arrived.
        llLoad = findViewById(R.id.llLoad);
    }

    @Override
    protected void initData() {
        // initAdCoinPresenter runs before getCoinData so the presenter already holds the task type
        // and info when the coin reply comes back. Any exception is caught and dropped, and every
        // step after the throwing one is skipped.
        try {
            // An absent extra gives 0, which places the pop-up in the 0, 7 and 8 group.
            goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
            taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
            mPresenter.initAdCoinPresenter(goldTaskType, taskInfo);
            // The coin request uses the ticket carried by the TaskInfo extra.
            mPresenter.getCoinData(taskInfo.ticket);
        } catch (Exception e) {
        }
    }

    @Override
    protected AdCoinPresenter createPresenter() {
        return new AdCoinPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("AdPopWin", "onResume()");
    }

    @Override
    protected void onStop() {
        // Finishes each time the activity stops, so switching away ends the pop-up. The close is
        // counted with (8, 631) for task types other than 0, 7 and 8, and with (9, 629) for those
        // three.
        super.onStop();
        if (goldTaskType != 0 && goldTaskType != 7 && goldTaskType != 8) {
            CountUtil.doClose(BaseApp.getContext(), 8, 631);
        } else {
            CountUtil.doClose(BaseApp.getContext(), 9, 629);
        }
        Logger.d("AdPopWin", "onStop()");
        finish();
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
        return true;
    }

    @Override
    public void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinObj, String ticket) {
        // A coin amount of zero or less finishes the activity without showing any dialog; the same
        // guard opens the single, red-package and icon-coin dialogs.
        if (coinObj.coin <= 0) {
            finish();
            return;
        }
        // Set before the dialog is built so that a later adBusinessReport call sees it.
        isCountDoubleN = true;
        this.coinObj = coinObj;
        llLoad.setVisibility(View.GONE);
        // The dialog dims the screen to 0.8 and ignores outside touches, so the only ways out are
        // the close icon and the two buttons. The ad request is made at the end of convertView,
        // after adContainerWidget has been bound.
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ivJinBi = holder.getView(R.id.ivJinBi);
                        imgCoinBg = holder.getView(R.id.img_coin_bg);
                        adContainerWidget = holder.getView(R.id.adContainer);
                        btninbiDouble = holder.getView(R.id.btninbiDouble);
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                        tvBalance = holder.getView(R.id.tvBalance);
                        tvToMoney = holder.getView(R.id.tvToMoney);
                        tvGoldLable = holder.getView(R.id.tvGoldLable);
                        tvCointDCount = holder.getView(R.id.tvCointDCount);
                        countDoubleLayout = holder.getView(R.id.countDoubleLayout);
                        iv_close = holder.getView(R.id.iv_close);
                        // The close icon is made visible only after 2000 ms, so until then it
                        // keeps whatever visibility the layout gives it.
                        iv_close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_close.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                        // Tells any listener registered on AdFactory that the ad closed, posts
                        // MainEnterViewEvent and finishes. onDestroy later unbinds that listener.
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            MainEnterViewEvent.send();
                            finish();
                        });
                        tvGinbiMoney.setText(String.valueOf(coinObj.coin));
                        // For a balance of 1200 the text reads " 1200 = ", and tvToMoney then
                        // shows the CoinHelper money value for that balance with the currency
                        // suffix.
                        tvBalance.setText(" " + String.valueOf(coinObj.balance) + " = ");
                        tvToMoney.setText(String.valueOf(CoinHelper.coinConvertToMoney(coinObj.balance)) + "元");

                        // The default doubling count comes from CoinHelper and is shown as the
                        // multiplier in the shaking double layout.
                        int defaultDoubleCount = CoinHelper.getDefaultDoubleCount();
                        tvGoldLable.setText("恭喜获得奖励");
                        countDoubleLayout.setVisibility(View.VISIBLE);
                        AnimationUtils.startShakeByViewAnim(countDoubleLayout);
                        tvCointDCount.setText(String.valueOf(defaultDoubleCount));
                        // Counts the click, then navigates to the main screen and finishes at
                        // once, without waiting for the navigation callback.
                        btnMakeMoreMoney.setOnClickListener(v -> {
                            CountUtil.doClick(AdPopBaseActivity.this, 8, 73);
                            jumpToMoreMakeMoneyTask();
                            finish();
                        });
                        // coinDouble launches the reward-video flow and calls finish. The tracking
                        // call after it still runs, because finish only schedules the teardown.
                        btninbiDouble.setOnClickListener(v -> {
                            coinDouble(ticket);
                            if (goldTaskType != 0 && goldTaskType != 7 && goldTaskType != 8) {
                                CountUtil.doClick(AdPopBaseActivity.this, 8, 73);
                            } else {
                                CountUtil.doClick(AdPopBaseActivity.this, 9, 70);
                            }
                        });
                        // The rotating backdrop starts here because imgCoinBg exists only once
                        // convertView has bound it.
                        startCoinAnim(imgCoinBg);
                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .show(getSupportFragmentManager());
    }

    @Override
    public void showAdDialogDoubleSpeedCard(ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinObj, String ticket, @Nullable List<? extends CardData> cards) {

    }

    @Override
    public void showAdRedPackage(PackageDoubleBean packageDoubleBean) {
        // A coin amount of zero or less finishes at once. Otherwise isDoubled is forced true, so
        // the ad filled later takes the doubled look.
        if (packageDoubleBean.coin <= 0) {
            finish();
            return;
        }
        isCountDoubleN = true;
        llLoad.setVisibility(View.GONE);
        isDoubled = true;
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_new_content_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        adContainerWidget = holder.getView(R.id.adContainer);
                        ivJinBi = holder.getView(R.id.ivJinBi);
                        imgCoinBg = holder.getView(R.id.img_coin_bg);
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                        tvGoldLable = holder.getView(R.id.tvGoldLable);
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_close.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            // Task type 30 adds a click count tagged with the task's doubleNum.
                            // When taskInfo is null the map is sent empty.
                            if (30 == goldTaskType) {
                                HashMap map = new HashMap();
                                if (taskInfo != null) {
                                    map.put("times", taskInfo.doubleNum);
                                }
                                CountUtil.doClick(BaseApp.getContext(), 8, 923, map);
                            }

                            MainEnterViewEvent.send();
                            finish();
                        });

                        // Worked example: a coin value of 50 and a doubleNum of 3 give a total of
                        // 150 and the label "50x3=150". Both operands are ints, so a product above
                        // the int range wraps around.
                        int total = packageDoubleBean.coin * packageDoubleBean.doubleNum;
                        tvGinbiMoney.setText(packageDoubleBean.coin + "x" + packageDoubleBean.doubleNum + "=" + total);
                        tvGoldLable.setText("恭喜获得");
                        startCoinAnim(imgCoinBg);
                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .show(getSupportFragmentManager());
    }

    @Override
    public void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinObj, TaskInfo taskInfo) {
        if (coinObj.coin <= 0) {
            finish();
            return;
        }
        // Unlike the other reward dialogs, which set isCountDoubleN unconditionally, this one sets
        // it true only for task types 0, 7 and 8.
        isCountDoubleN = goldTaskType == 0 || goldTaskType == 7 || goldTaskType == 8;
        this.coinObj = coinObj;
        llLoad.setVisibility(View.GONE);
        // The taskInfo parameter shadows the field and decides isDoubled. A null parameter gives
        // the plain look.
        if (taskInfo != null) {
            isDoubled = taskInfo.isGoldDouble;
        } else {
            isDoubled = false;
        }
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_new_content_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        adContainerWidget = holder.getView(R.id.adContainer);
                        ivJinBi = holder.getView(R.id.ivJinBi);
                        imgCoinBg = holder.getView(R.id.img_coin_bg);
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                        tvGoldLable = holder.getView(R.id.tvGoldLable);
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_close.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            MainEnterViewEvent.send();
                            finish();
                        });
                        // In the doubled case the amount is multiplied by CoinHelper's default
                        // count: a coin value of 40 with a default of 2 shows "40x2=80". In the
                        // plain case only the coin amount is shown.
                        if (isDoubled) {
                            int defaultDoubleCount = CoinHelper.getDefaultDoubleCount();
                            int total = coinObj.coin * defaultDoubleCount;
                            tvGinbiMoney.setText(coinObj.coin + "x" + defaultDoubleCount + "=" + total);
                        } else {
                            tvGinbiMoney.setText(coinObj.coin + "");
                        }
                        // Task types 0, 7 and 8 get the shorter label, and every other type gets
                        // the longer one.
                        tvGoldLable.setText(goldTaskType != 0 && goldTaskType != 7
                                && goldTaskType != 8 ? "恭喜获得奖励" : "恭喜获得");
                        startCoinAnim(imgCoinBg);
                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .show(getSupportFragmentManager());
    }

    //金币上限弹窗
    @Override
    public void showGoldCapDialog() {
        // The cap dialog binds only the button, the ad container, the title and the close icon, so
        // ivJinBi and imgCoinBg are not bound by it. It has no delayed close, so the icon follows
        // the layout's visibility.
        NiceDialog.init().setLayoutId(R.layout.dialog_coin_no)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoneyNo);
                        adContainerWidget = holder.getView(R.id.adContainerNo);
                        TextView textView = holder.getView(R.id.tvTitle);
                        textView.setText("今日打字金币已全部领取\n试试更多任务吧~");
                        iv_close = holder.getView(R.id.iv_closeNo);
                        // Counts a close, notifies the AdFactory listener and finishes.
                        iv_close.setOnClickListener(v -> {
                            CountUtil.doClose(AdPopBaseActivity.this, 9, 637);
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            finish();
                        });
                        // The more-tasks button counts a click and navigates. This dialog finishes
                        // only when that navigation arrives.
                        btnMakeMoreMoney.setOnClickListener(v -> {
                            CountUtil.doClick(AdPopBaseActivity.this, 9, 636);
                            jumpToMoreMakeMoneyTask();
                        });
                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .show(getSupportFragmentManager());

        // The show is counted right after show() is called, with flags marking the cap case.
        // showNoEventIdDialog sends the same code with the two flags swapped.
        HashMap<String, String> map = new HashMap<>();
        map.put("goldLimited", "1");
        map.put("goldEmpty", "0");
        CountUtil.doShow(this, 9, 99, map);
    }

    //没有事件id弹窗
    @Override
    public void showNoEventIdDialog() {
        // Uses the same layout as the cap dialog, but leaves the title as the layout provides it
        // and sends no count for the close.
        NiceDialog.init().setLayoutId(R.layout.dialog_coin_no)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoneyNo);
                        adContainerWidget = holder.getView(R.id.adContainerNo);
                        iv_close = holder.getView(R.id.iv_closeNo);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            finish();
                        });
                        btnMakeMoreMoney.setOnClickListener(v -> {
                            // Here the navigation starts before the click is counted, and
                            // finishing again waits for the navigation to arrive.
                            jumpToMoreMakeMoneyTask();
                            CountUtil.doClick(AdPopBaseActivity.this, 8, 73);
                        });
                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .show(getSupportFragmentManager());

        HashMap<String, String> map = new HashMap<>();
        map.put("goldLimited", "0");
        map.put("goldEmpty", "1");
        CountUtil.doShow(this, 9, 99, map);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Shows the message as a toast, then finishes without showing any dialog.
        ToastUtils.showToast(BaseApp.getContext(), msg, 17);
        finish();
    }

    @Override
    public void adBusinessReport(int channelType) {
        Logger.d("AdPopWin", " adBusinessReport channelId:" + channelType);
        if (goldTaskType == 0 || goldTaskType == 7 || goldTaskType == 8) {
            if (taskInfo.isGoldDouble) {
                CountUtil.doCount(this, 8, 71);
            } else {
                CountUtil.doCount(this, 9, 68);
            }
        } else {
            CountUtil.doCount(this, 8, 74);
        }
        if ((goldTaskType == 0 || goldTaskType == 7 || goldTaskType == 8) && isCountDoubleN) {
            isUpCollectAd = true;
        }
        finish();
    }

    /**
     * Exposure count. Only a doubled task in the 0, 7 and 8 group sends (9, 69); every other case,
     * in either group, sends (8, 72).
     */
    private void trackData(String adSourceId) {
        if (goldTaskType == 0 || goldTaskType == 7 || goldTaskType == 8) {
            if (taskInfo.isGoldDouble) {
                CountUtil.doShow(this, 9, 69);
            } else {
                CountUtil.doShow(this, 8, 72);
            }
        } else {
            CountUtil.doShow(this, 8, 72);
        }
    }

    /**
     * A null view returns without animating. Otherwise the view turns 0 to 360 degrees every 3000
     * ms at a constant speed and restarts forever.
     */
    private void startCoinAnim(ImageView mImageView) {
        if (mImageView == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                mImageView
                , "rotation", 0f, 360f);
        objectAnimator.setDuration(3000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    @Override
    public void displayWithdrawDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData) {
        // Counts the show first. Unlike the reward dialogs, this one can be cancelled by an
        // outside touch, any dismissal finishes the activity through the listener, and no ad is
        // requested.
        CountUtil.doCount(BaseApp.getContext(), 14, 218);
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.dialog_gold_withdraw)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView goldNumView = holder.getView(R.id.txt_gold_num);
                        TextView moneyView = holder.getView(R.id.txt_money);
                        goldNumView.setText(String.valueOf(confirmDoubleData.coin));
                        // Shows the coin amount converted by CoinHelper, with an
                        // approximate-equals sign in front and the currency suffix after.
                        moneyView.setText("≈" + CoinHelper.coinConvertToMoney(confirmDoubleData.coin) + "元");
                        holder.getView(R.id.btn_to_withdraw).setOnClickListener(v -> {
                            CountUtil.doCount(BaseApp.getContext(), 14, 220);
                            // A logged-in user goes straight to the cash route. Anyone else goes
                            // to login, with the cash route passed as the after-login target. Both
                            // paths set FLAG_ACTIVITY_NEW_TASK.
                            if (UserUtils.isLogin()) {
                                ARouter.getInstance().build("/business/cash")
                                        .withString("from", "0")
                                        .withBoolean("is_route_intercept", true)
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .navigation(AdPopBaseActivity.this);
                            } else {
                                ARouter.getInstance().build("/account/login")
                                        .withString("from", "0")
                                        .withString("after_login_to_route", "/business/cash")
                                        .withBoolean("is_route_intercept", true)
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .navigation(AdPopBaseActivity.this);
                            }
                            // Finishes right after navigation starts, without waiting for it to
                            // arrive.
                            finish();
                        });
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(true)
                .setMargin(27)
                .setOnDismissListener(dialog -> finish())
                .show(getSupportFragmentManager());
    }

    @Override
    public void onGetAdInfo(AdEntity adInfo) {
        try {
            setAdView(adInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showIconCoinDialog(int coinNum, String time) {
        if (coinNum <= 0) {
            finish();
            return;
        }
        isCountDoubleN = true;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout_coin_icon)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ivJinBi = holder.getView(R.id.ivJinBi);
                        imgCoinBg = holder.getView(R.id.img_coin_bg);
                        adContainerWidget = holder.getView(R.id.adContainer);
                        btninbiDouble = holder.getView(R.id.btninbiDouble);
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                        View btnHolder = holder.getView(R.id.btn_holder);
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                        tvBalance = holder.getView(R.id.tvBalance);
                        tvToMoney = holder.getView(R.id.tvToMoney);
                        tvGoldLable = holder.getView(R.id.tvGoldLable);
                        tvCointDCount = holder.getView(R.id.tvCointDCount);
                        // Hiding llyGoldBalance together with tvBalance and tvToMoney leaves only
                        // the coin amount and its label.
                        holder.getView(R.id.llyGoldBalance).setVisibility(View.GONE);
                        btnMakeMoreMoney.setVisibility(View.GONE);
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_close.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            MainEnterViewEvent.send();
                            finish();
                        });

                        tvGinbiMoney.setText(String.valueOf(coinNum));
                        tvBalance.setVisibility(View.GONE);
                        tvToMoney.setVisibility(View.GONE);
                        tvGoldLable.setText("恭喜获得");

                        // Doubling uses the ticket of the taskInfo field, not the time argument.
                        // The field must not be null. iconCoinDouble finishes after starting the
                        // video flow.
                        btnHolder.setOnClickListener(v -> {
                            iconCoinDouble(taskInfo.ticket);
                            CountUtil.doClick(getApplicationContext(), 63, 727);
                        });

                        startCoinAnim(imgCoinBg);
                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                    @Override
                    public void handleDialogDismiss(DialogInterface dialog) {
                        finish();
                        CountUtil.doClose(getApplicationContext(), 63, 728);
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void showIconGetCoinDialog(int coinNum, int type, int convertCount) {
        if (coinNum <= 0) {
            finish();
            return;
        }
        isCountDoubleN = true;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ivJinBi = holder.getView(R.id.ivJinBi);
                        imgCoinBg = holder.getView(R.id.img_coin_bg);
                        if (type == 2) {
                            ivJinBi.setImageResource(R.mipmap.ic_coin_reward_red_envelope_head);
                        } else if (type == 3) {
                            ivJinBi.setImageResource(R.mipmap.ic_coin_reward_box_head);
                        }
                        adContainerWidget = holder.getView(R.id.adContainer);
                        btninbiDouble = holder.getView(R.id.btninbiDouble);
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                        tvBalance = holder.getView(R.id.tvBalance);
                        tvToMoney = holder.getView(R.id.tvToMoney);
                        tvGoldLable = holder.getView(R.id.tvGoldLable);
                        tvCointDCount = holder.getView(R.id.tvCointDCount);
                        holder.getView(R.id.llyGoldBalance).setVisibility(View.GONE);
                        TextView subtitle = holder.getView(R.id.tv_sub_title);
                        // Worked example: a convertCount of 5 puts 5 inside the orange font tag in
                        // the middle of the sentence. A count of 0 or less hides the subtitle.
                        if (convertCount > 0) {
                            subtitle.setVisibility(View.VISIBLE);
                            subtitle.setText(Html.fromHtml("已兑换打字" + String.format("<font color=#FF8D00>%s</font>", convertCount) + "次"));
                        } else {
                            subtitle.setVisibility(View.GONE);
                        }
                        btnMakeMoreMoney.setVisibility(View.GONE);
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_close.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            MainEnterViewEvent.send();
                            finish();
                        });

                        tvGinbiMoney.setText(String.valueOf(coinNum));
                        tvBalance.setVisibility(View.GONE);
                        tvToMoney.setVisibility(View.GONE);
                        tvGoldLable.setText("恭喜获得");
                        // The double button becomes a plain acknowledge button. It dismisses the
                        // dialog, and the dismiss listener below then finishes the activity and
                        // counts the close for the type.
                        btninbiDouble.setText("知道了");
                        btninbiDouble.setOnClickListener(v -> {
                            dialog.dismiss();
                            if (type == 1) {
                                CountUtil.doClick(BaseApp.getContext(), 63, 730);
                            } else if (type == 2) {
                                CountUtil.doClick(BaseApp.getContext(), 63, 733);
                            } else if (type == 3) {
                                CountUtil.doClick(BaseApp.getContext(), 63, 772);
                            }
                        });

                        startCoinAnim(imgCoinBg);
                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                    @Override
                    public void handleDialogDismiss(DialogInterface dialog) {
                        finish();
                        if (type == 1) {
                            CountUtil.doClose(BaseApp.getContext(), 63, 731);
                        } else if (type == 2) {
                            CountUtil.doClose(BaseApp.getContext(), 63, 734);
                        } else if (type == 3) {
                            CountUtil.doClose(BaseApp.getContext(), 63, 773);
                        }

                    }
                })
                .show(getSupportFragmentManager());

        // The show count is sent after show() and uses the same type switch as the click and close
        // codes.
        if (type == 1) {
            CountUtil.doShow(BaseApp.getContext(), 63, 729);
        } else if (type == 2) {
            CountUtil.doShow(BaseApp.getContext(), 63, 732);
        } else if (type == 3) {
            CountUtil.doShow(BaseApp.getContext(), 63, 771);
        }
    }

    //兑换额度不足弹窗
    @Override
    public void showBoxIconNotEnough(String time) {
        isCountDoubleN = false;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ivJinBi = holder.getView(R.id.ivJinBi);
                        imgCoinBg = holder.getView(R.id.img_coin_bg);
                        ivJinBi.setImageResource(R.mipmap.ic_box_not_enough_head);
                        adContainerWidget = holder.getView(R.id.adContainer);
                        btninbiDouble = holder.getView(R.id.btninbiDouble);
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                        tvBalance = holder.getView(R.id.tvBalance);
                        tvToMoney = holder.getView(R.id.tvToMoney);
                        tvGoldLable = holder.getView(R.id.tvGoldLable);
                        tvCointDCount = holder.getView(R.id.tvCointDCount);

                        TextView txtJinBi = holder.getView(R.id.tv_jinbi);
                        txtJinBi.setVisibility(View.GONE);
                        holder.getView(R.id.llyGoldBalance).setVisibility(View.GONE);
                        btnMakeMoreMoney.setVisibility(View.GONE);
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_close.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            finish();
                        });

                        tvGinbiMoney.setVisibility(View.GONE);
                        tvBalance.setVisibility(View.GONE);
                        tvToMoney.setVisibility(View.GONE);
                        tvGoldLable.setText("您的兑换额度不足");
                        btninbiDouble.setText("获取兑换额度");

                        // The button dismisses the dialog, counts the click and calls
                        // watchBoxVideo with the ticket of the taskInfo field, which must not be
                        // null.
                        btninbiDouble.setOnClickListener(v -> {
                            dialog.dismiss();
                            CountUtil.doClick(BaseApp.getContext(), 63, 775);
                            watchBoxVideo(taskInfo.ticket);
                        });

                        imgCoinBg.setVisibility(View.GONE);

                        //请求广告数据
                        mPresenter.requestAd();
                    }
                }).setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                    @Override
                    public void handleDialogDismiss(DialogInterface dialog) {
                        CountUtil.doClose(BaseApp.getContext(), 63, 776);
                        finish();
                    }
                })
                .show(getSupportFragmentManager());

        // The show is counted once show() has been called on the dialog.
        CountUtil.doShow(BaseApp.getContext(), 63, 774);

    }

    /**
     * Fills a channel-1 ad from its own layout. It binds the title, description, image and icon,
     * then registers the image and the bottom layout with the SDK as click views inside
     * NativeAdContainer. Clicks reach adBusinessReport through the event listener, and exposures
     * go to the presenter.
     */
    private void setGdtAdView(AdEntity adInfo) {
        View adView = LayoutInflater.from(this).inflate(R.layout.layout_gdt_ad_view, null);
        NativeAdContainer nativeView = adView.findViewById(R.id.gdt_ad_container);
        TextView tv_listitem_ad_title = adView.findViewById(R.id.tv_listitem_ad_title);
        TextView tv_listitem_ad_desc = adView.findViewById(R.id.tv_listitem_ad_desc);
        LinearLayout double_layout = adView.findViewById(R.id.double_layout);
        NetImageView iv_adChannellogo = adView.findViewById(R.id.iv_adChannellogo);
        NetImageView img_ad = adView.findViewById(R.id.img_ad);
        LinearLayout adBottomLayout = adView.findViewById(R.id.bottomBtn);
        MediaView videoView = adView.findViewById(R.id.gdt_video_view);
        NativeUnifiedADData nativeUnifiedADData = adInfo.getGdtData();
        // GDTAdManager receives the same data object that is bound below.
        GDTAdManager.getInstance().setNativeUnifiedAD(nativeUnifiedADData);
        moveView = adView.findViewById(R.id.moveView);
        // Waits for the first layout pass so moveView has a measured size. The listener removes
        // itself at once, so if that pass measures zero width or height, no GameBll is started
        // here.
        moveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (gameBll == null) {
                    int width = moveView.getMeasuredWidth();
                    int height = moveView.getMeasuredHeight();
                    if (width > 0 && height > 0) {
                        gameBll = new GameBll(width, height);
                        gameBll.setOnDisplayListener(moveView);
                        gameBll.start();
                    }
                }
            }
        });

        TextView backBtn = adView.findViewById(R.id.backBtn);
        TextView rightHereBtn = adView.findViewById(R.id.rightHereBtn);
        // Back counts btn 0 and posts MainFinishEvent. The right-here button below counts btn 1
        // and posts MainEnterViewEvent. Both notify the AdFactory listener and finish.
        backBtn.setOnClickListener(v -> {
            HashMap map = new HashMap();
            map.put("btn", 0);
            CountUtil.doClick(AdPopBaseActivity.this, 8, 70, map);

            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            MainFinishEvent.send();
            finish();
        });
        rightHereBtn.setOnClickListener(v -> {
            HashMap map = new HashMap();
            map.put("btn", 1);
            CountUtil.doClick(AdPopBaseActivity.this, 8, 70, map);
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            MainEnterViewEvent.send();
            finish();
        });
        adContainerWidget.setAdView(adView);
        // The doubled look swaps the coin image in the dialog, which needs ivJinBi to be bound.
        // The plain look shows the bottom button and turns the title white.
        if (isDoubled) {
            ivJinBi.setImageResource(R.mipmap.ic_qu_coin);
            double_layout.setVisibility(View.VISIBLE);
            adBottomLayout.setVisibility(View.GONE);
        } else {
            double_layout.setVisibility(View.GONE);
            adBottomLayout.setVisibility(View.VISIBLE);
            tv_listitem_ad_title.setTextColor(Color.WHITE);
        }
        tv_listitem_ad_title.setText(nativeUnifiedADData.getTitle());
        tv_listitem_ad_desc.setText(nativeUnifiedADData.getDesc());
        img_ad.display(nativeUnifiedADData.getImgUrl());
        img_ad.setVisibility(View.VISIBLE);
        iv_adChannellogo.display(nativeUnifiedADData.getIconUrl());
        List<View> view = new ArrayList<>();
        view.add(img_ad);
        view.add(adBottomLayout);
        // Places the SDK's own overlay inside the container: wrap content, at the bottom right, 66
        // dp above the bottom edge and 6 dp in from the right.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtil.dip2px(66);
        layoutParams.rightMargin = DisplayUtil.dip2px(6);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        // Only img_ad and adBottomLayout are passed as click views, so the title and description
        // do not start an SDK click.
        nativeUnifiedADData.bindAdToView(this, nativeView, layoutParams, view);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADClicked() {
                // Records the click with the presenter, then adBusinessReport counts it and
                // finishes the activity.
                mPresenter.collectClickData(adInfo);
                adBusinessReport(1);
            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADExposed() {
                // The exposure is reported only while mPresenter is still set.
                if (mPresenter != null) {
                    mPresenter.collectCallbackData(adInfo);
                }
            }

            @Override
            public void onADStatusChanged() {

            }
        });
        // pattern type 2: video ad
        if (nativeUnifiedADData.getAdPatternType() == 2) {
            // For video ads the MediaView replaces the image. The options give autoplay policy
            // value 0, a muted start, a cover image, a progress bar and a detail page, with user
            // controls off.
            videoView.setVisibility(View.VISIBLE);
            img_ad.setVisibility(View.GONE);
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(0);
            builder.setAutoPlayMuted(true);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            builder.setEnableDetailPage(true);
            builder.setEnableUserControl(false);
            // The media listener only logs, so no video event changes the pop-up's state.
            nativeUnifiedADData.bindMediaView(videoView, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Logger.d("gdtFeedVideo", "onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Logger.d("gdtFeedVideo", "onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    Logger.d("gdtFeedVideo", "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int i) {
                    Logger.d("gdtFeedVideo", "onVideoLoaded i " + i);
                }

                @Override
                public void onVideoStart() {
                    Logger.d("gdtFeedVideo", "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Logger.d("gdtFeedVideo", "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    Logger.d("gdtFeedVideo", "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    Logger.d("gdtFeedVideo", "onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Logger.d("gdtFeedVideo", "onVideoError msg = " + adError.getErrorMsg());
                }

                @Override
                public void onVideoStop() {
                    Logger.d("gdtFeedVideo", "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Logger.d("gdtFeedVideo", "onVideoClicked");
                }
            });
            // Playback is requested right after the media view is bound.
            nativeUnifiedADData.startVideo();
        }
    }

    /**
     * A null ad falls back to the default resource. Channel 1 takes the GDT path and returns. All
     * other channels share the panggolin layout: fillAdView draws it, and then channels 2, 4, 6
     * and 10 wire their click handling. Any other channel is drawn by displayNormalAdView and then
     * showDefaultAd also hands its own view to the container.
     */
    private void setAdView(AdEntity adInfo) {
        if (adInfo == null) {
            showDefaultAd();
            return;
        }
        // The show is reported for each non-null ad before the channel split.
        mPresenter.collectShowData(adInfo);
        if (adInfo.getAdChannel() == 1) {
            setGdtAdView(adInfo);
            trackData("1");
            return;
        }
        View adView = LayoutInflater.from(this).inflate(R.layout.layout_panggolin_ad, null);
        fillAdView(adInfo, adView);
        if (adInfo.getAdChannel() == 2) {
            setTTAdEvent(adInfo, adView);
        } else if (adInfo.getAdChannel() == 4) {
            setBaiduAdEvent(adInfo, adView);
        } else if (adInfo.getAdChannel() == 6) {
            setCpcAdEvent(adInfo, adView);
        } else if (adInfo.getAdChannel() == 10) {
            setWmAdEvent(adInfo, adView);
        } else {
            showDefaultAd();
        }
    }

    /**
     * Channels 2 and 4 can carry video, so they go through their own checks. Every other channel
     * uses the image layout.
     */
    private void fillAdView(AdEntity adInfo, View adView) {
        if (adInfo.getAdChannel() == 2) {
            fillTTAdView(adInfo, adView);
        } else if (adInfo.getAdChannel() == 4) {
            fillBaiduAd(adInfo, adView);
        } else {
            displayNormalAdView(adInfo, adView);
        }
    }

    /**
     * Baidu material of type VIDEO renders through SkyNativeView. Any other material uses the
     * image layout.
     */
    private void fillBaiduAd(AdEntity adInfo, View adView) {
        SkyDexFeedNetworkResponse baiduAdFeed = adInfo.getBaiduAdFeed();
        if (baiduAdFeed.getMaterialType() == SkyDexFeedNetworkResponse.MaterialType.VIDEO) {
            fillBdVideo(adInfo, adView);
        } else {
            displayNormalAdView(adInfo, adView);
        }
    }

    /**
     * For the logo, a non-empty logo URL wins, then a logo bitmap if one is present; with neither,
     * the layout's image stays. The view goes into the container before render is called. A click
     * on the native view reports to the presenter and then as channel 4.
     */
    private void fillBdVideo(AdEntity adInfo, View adView) {
        SkyDexFeedNetworkResponse baiduAdFeed = adInfo.getBaiduAdFeed();
        SkyNativeView videoView = adView.findViewById(R.id.container_bd_video);
        TextView tv_listitem_ad_title = adView.findViewById(R.id.tv_listitem_ad_title);
        TextView tv_listitem_ad_desc = adView.findViewById(R.id.tv_listitem_ad_desc);
        NetImageView tv_adChannel_logo = adView.findViewById(R.id.iv_adChannellogo);
        moveView = adView.findViewById(R.id.moveView);
        if (TextUtils.isEmpty(adInfo.getAdDspLogo())) {
            if (adInfo.getAdDspLogoBitmap() != null) {
                tv_adChannel_logo.setImageBitmap(adInfo.getAdDspLogoBitmap());
            }
        } else {
            tv_adChannel_logo.display(adInfo.getAdDspLogo());
        }

        adContainerWidget.setAdView(adView);
        tv_listitem_ad_title.setText(adInfo.getAdTitle());
        tv_listitem_ad_desc.setText(adInfo.getAdDescription());

        videoView.setVisibility(View.VISIBLE);
        videoView.setNativeItem(baiduAdFeed);
        // setMoveView registers its layout listener on the moveView assigned above.
        setMoveView();
        videoView.setNativeViewClickListener(v -> {
            mPresenter.collectClickData(adInfo);
            adBusinessReport(4);
        });
        videoView.render();
    }

    /**
     * A TT feed is filled as video or image depending on its image mode.
     */
    private void fillTTAdView(AdEntity adInfo, View adView) {
        TTFeedAd csjAdFeed = adInfo.getCsjAdFeed();
        // image mode 5: video feed
        if (csjAdFeed.getImageMode() == 5) {
            fillTTVideoView(adInfo, adView);
        } else {
            displayNormalAdView(adInfo, adView);
        }
    }

    /**
     * Puts the SDK's own ad view into fl_ad_video and hides the static image. Of the video
     * callbacks, only onVideoLoad does any work: it reports the callback to the presenter. Clicks
     * are wired later, by setTTAdEvent.
     */
    private void fillTTVideoView(AdEntity adInfo, View adView) {
        TTFeedAd csjAdFeed = adInfo.getCsjAdFeed();
        FrameLayout fl_ad_video = adView.findViewById(R.id.fl_ad_video);
        NetImageView img_ad = adView.findViewById(R.id.img_ad);
        TextView tv_listitem_ad_title = adView.findViewById(R.id.tv_listitem_ad_title);
        NetImageView tv_adChannel_logo = adView.findViewById(R.id.iv_adChannellogo);
        TextView tv_listitem_ad_desc = adView.findViewById(R.id.tv_listitem_ad_desc);

        tv_listitem_ad_title.setText(adInfo.getAdTitle());
        tv_listitem_ad_desc.setText(adInfo.getAdDescription());
        if (TextUtils.isEmpty(adInfo.getAdDspLogo())) {
            if (adInfo.getAdDspLogoBitmap() != null) {
                tv_adChannel_logo.setImageBitmap(adInfo.getAdDspLogoBitmap());
            }
        } else {
            tv_adChannel_logo.display(adInfo.getAdDspLogo());
        }
        moveView = adView.findViewById(R.id.moveView);
        // The SDK supplies the playable view. It is added as a child rather than copied into the
        // layout's own views.
        View feedView = csjAdFeed.getAdView();
        fl_ad_video.setVisibility(View.VISIBLE);
        img_ad.setVisibility(View.GONE);
        fl_ad_video.addView(feedView);
        csjAdFeed.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (mPresenter != null) {
                    mPresenter.collectCallbackData(adInfo);
                }
            }

            @Override
            public void onVideoError(int i, int i1) {

            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onProgressUpdate(long l, long l1) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {

            }
        });
        adContainerWidget.setAdView(adView);
        setMoveView();
    }

    /**
     * The shared form of the layout listener. It reads the moveView field at layout time, so the
     * field must be set before this call and must still point at that view when the first pass
     * runs.
     */
    private void setMoveView() {
        moveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (gameBll == null) {
                    int width = moveView.getMeasuredWidth();
                    int height = moveView.getMeasuredHeight();
                    if (width > 0 && height > 0) {
                        gameBll = new GameBll(width, height);
                        gameBll.setOnDisplayListener(moveView);
                        gameBll.start();
                    }
                }

            }
        });
    }

    /**
     * The exposure is reported to the response as soon as the touch handling is wired. A null
     * response leaves the view without touch handling and without an exposure report.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setWmAdEvent(AdEntity adInfo, View adView) {
        NativeWmResponse resp = adInfo.getNativeWmResponse();
        if (resp != null) {
            resp.onExposured(adView);
            // The down event stores the start point. The up event forwards both points to the
            // SDK, records a click and closes the pop-up.
            final Point[] startPoint = new Point[1];
            adView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startPoint[0] = new Point((int) event.getX(), (int) event.getY());
                    // Consuming the down event keeps the rest of the gesture coming here.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Point endPoint = new Point((int) event.getX(), (int) event.getY());
                    resp.onClick(adView, startPoint[0], endPoint);
                    mPresenter.collectClickData(adInfo);
                    adBusinessReport(10);
                }
                // Other events are left unconsumed, so the view's own touch handling still runs.
                return false;
            });
        }
    }

    /**
     * The whole ad view is the click target. It reports to the presenter, lets the CPC adapter
     * handle the click, then reports channel 6. The bottom button forwards to performClick, so
     * both paths run this one handler once.
     */
    private void setCpcAdEvent(AdEntity adInfo, View adView) {
        LinearLayout adBottomLayout = adView.findViewById(R.id.bottomBtn);
        adView.setOnClickListener(v -> {
            mPresenter.collectClickData(adInfo);
            adInfo.getCpcAdapter().doClick(adView);
            adBusinessReport(6);
        });
        adBottomLayout.setOnClickListener(v -> {
            if (adView != null) {
                adView.performClick();
            }
        });


    }

    /**
     * The impression is recorded while the view is being wired. A click goes to the presenter
     * first, then to the Baidu response with the clicked view, then to adBusinessReport with
     * channel 4.
     */
    private void setBaiduAdEvent(AdEntity adInfo, View adView) {
        LinearLayout adBottomLayout = adView.findViewById(R.id.bottomBtn);
        SkyDexFeedNetworkResponse baiduAdFeed = adInfo.getBaiduAdFeed();
        baiduAdFeed.recordImpression(adView);
        adView.setOnClickListener(v -> {
            mPresenter.collectClickData(adInfo);
            baiduAdFeed.handleClick(v);
            adBusinessReport(4);
        });
        adBottomLayout.setOnClickListener(v -> {
            if (adView != null) {
                adView.performClick();
            }
        });
    }

    /**
     * Registers the ad view and the bottom button with the TT SDK as click views, with no
     * creative-only views. Both click callbacks report channel 2, and onAdShow does nothing. A
     * null feed leaves the view with no click handling.
     */
    private void setTTAdEvent(AdEntity adInfo, View adView) {
        LinearLayout adBottomLayout = adView.findViewById(R.id.bottomBtn);
        TTFeedAd csjAdFeed = adInfo.getCsjAdFeed();
        if (csjAdFeed != null) {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);
            clickViews.add(adBottomLayout);
            csjAdFeed.registerViewForInteraction((ViewGroup) adView, clickViews, null, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    mPresenter.collectClickData(adInfo);
                    adBusinessReport(2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    mPresenter.collectClickData(adInfo);
                    adBusinessReport(2);
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                }
            });
        }
    }

    /**
     * Fallback ad from AdDefaultResHelper, looked up by taskInfo.adPositionId, so taskInfo must
     * not be null. If no resource exists, the method returns before anything reaches the
     * container. Task type 30 counts the back and right-here buttons with its own codes and
     * doubleNum. Other types use the btn 0 or 1 map.
     */
    public void showDefaultAd() {
        View adView = LayoutInflater.from(this).inflate(R.layout.layout_panggolin_ad, null);
        NetImageView img_ad = adView.findViewById(R.id.img_ad);
        TextView tv_listitem_ad_title = adView.findViewById(R.id.tv_listitem_ad_title);
        LinearLayout adBottomLayout = adView.findViewById(R.id.bottomBtn);
        LinearLayout double_layout = adView.findViewById(R.id.double_layout);
        //加载默认兜底广告资源
        AdDefaultResHelper adDefaultResHelper = new AdDefaultResHelper();
        AdResBean adResBean = adDefaultResHelper.loadDefaultRes(taskInfo.adPositionId);
        if (adResBean == null) {
            return;
        }
        TextView backBtn = adView.findViewById(R.id.backBtn);
        TextView rightHereBtn = adView.findViewById(R.id.rightHereBtn);
        backBtn.setOnClickListener(v -> {
            if (30 == goldTaskType) {
                HashMap map = new HashMap();
                if (taskInfo != null) {
                    map.put("times", taskInfo.doubleNum);
                }
                CountUtil.doClick(AdPopBaseActivity.this, 8, 924, map);
            } else {
                HashMap map = new HashMap();
                map.put("btn", 0);
                CountUtil.doClick(AdPopBaseActivity.this, 8, 70, map);
            }
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            MainFinishEvent.send();
            finish();
        });
        rightHereBtn.setOnClickListener(v -> {
            if (30 == goldTaskType) {
                HashMap map = new HashMap();
                if (taskInfo != null) {
                    map.put("times", taskInfo.doubleNum);
                }
                // For type 30 the right-here button is counted through doClose, while its back
                // button uses doClick.
                CountUtil.doClose(AdPopBaseActivity.this, 8, 925, map);
            } else {
                HashMap map = new HashMap();
                map.put("btn", 1);
                CountUtil.doClick(AdPopBaseActivity.this, 8, 70, map);
            }
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            MainEnterViewEvent.send();
            finish();
        });
        img_ad.setVisibility(View.VISIBLE);

        // The same doubled-or-plain switch as the channel fills. It also writes ivJinBi, so a
        // dialog must have bound it.
        if (isDoubled) {
            ivJinBi.setImageResource(R.mipmap.ic_qu_coin);
            double_layout.setVisibility(View.VISIBLE);
            adBottomLayout.setVisibility(View.GONE);
        } else {
            double_layout.setVisibility(View.GONE);
            adBottomLayout.setVisibility(View.VISIBLE);
            tv_listitem_ad_title.setTextColor(Color.WHITE);
        }
        tv_listitem_ad_title.setText(adResBean.getTitle());
        img_ad.display(adResBean.getImgUrl());
        // The show event for the default resource is collected once the view is filled, before the
        // view is handed to the container.
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 1, "show",
                adResBean.getTitle(), adResBean.getJumpUrl());
        // Clicks on the whole view, and on the bottom button through performClick, go to
        // onDefaultAdClick.
        adView.setOnClickListener(v -> {
            onDefaultAdClick(adResBean, adDefaultResHelper);
        });
        adBottomLayout.setOnClickListener(v -> {
            if (adView != null) {
                adView.performClick();
            }
        });

        // The same measure-once GameBll start as in the other fills, using this view's moveView.
        moveView = adView.findViewById(R.id.moveView);
        moveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (gameBll == null) {
                    int width = moveView.getMeasuredWidth();
                    int height = moveView.getMeasuredHeight();
                    if (width > 0 && height > 0) {
                        gameBll = new GameBll(width, height);
                        gameBll.setOnDisplayListener(moveView);
                        gameBll.start();
                    }
                }
            }
        });

        //add the view into container
        adContainerWidget.setAdView(adView);
    }

    /**
     * Null arguments return without counting anything. Otherwise a click event is collected and
     * the helper opens the resource's target. The activity finishes only when that navigation
     * arrives.
     */
    private void onDefaultAdClick(AdResBean adResBean, AdDefaultResHelper adDefaultResHelper) {
        if (adResBean == null || adDefaultResHelper == null) {
            return;
        }
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 1, "click",
                adResBean.getTitle(), adResBean.getJumpUrl());
        adDefaultResHelper.handleClick(adResBean, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                //close this activity once the target page is reached
                finish();
            }
        });
    }

    /**
     * Image-layout fill for any channel. The first entry of getImageLis is shown, so the list must
     * hold at least one URL. The view goes into the container before its texts and buttons are
     * set. trackData counts an exposure, and the bottom button forwards clicks to the ad view,
     * whose handler the channel's event setter installs afterwards.
     */
    private void displayNormalAdView(AdEntity adInfo, View adView) {

        TextView tv_listitem_ad_title = adView.findViewById(R.id.tv_listitem_ad_title);
        TextView tv_listitem_ad_desc = adView.findViewById(R.id.tv_listitem_ad_desc);
        NetImageView tv_adChannel_logo = adView.findViewById(R.id.iv_adChannellogo);
        NetImageView img_ad = adView.findViewById(R.id.img_ad);
        LinearLayout adBottomLayout = adView.findViewById(R.id.bottomBtn);
        img_ad.setVisibility(View.VISIBLE);

        moveView = adView.findViewById(R.id.moveView);
        moveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (gameBll == null) {
                    int width = moveView.getMeasuredWidth();
                    int height = moveView.getMeasuredHeight();
                    if (width > 0 && height > 0) {
                        gameBll = new GameBll(width, height);
                        gameBll.setOnDisplayListener(moveView);
                        gameBll.start();
                    }
                }
            }
        });

        //add the view into container
        adContainerWidget.setAdView(adView);

        TextView backBtn = adView.findViewById(R.id.backBtn);
        TextView rightHereBtn = adView.findViewById(R.id.rightHereBtn);
        backBtn.setOnClickListener(v -> {
            HashMap map = new HashMap();
            map.put("btn", 0);
            CountUtil.doClick(AdPopBaseActivity.this, 8, 70, map);

            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            MainFinishEvent.send();
            finish();
        });
        rightHereBtn.setOnClickListener(v -> {
            HashMap map = new HashMap();
            map.put("btn", 1);
            CountUtil.doClick(AdPopBaseActivity.this, 8, 70, map);
            if (AdFactory.getInstance().adListener != null) {
                AdFactory.getInstance().adListener.OnAdClosed();
            }
            MainEnterViewEvent.send();
            finish();
        });
        LinearLayout double_layout = adView.findViewById(R.id.double_layout);
        if (isDoubled) {
            ivJinBi.setImageResource(R.mipmap.ic_qu_coin);
            // The doubled look also gives the moving view its extra colour.
            moveView.setColor(R.color.moveview_extra_color);
            double_layout.setVisibility(View.VISIBLE);
            adBottomLayout.setVisibility(View.GONE);
        } else {
            double_layout.setVisibility(View.GONE);
            adBottomLayout.setVisibility(View.VISIBLE);
            tv_listitem_ad_title.setTextColor(Color.WHITE);
        }
        tv_listitem_ad_title.setText(adInfo.getAdTitle());
        tv_listitem_ad_desc.setText(adInfo.getAdDescription());
        // Only the first image URL is used; any further entries are ignored.
        img_ad.display(adInfo.getImageLis().get(0));
        if (TextUtils.isEmpty(adInfo.getAdDspLogo())) {
            if (adInfo.getAdDspLogoBitmap() != null) {
                tv_adChannel_logo.setImageBitmap(adInfo.getAdDspLogoBitmap());
            }
        } else {
            tv_adChannel_logo.display(adInfo.getAdDspLogo());
        }
        trackData("1");
        adBottomLayout.setOnClickListener(v -> {
            if (adView != null) {
                adView.performClick();
            }
        });
    }

    /**
     * Sets the bitmap, then resizes the ImageView to 261 dp wide with a 261 to 140 ratio whatever
     * the bitmap's own size, which is only logged. Example: at density 3, 261 dp is 783 px, and
     * the height becomes 783 * 140 / 261.0 = 420.
     */
    private void adViewLayoutInvalidate(ImageView imageView, Bitmap bitmap, String url) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int targetWidth = DisplayUtil.dip2px(getApplicationContext(), 261);
        imageView.setImageBitmap(bitmap);
        Logger.d("AdPopWin", " ad Bitmap ivW:" + originWidth + ";ivH:" + originHeight);
        Logger.d("AdPopWin", " ad image url:" + url);
        Logger.d("AdPopWin", " ad ImageView ivW:" + imageView.getWidth() + ";ivH:" + imageView.getHeight());
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = targetWidth;
        layoutParams.height = (int) (targetWidth * 140 / 261.0f);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Opens the main screen with the in-main ad flag false and finishes only when the navigation
     * arrives. If it never arrives, the pop-up stays open.
     */
    private void jumpToMoreMakeMoneyTask() {
        ARouter.getInstance().build("/main/index").withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false).navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });
    }

    /**
     * Rewrites the shared taskInfo first (doubling off, the new ticket, its own position id),
     * because showAdV2 receives that object, and then finishes. coinDouble and iconCoinDouble
     * follow the same order with doubling on, each with its own position id and second argument.
     */
    private void watchBoxVideo(String ticket) {
        taskInfo.isGoldDouble = false;
        taskInfo.ticket = ticket;
        taskInfo.adPositionId = "act_money_nocnvert_2";
        AdSdkManager.getInstance().showAdV2(2, 27, taskInfo, null, null);
        finish();
    }

    private void coinDouble(String ticket) {
        taskInfo.isGoldDouble = true;
        taskInfo.ticket = ticket;
        taskInfo.adPositionId = "key_coin_2";
        AdSdkManager.getInstance().showAdV2(2, 7, taskInfo, null, null);
        finish();
    }

    private void iconCoinDouble(String ticket) {
        taskInfo.isGoldDouble = true;
        taskInfo.ticket = ticket;
        taskInfo.adPositionId = "act_money_coin_2";
        AdSdkManager.getInstance().showAdV2(2, 23, taskInfo, null, null);
        finish();
    }


    /**
     * Unbinds the AdFactory listener that the close buttons notify, resets isDoubled, and stops
     * the moving-view loop if one was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("AdPopWin", "onDestroy()");
        AdFactory.getInstance().unBindAdListener();
        isDoubled = false;
        if (gameBll != null) {
            gameBll.stop();
        }
    }
}
