/*
 * Shows a full-screen reward popup over a host window, such as a keyboard view. The popup reports
 * earned coins, offers a coin-doubling ad, and fills one slot with a native feed ad, an activity
 * banner or a bundled fallback. Builder.create sets the task values that onCreate reads, and
 * onCreate attaches a KeyboardGoldPresenter and starts the coin, config and ad requests. Results
 * arrive through the IKeyboardGoldView callbacks, which choose the gold or no-gold section and
 * bind its buttons. A received ad or banner is kept in curAdEntry or curActiveBean, so
 * showRedPackage and showGoldCapDialog can draw it again into the container they switch to.
 * dismiss detaches the presenter, stops the animations and sends a close count.
 */
package com.qualavel.adlib.addialog.mvp.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.gdt.GDTAdManager;
import com.qualavel.adlib.addialog.AdContainerWidget;
import com.qualavel.adlib.addialog.mvp.presenter.KeyboardGoldPresenter;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.AdDefaultResHelper;
import com.qualavel.client.SkyDexFeedNetworkResponse;
import com.qualavel.client.SkyNativeView;
import com.talnobex.common.NativeWmResponse;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.constant.ConstantLib;
import common.support.helper.ConfigHelper;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.KeyboardPopBean;
import common.support.model.TaskInfo;
import common.support.model.event.GdtAdCloseEvent;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.model.event.RefreshMainDataEvent;
import common.support.model.redpackage.PackageReceiveBean;
import common.support.net.CoinHelper;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.OSUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.widget.moveview.GameBll;
import common.support.widget.moveview.MoveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view half of the KeyboardGoldPresenter pair. The constructor is private, so instances are
 * made only through Builder.
 */
public class KeyboardGoldDialog extends BaseDialog implements IKeyboardGoldView {

    /**
     * The context given to Builder. Layouts are inflated from it, and jumpToMoreMakeMoneyTask
     * branches on whether it is a BaseActivity or an InputMethodService.
     */
    private Context mContext;
    /**
     * Points at the gold section's close button or the no-gold one, whichever init*Control ran
     * last. Each result callback makes it visible 2000 ms after drawing.
     */
    protected ImageView iv_close;

    private View mRootView;
    private KeyboardGoldPresenter mPresenter;
    Button btninbiDouble;
    private TaskInfo taskInfo;
    private ImageView imageCoin;
    private RelativeLayout rlayoutLoad;
    private LinearLayout countDoubleLayout, llyNoGold;
    private TextView tvGinbiMoney, tvBalance, tvToMoney, tvGoldLable, tvCoinDCount, tvTitle, tvJinbi;
    private Button btnMakeMoreMoney;
    private RelativeLayout relayGoldDouble;
    /**
     * Switched between the gold container and the no-gold container by initGoldControl and
     * initNoGoldControl. Any later setAdView or setActiveView call draws into whichever container
     * was bound last.
     */
    private AdContainerWidget adContainerWidget;
    /**
     * Each ad layout brings its own MoveView, and this field is reassigned on every render.
     * gameBll drives the MoveView it was started with, and dismiss stops it.
     */
    private MoveView moveView;
    private GameBll gameBll;
    private NativeUnifiedADData nativeUnifiedAD;
    private ObjectAnimator coinAnimator;
    private PackageReceiveBean packageReceiveBean;
    /**
     * Stays 0 when Builder.setGoldTaskType is not called. Type 30 switches the show and close
     * counts to the red-package ones. Types 0, 7 and 8 select the extra-reward label and the
     * double-count increment in adBusinessReport.
     */
    private int goldTaskType;
    /**
     * Latest ad and banner received. showRedPackage and showGoldCapDialog draw the banner if
     * present, otherwise the ad, and then clear both.
     */
    private AdEntity curAdEntry;
    private KeyboardPopBean.ActiveListBean curActiveBean;

    /**
     * Private, so Builder.create must fill taskInfo, packageReceiveBean and goldTaskType before
     * the dialog is shown and onCreate reads them.
     */
    private KeyboardGoldDialog(@NonNull Context context) {
        super(context, R.style.KeyboardDialog);
        mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The presenter must be attached before initView runs, because initView calls it right
        // after inflating.
        initPresenter();
        initView();
    }

    private void initPresenter() {
        mPresenter = new KeyboardGoldPresenter();
        mPresenter.attachView(this);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Inflated with a null parent, so the root's layout_* attributes are not applied.
        // setLayoutFullScreen sizes the window instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ad_pop, null);
        rlayoutLoad = (RelativeLayout) mRootView.findViewById(R.id.rlayoutLoad);
        relayGoldDouble = (RelativeLayout) mRootView.findViewById(R.id.relayGoldDouble);
        llyNoGold = (LinearLayout) mRootView.findViewById(R.id.llyNoGold);


        setContentView(mRootView);
        // The content view is set first because the view callbacks look up children of mRootView.
        // taskInfo must already be set through Builder, since its ticket is read here.
        mPresenter.initAdCoinPresenter(goldTaskType, taskInfo, packageReceiveBean);
        mPresenter.getCoinData(taskInfo.ticket);
        //请求到刷新弹窗的配置项
        ConfigHelper.requestKeyboardPopConfig(mContext);

        setLayoutFullScreen();
        initGoldView();


        mPresenter.checkKeyboardConfig();

        // Only the red-package flow (type 30) records a show count here. It sends the package's
        // doubleNum as "times" when a package was passed, and an empty map otherwise.
        if (30 == goldTaskType) {
            HashMap<String, String> map = new HashMap<>();
            if (null != packageReceiveBean) {
                map.put("times", "" + packageReceiveBean.doubleNum);
            }
            CountUtil.doShow(BaseApp.getContext(), 9, 918, map);
        }
    }


    private void setLayoutFullScreen() {
        if (getWindow() != null) {
            // MATCH_PARENT in both directions, after setContentView, so the translucent window
            // covers the whole host.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void initGoldView() {
        // When taskInfo is null, no section's controls are bound here. eventId 0 selects the
        // no-gold controls, and any other id selects the gold ones.
        if (taskInfo == null) return;
        if (taskInfo.eventId == 0) {
            initNoGoldControl();
        } else {
            initGoldControl();
        }
    }

    /**
     * Rebinds every gold-section view and restarts the coin spin. Each gold callback calls this
     * again, which repeats the lookups and restarts the rotation from 0°.
     */
    private void initGoldControl() {
        adContainerWidget = mRootView.findViewById(R.id.adContainer);
        btninbiDouble = mRootView.findViewById(R.id.btninbiDouble);
        btnMakeMoreMoney = mRootView.findViewById(R.id.btnMakeMoreMoney);
        tvGinbiMoney = mRootView.findViewById(R.id.tvGinbiMoney);
        tvJinbi = mRootView.findViewById(R.id.tv_jinbi);
        tvBalance = mRootView.findViewById(R.id.tvBalance);
        tvToMoney = mRootView.findViewById(R.id.tvToMoney);
        tvGoldLable = mRootView.findViewById(R.id.tvGoldLable);
        countDoubleLayout = mRootView.findViewById(R.id.countDoubleLayout);
        tvCoinDCount = mRootView.findViewById(R.id.tvCointDCount);
        iv_close = mRootView.findViewById(R.id.iv_close);
        imageCoin = mRootView.findViewById(R.id.img_coin_bg);
        startCoinAnim();
    }

    /**
     * Binds the no-gold section's own more-money button, ad container, title and close button.
     * Later ad renders then draw into adContainerNo.
     */
    private void initNoGoldControl() {
        btnMakeMoreMoney = mRootView.findViewById(R.id.btnMakeMoreMoneyNo);
        adContainerWidget = mRootView.findViewById(R.id.adContainerNo);
        tvTitle = mRootView.findViewById(R.id.tvTitle);
        iv_close = mRootView.findViewById(R.id.iv_closeNo);
    }


    /**
     * The coin makes one full turn every 3000 ms. The linear interpolator keeps the speed constant
     * across the restart. A previous coin animation is cancelled first, and dismiss stops it.
     */
    private void startCoinAnim() {
        if (coinAnimator != null) {
            coinAnimator.cancel();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageCoin, "rotation", 0f, 360f);
        coinAnimator = objectAnimator;

        objectAnimator.setDuration(3000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    private void postEventData() {
        // Notifies RefreshMainDataEvent subscribers on the default EventBus. The close and
        // more-money handlers of the gold callbacks post it.
        EventBus.getDefault().post(new RefreshMainDataEvent());
    }

    /*
     * 跳转到金币赚取任务页面
     * */
    private void jumpToMoreMakeMoneyTask() {
        // Every branch starts the main route with FLAG_ACTIVITY_NEW_TASK. Only the BaseActivity
        // branch passes its context to navigation; the others call navigation() without one.
        if (mContext instanceof BaseActivity) {
            ARouter.getInstance().build("/main/index").withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(mContext);
        } else if (mContext instanceof InputMethodService) {
            // On Xiaomi devices where background starts are not allowed, the route carries an
            // extra is_route_intercept=true.
            if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(mContext)) {
                ARouter.getInstance().build("/main/index").withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                        .withBoolean("is_route_intercept", true)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            } else {
                ARouter.getInstance().build("/main/index").withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        } else {
            ARouter.getInstance().build("/main/index").withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
        }

        // Dismisses after navigating. Button handlers that call this and then check isShowing find
        // the dialog already closed, and still post their refresh event.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Builds a fresh TaskInfo for the doubling ad instead of reusing the field. Without a red
     * package the request uses key_coin_2 and showType 7. With a package of doubleNum 3 it uses
     * key_super_coin_2, showType 30, isRedPackage true and doubleNum 3. The ad is requested before
     * the dialog closes.
     */
    private void coinDouble(String ticket) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.adPositionId = "key_coin_2";
        taskInfo.isGoldDouble = true;
        if (packageReceiveBean != null) {
            taskInfo.isRedPackage = true;
        }
        // KeyboardGoldDialog.this is required because the local taskInfo shadows the field. Only
        // eventId and taskId are copied from it.
        taskInfo.eventId = KeyboardGoldDialog.this.taskInfo.eventId;
        taskInfo.taskId = KeyboardGoldDialog.this.taskInfo.taskId;

        taskInfo.ticket = ticket;
        int showType = 7;
        if (packageReceiveBean != null) {
            taskInfo.doubleNum = packageReceiveBean.doubleNum;
            taskInfo.adPositionId = "key_super_coin_2";
            showType = 30;
        }
        AdSdkManager.getInstance().showAdV2(2, showType, taskInfo, null, null);
        // Only a plain doubling tap is counted here; showRedPackage's handler counts red-package
        // taps. goldFactor and returnFactor both carry the stored default double count.
        if (null == packageReceiveBean) {
            HashMap<String, String> map = new HashMap<>();
            map.put("btn", "0");
            int doubleCount = CoinHelper.getDefaultDoubleCount();
            map.put("goldFactor", String.valueOf(doubleCount));
            map.put("returnFactor", String.valueOf(doubleCount));
            CountUtil.doClick(BaseApp.getContext(), 8, 66, map);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void showAdDialogDouble(final ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, final String ticket) {
        // Hides the loading area, shows the gold section and rebinds its views before any text is
        // set. Until then the view fields may be unset or point at no-gold views.
        rlayoutLoad.setVisibility(View.GONE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        initGoldControl();
        // The close button is made visible 2000 ms after the result is drawn.
        iv_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_close.setVisibility(View.VISIBLE);
            }
        }, 2000);
        iv_close.setOnClickListener(view -> {
            postEventData();
            if (isShowing()) {
                dismiss();
            }
        });
        // The balance is shown as " N = " next to its money value. For example, a balance of 5000
        // becomes " 5000 = ", followed by the converted amount with the 元 unit.
        String balance = " " + data.balance + " = ";
        String tomoney = CoinHelper.coinConvertToMoney(data.balance) + "元";

        tvGinbiMoney.setText(String.valueOf(data.coin));
        tvBalance.setText(balance);
        tvToMoney.setText(tomoney);

        int doubleCount = CoinHelper.getDefaultDoubleCount();
        tvGoldLable.setText("恭喜获得奖励");
        countDoubleLayout.setVisibility(View.VISIBLE);
        AnimationUtils.startShakeByViewAnim(countDoubleLayout);
        tvCoinDCount.setText(String.valueOf(doubleCount));
        // The more-money button is hidden here, although its listener is still attached.
        btnMakeMoreMoney.setVisibility(View.GONE);
        btnMakeMoreMoney.setOnClickListener(view -> {
            jumpToMoreMakeMoneyTask();
            postEventData();
            if (isShowing()) {
                dismiss();
            }
        });

        // The ticket from this response, not taskInfo.ticket, goes into the doubling request.
        btninbiDouble.setOnClickListener(view -> coinDouble(ticket));
    }

    /**
     * Draws the same result as showAdDialogDouble and adds a guard against repeated taps on the
     * double button.
     */
    @Override
    public void showAdDialogDoubleSpeedCard(final ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, final String ticket, @Nullable List<? extends CardData> cardData) {
        rlayoutLoad.setVisibility(View.GONE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        initGoldControl();
        iv_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_close.setVisibility(View.VISIBLE);
            }
        }, 2000);
        iv_close.setOnClickListener(view -> {
            postEventData();
            if (isShowing()) {
                dismiss();
            }
        });
        String balance = " " + data.balance + " = ";
        String tomoney = CoinHelper.coinConvertToMoney(data.balance) + "元";
        tvBalance.setText(balance);
        tvToMoney.setText(tomoney);

        btninbiDouble.setOnClickListener(view -> {
            // Disabled before coinDouble and re-enabled 1500 ms later, so a quick second tap does
            // not send a second ad request. If coinDouble throws, the re-enable is never
            // scheduled.
            btninbiDouble.setEnabled(false);
            try {
                coinDouble(ticket);
                btninbiDouble.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btninbiDouble.setEnabled(true);
                    }
                }, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        int doubleCount = CoinHelper.getDefaultDoubleCount();
        tvGoldLable.setText("恭喜获得奖励");
        countDoubleLayout.setVisibility(View.VISIBLE);
        AnimationUtils.startShakeByViewAnim(countDoubleLayout);
        tvCoinDCount.setText(String.valueOf(doubleCount));
        btnMakeMoreMoney.setVisibility(View.GONE);
        btnMakeMoreMoney.setBackgroundResource(R.mipmap.ic_more_money);
        btnMakeMoreMoney.setOnClickListener(view -> {
            jumpToMoreMakeMoneyTask();
            postEventData();
            if (isShowing()) {
                dismiss();
            }
        });
        tvGinbiMoney.setText(String.valueOf(data.coin));
    }

    /**
     * Shows a reward with no doubling offer. No listener is set on the double button, and the
     * more-money button is shown instead.
     */
    @Override
    public void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
        rlayoutLoad.setVisibility(View.GONE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        initGoldControl();
        iv_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_close.setVisibility(View.VISIBLE);
            }
        }, 2000);
        iv_close.setOnClickListener(view -> {
                    postEventData();
                    if (isShowing()) {
                        dismiss();
                    }
                }

        );
        tvGinbiMoney.setText(String.valueOf(data.coin));
        String balance = " " + data.balance + " = ";
        String tomoney = CoinHelper.coinConvertToMoney(data.balance) + "元";

        tvBalance.setText(balance);
        tvToMoney.setText(tomoney);
        // Types 0, 7 and 8 get the extra-reward wording and every other type gets the plain
        // wording. adBusinessReport splits on the same three values.
        tvGoldLable.setText(goldTaskType == 0
                || goldTaskType == 7
                || goldTaskType == 8 ? "恭喜获得额外奖励" : "恭喜获得奖励");
        btnMakeMoreMoney.setVisibility(View.VISIBLE);

        btnMakeMoreMoney.setOnClickListener(view -> {
            jumpToMoreMakeMoneyTask();
            postEventData();
            if (isShowing()) {
                dismiss();
            }
        });
    }

    /**
     * Draws a red-package result. receiveResult 1 shows the coin count, the multiplier and a
     * doubling button. Any other value shows the not-yet text, hides the coin unit and the
     * multiplier, and relabels the same button.
     */
    @Override
    public void showRedPackage(PackageReceiveBean data) {
        rlayoutLoad.setVisibility(View.GONE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        initGoldControl();
        iv_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_close.setVisibility(View.VISIBLE);
            }
        }, 2000);
        iv_close.setOnClickListener(view -> {
            postEventData();
            if (isShowing()) {
                dismiss();
            }
        });
        String balance = " " + data.balance + " = ";
        String tomoney = CoinHelper.coinConvertToMoney(data.balance) + "元";


        if (null != data) {
            int count = data.doubleNum;
            tvCoinDCount.setText(String.valueOf(count));
        }
        AnimationUtils.startShakeByViewAnim(countDoubleLayout);
        // The doubleNum multiplier was already written above; this branch decides whether it is
        // visible.
        if (data.receiveResult == 1) {
            tvGinbiMoney.setText(String.valueOf(data.coin));
            tvGoldLable.setText("恭喜获得");
            btninbiDouble.setText("金币翻倍");
            countDoubleLayout.setVisibility(View.VISIBLE);
        } else {
            tvGoldLable.setText("时间还未到");
            tvJinbi.setVisibility(View.GONE);
            btninbiDouble.setText("获取更多奖励");
            countDoubleLayout.setVisibility(View.GONE);
        }
        tvBalance.setText(balance);
        tvToMoney.setText(tomoney);

        btnMakeMoreMoney.setVisibility(View.GONE);

        btnMakeMoreMoney.setOnClickListener(view -> {
            jumpToMoreMakeMoneyTask();
            postEventData();
            if (isShowing()) {
                dismiss();
            }
        });
        // Counts the tap with the package's doubleNum as "times". receiveResult 1 requests the
        // doubling ad. Any other value opens the main route and dismisses once navigation reports
        // arrival.
        btninbiDouble.setOnClickListener(view -> {
            HashMap<String, String> map = new HashMap<>();
            if (null != data) {
                map.put("times", "" + data.doubleNum);
            }
            if (data.receiveResult == 1) {
                coinDouble(data.ticket);
                CountUtil.doClick(BaseApp.getContext(), 9, 919, map);
            } else {
                CountUtil.doClick(BaseApp.getContext(), 9, 921, map);
                ARouter.getInstance().build("/main/index").withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(BaseApp.getContext(), new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        dismiss();
                    }
                });
            }

        });

        // Draws a banner or ad that arrived before this section was bound, now into the gold
        // container; the banner wins when both exist. Both caches are cleared only after drawing
        // succeeds, because a throw jumps past the clearing.
        try {
            if (null != curActiveBean) {
                setActiveView(curActiveBean);
            } else if (null != curAdEntry) {
                setAdView(curAdEntry);
            }

            curActiveBean = null;
            curAdEntry = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-gold section with a fixed daily-cap message. It draws any cached banner or ad
     * into the no-gold container, as showRedPackage does for the gold one. Its close handler does
     * not post RefreshMainDataEvent.
     */
    @Override
    public void showGoldCapDialog() {
        initNoGoldControl();
        rlayoutLoad.setVisibility(View.GONE);
        llyNoGold.setVisibility(View.VISIBLE);
        tvTitle.setText("今日打字金币已全部领取\n试试更多任务吧~");
        iv_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_close.setVisibility(View.VISIBLE);
            }
        }, 2000);
        iv_close.setOnClickListener(view -> {
            if (isShowing()) {
                dismiss();
            }
        });
        btnMakeMoreMoney.setOnClickListener(view -> jumpToMoreMakeMoneyTask());
        try {
            if (null != curActiveBean) {
                setActiveView(curActiveBean);
            } else if (null != curAdEntry) {
                setAdView(curAdEntry);
            }

            curActiveBean = null;
            curAdEntry = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showGoldCapDialog, but keeps the layout's own title text and does not draw cached
     * content.
     */
    @Override
    public void showNoEventIdDialog() {
        initNoGoldControl();
        rlayoutLoad.setVisibility(View.GONE);
        llyNoGold.setVisibility(View.VISIBLE);
        iv_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_close.setVisibility(View.VISIBLE);
            }
        }, 2000);
        iv_close.setOnClickListener(view -> {
            if (isShowing()) {
                dismiss();
            }
        });
        btnMakeMoreMoney.setOnClickListener(view -> jumpToMoreMakeMoneyTask());
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtils.showCustomToast(mContext, message);
        rlayoutLoad.setVisibility(View.GONE);
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener.OnAdClosed();
        }

        rlayoutLoad.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, 200);
    }

    @Override
    public void displayWithdrawDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
    }

    @Override
    public void adBusinessReport(int channelId) {
        Logger.d("AdPopWin", " adBusinessReport channelId:" + channelId);
        // This debounce is what keeps one tap from counting several times. The touch listener in
        // setWmAdEvent calls here on each touch release, and the click views call here from both
        // onAdClicked and onAdCreativeClick. Calls within 2 s of the last one return early, and
        // they skip the delayed dismiss as well.
        if (TimeUtils.isFastClick_2s()) return;

        // Types other than 0, 7 and 8 record one fixed count. For those three, the count depends
        // on isGoldDouble, and getDefaultDoubleCount() + 1 is saved, so a stored 2 becomes 3.
        if (goldTaskType != 0
                && goldTaskType != 7
                && goldTaskType != 8) {
            CountUtil.doCount(BaseApp.getContext(), 8, 74);
        } else {
            if (taskInfo.isGoldDouble) {
                CountUtil.doCount(BaseApp.getContext(), 8, 71);
            } else {
                CountUtil.doCount(BaseApp.getContext(), 9, 68);
            }
            int doubleCount = CoinHelper.getDefaultDoubleCount();
            CoinHelper.saveCoinDouble(BaseApp.getContext(), doubleCount + 1);
        }
        // Closes 200 ms after a click that passed the 2 s check, posted on rlayoutLoad.
        rlayoutLoad.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, 200);
    }

    /**
     * Renders a NativeUnifiedADData ad. It registers the ad with GDTAdManager as the current one
     * and binds it to the SDK container, with ivAd and bottomBtn as click targets. Exposure and
     * click data go to the presenter; unlike the other channels, no adBusinessReport call follows
     * a click here.
     */
    private void setGdtAdView(final AdEntity adEntity) {
        View gdtAdView = LayoutInflater.from(mContext).inflate(R.layout.layout_gdt_ad_view, null);
        NativeAdContainer nativeAdContainer = gdtAdView.findViewById(R.id.gdt_ad_container);
        TextView tvAdTitle = gdtAdView.findViewById(R.id.tv_listitem_ad_title);
        TextView tvADDesc = gdtAdView.findViewById(R.id.tv_listitem_ad_desc);
        NetImageView ivAd = gdtAdView.findViewById(R.id.img_ad);
        LinearLayout bottomBtn = gdtAdView.findViewById(R.id.bottomBtn);
        MediaView mediaView = gdtAdView.findViewById(R.id.gdt_video_view);
        ImageView ivAdIcon = gdtAdView.findViewById(R.id.iv_ad_icon);
        ivAdIcon.setVisibility(View.GONE);
        nativeUnifiedAD = adEntity.getGdtData();
        GDTAdManager.getInstance().setNativeUnifiedAD(nativeUnifiedAD);
        moveView = (MoveView) gdtAdView.findViewById(R.id.moveView);
        // setMoveView needs moveView from this layout. Its listener fires on the first layout pass
        // after the container receives the view.
        setMoveView();


        adContainerWidget.setAdView(gdtAdView);
        tvAdTitle.setTextColor(Color.WHITE);
        tvAdTitle.setText(nativeUnifiedAD.getTitle());
        tvADDesc.setText(nativeUnifiedAD.getDesc());
        ivAd.display(nativeUnifiedAD.getImgUrl());
        ivAd.setVisibility(View.VISIBLE);
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(ivAd);
        clickableViews.add(bottomBtn);
        //CTA 按钮
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int bottomMargin = DisplayUtil.dip2px(69.0f);
        int rightMargin = DisplayUtil.dip2px(7.0f);

        // These params go to bindAdToView, which places its own view at the bottom-end corner, 69
        // dp above the bottom and 7 dp from the right. If dip2px scales by a density of 3.0, 69 dp
        // becomes 207 px.
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;


        nativeUnifiedAD.bindAdToView(mContext, nativeAdContainer, layoutParams, clickableViews);
        // Exposure and click reach the presenter's collectors; errors and status changes are
        // ignored.
        nativeUnifiedAD.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (null != mPresenter) {
                    mPresenter.collectCallbackData(adEntity);
                }
            }

            @Override
            public void onADClicked() {
                mPresenter.collectClickData(adEntity);
            }

            @Override
            public void onADError(AdError error) {
            }

            @Override
            public void onADStatusChanged() {
            }
        });

        // 2: video ad
        if (nativeUnifiedAD.getAdPatternType() == 2) {
            mediaView.setVisibility(View.VISIBLE);
            ivAd.setVisibility(View.GONE);
            // Video is muted, with a cover image and a progress bar, the detail page enabled and
            // user control disabled. The media listener below only logs.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(0);
            builder.setAutoPlayMuted(true);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            builder.setEnableDetailPage(true);
            builder.setEnableUserControl(false);
            VideoOption videoOption = builder.build();
            nativeUnifiedAD.bindMediaView(mediaView,videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Logger.d("gdtFeedVideo","onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Logger.d("gdtFeedVideo","onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    Logger.d("gdtFeedVideo","onVideoReady");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    Logger.d("gdtFeedVideo","onVideoLoaded i "+videoDuration);
                }

                @Override
                public void onVideoStart() {
                    Logger.d("gdtFeedVideo","onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Logger.d("gdtFeedVideo","onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    Logger.d("gdtFeedVideo","onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    Logger.d("gdtFeedVideo","onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError error) {
                    Logger.d("gdtFeedVideo","onVideoError msg = "+error.getErrorMsg());
                }

                @Override
                public void onVideoStop() {
                    Logger.d("gdtFeedVideo","onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Logger.d("gdtFeedVideo","onVideoClicked");
                }
            });
            nativeUnifiedAD.startVideo();
        }

    }

    /**
     * Starts a GameBll on moveView once the view has a size. The listener removes itself on the
     * first layout pass, so if that pass measures zero in either dimension, this view gets no
     * animation. While gameBll is already set, later calls create nothing.
     */
    private void setMoveView() {
        moveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (moveView.getViewTreeObserver().isAlive()) {
                    moveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Logger.i("MOVEVIEW", "setGdtAdView onGlobalLayout");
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

    // ad channels: 1 GDT, 2 TouTiao, 4 Baidu, 6 CPC, 10 TalnoBex
    private void setAdView(final AdEntity adEntity) {

        // Null means no ad came back. The bundled default is drawn instead, and no show data is
        // collected.
        if (adEntity == null) {
            showDefaultAd();
            return;
        }
        // Show data is collected for every non-null entity, including an unknown channel that
        // falls back to the default below.
        mPresenter.collectShowData(adEntity);
        if (adEntity.getAdChannel() == 1) {
            trackData("1");
            setGdtAdView(adEntity);
            return;
        }

        // Channels other than 1 share layout_panggolin_ad. fillAd fills it and attaches it to the
        // container, then the channel method wires impression and click handling.
        View adLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_panggolin_ad, null);
        fillAd(adEntity, adLayout);


        if (adEntity.getAdChannel() == 2) {
            setTTAdEvent(adEntity, adLayout);
        } else if (adEntity.getAdChannel() == 4) {
            setBaiduAdEvent(adEntity, adLayout);
            //百度信息流ad
        } else if (adEntity.getAdChannel() == 6) {
            setCpcAdEvent(adEntity, adLayout);
        } else if (adEntity.getAdChannel() == 10) {
            setWmAdEvent(adEntity, adLayout);
        } else {
            // An unknown channel falls back to the default ad. When a default resource exists, it
            // replaces the layout that fillAd already placed in the container.
            showDefaultAd();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setWmAdEvent(AdEntity adEntity, View adLayout) {
        // Reports exposure right away. Without a NativeWmResponse, no touch handling is attached
        // to the layout.
        NativeWmResponse nativeWmResponse = adEntity.getNativeWmResponse();
        if (nativeWmResponse != null) {
            nativeWmResponse.onExposured(adLayout);

            // Android calls this listener for every touch event, including moves. It consumes the
            // down event so the rest of the gesture comes here, and returns false for the others,
            // so the layout's own handling still runs. The down point is kept until the
            // matching up event, which passes both points and collects click data once, while
            // adBusinessReport counts once per 2 s.
            final Point[] downPoint = new Point[1];
            // downPoint is a one-element array because the lambda can capture only an effectively
            // final local, yet must store each new down point.
            adLayout.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint[0] = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Point upPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    nativeWmResponse.onClick(adLayout, downPoint[0], upPoint);
                    mPresenter.collectClickData(adEntity);
                    adBusinessReport(10);
                }
                return false;
            });

        }
    }

    /**
     * Sends the show report when an adapter exists. A layout click collects data, forwards the
     * click to the adapter and counts it; the bottom button reuses that path through performClick.
     */
    private void setCpcAdEvent(final AdEntity adEntity, View adLayout) {
        if (adEntity.getCpcAdapter() != null) {
            adEntity.getCpcAdapter().onShowedReport();
        }
        adLayout.setOnClickListener(view -> {
            mPresenter.collectClickData(adEntity);
            adEntity.getCpcAdapter().doClick(adLayout);
            adBusinessReport(6);
        });
        LinearLayout bottomBtn = adLayout.findViewById(R.id.bottomBtn);

        bottomBtn.setOnClickListener(view -> adLayout.performClick());
    }

    private void setBaiduAdEvent(final AdEntity adEntity, View adLayout) {
        // Records the impression at bind time. Taps on the layout, or on the bottom button through
        // performClick, collect data, pass the click to the feed object and count it under channel
        // 4.
        adEntity.getBaiduAdFeed().recordImpression(adLayout);
        adLayout.setOnClickListener(view -> {
            mPresenter.collectClickData(adEntity);
            adEntity.getBaiduAdFeed().handleClick(view);
            adBusinessReport(4);
        });
        LinearLayout bottomBtn = adLayout.findViewById(R.id.bottomBtn);
        bottomBtn.setOnClickListener(view -> adLayout.performClick());
    }

    /**
     * Lets the SDK handle taps on both the layout and its bottom button. Both of its click
     * callbacks collect data and report; no show hook is used. A null TTFeedAd leaves the layout
     * without click handling.
     */
    private void setTTAdEvent(final AdEntity adEntity, View adLayout) {
        LinearLayout bottomBtn = adLayout.findViewById(R.id.bottomBtn);

        TTFeedAd ttFeedAd = adEntity.getCsjAdFeed();
        if (ttFeedAd != null) {
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(adLayout);
            clickViewList.add(bottomBtn);
            ttFeedAd.registerViewForInteraction((ViewGroup) adLayout, clickViewList, null, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    mPresenter.collectClickData(adEntity);
                    adBusinessReport(2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    mPresenter.collectClickData(adEntity);
                    adBusinessReport(2);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {

                }
            });
        }
    }

    @Override
    public void onGetAdInfo(AdEntity adEntity) {
        try {
            Logger.i(("ad entity:") + (null == adEntity ? "null" : adEntity.toString()));
            curAdEntry = adEntity;
            if (mRootView != null) {
                mRootView.post(() -> setAdView(adEntity));
            }

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }


    @Override
    public void onGetActiveConfig(KeyboardPopBean.ActiveListBean activeBean) {
        try {
            curActiveBean = activeBean;
            setActiveView(activeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws an activity banner in the shared ad layout, using an image the presenter picks from
     * the bean's list, and counts a show at once. Both the layout and its bottom button lead to
     * onActiveClick.
     */
    private void setActiveView(final KeyboardPopBean.ActiveListBean activeBean) {
        View adLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_panggolin_ad, null);
        TextView tvTitle = adLayout.findViewById(R.id.tv_listitem_ad_title);
        TextView tvDesc = adLayout.findViewById(R.id.tv_listitem_ad_desc);
        NetImageView ivAd = adLayout.findViewById(R.id.img_ad);
        ImageView ivAdIcon = adLayout.findViewById(R.id.iv_ad_icon);
        ivAdIcon.setVisibility(View.GONE);
        LinearLayout bottomBtnLayout = adLayout.findViewById(R.id.bottomBtn);

        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText(activeBean.getTitle());

        ivAd.setVisibility(View.VISIBLE);
        moveView = (MoveView) adLayout.findViewById(R.id.moveView);
        // Starts a GameBll 1500 ms later from the measured size, instead of through setMoveView's
        // layout listener. Unlike setMoveView, it does not check gameBll first, so the field ends
        // up holding the newest instance.
        moveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i("MOVEVIEW", "setActiveView onGlobalLayout");
                int width = moveView.getMeasuredWidth();
                int height = moveView.getMeasuredHeight();
                Logger.i("MOVEVIEW", "setActiveView onGlobalLayout:" + width + " * " + height);
                if (width > 0 && height > 0) {
                    Logger.i("MOVEVIEW", "onGlobalLayout start ");
                    gameBll = new GameBll(width, height);
                    gameBll.setOnDisplayListener(moveView);
                    gameBll.start();
                }
            }
        }, 1500);


        adContainerWidget.setAdView(adLayout);
        tvDesc.setText(activeBean.getSubTitle());
        ivAd.display(mPresenter.getRandomImg(activeBean.getImageUrlList()));

        adLayout.setOnClickListener(v -> onActiveClick(activeBean));
        bottomBtnLayout.setOnClickListener(v -> onActiveClick(activeBean));

        mPresenter.countEvent(true, activeBean);
    }

    /**
     * Counts the click, routes to the banner URL and dismisses. With an empty URL,
     * jumpToMainWithUrl returns at once, but the dialog still closes.
     */
    private void onActiveClick(KeyboardPopBean.ActiveListBean activeBean) {
        try {
            String url = activeBean.getHtmlUrl();
            mPresenter.countEvent(false, activeBean);
            jumpToMainWithUrl(url, activeBean.getIsFullScreen());
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the main route first and the webview route only when the main route arrives. An
     * isFullScreen of "1" requests full screen; any other value, including null, does not.
     */
    private void jumpToMainWithUrl(final String url, final String isFullScreen) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ARouter.getInstance()
                .build("/main/index")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(mContext, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                ARouter.getInstance().build("/main/task/webview")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withString("key_h5_url", url)
                        .withBoolean("key_h5_is_fullscreen", "1".equals(isFullScreen))
                        .withString("title", "")
                        .navigation();
            }
        });
    }

    /**
     * Sets the bitmap and resizes ivAd to 261 dp wide with a 261:140 aspect, whatever the bitmap's
     * size. If 261 dp is 783 px, the height is 783 * 140 / 261 = 420 px. The bitmap and view sizes
     * are only logged.
     */
    private void adViewLayoutInvalidate(ImageView ivAd, Bitmap picBitmap, String imageUrl) {
        int picw = picBitmap.getWidth();
        int pich = picBitmap.getHeight();

        int width = DisplayUtil.dip2px(BaseApp.getContext(), 261.0f);
        ivAd.setImageBitmap(picBitmap);

        Logger.d("AdPopWin", " ad Bitmap ivW:" + picw + ";ivH:" + pich);
        Logger.d("AdPopWin", " ad image url:" + imageUrl);
        Logger.d("AdPopWin", " ad ImageView ivW:" + ivAd.getWidth() + ";ivH:" + ivAd.getHeight());

        ViewGroup.LayoutParams vfs = ivAd.getLayoutParams();
        vfs.width = width;
        vfs.height = (int) (width * 140 / 261.0f);
        ivAd.setLayoutParams(vfs);

    }

    /**
     * Chooses the filler by channel: 2 and 4 may render video, and every other channel uses the
     * image layout. Any Throwable is printed and swallowed, so setAdView still wires click
     * handling on a partly filled layout.
     */
    private void fillAd(final AdEntity adEntity, View adLayout) {

        try {
            if (adEntity.getAdChannel() == 2) {
                fillTTAdView(adEntity, adLayout);
            } else if (adEntity.getAdChannel() == 4) {
                fillBaiduAd(adEntity, adLayout);
            } else {
                setNormalAdView(adEntity, adLayout);
            }


        } catch (Throwable tr) {
            tr.printStackTrace();
        }

    }

    private void fillBaiduAd(final AdEntity adEntity, View adLayout) {
        SkyDexFeedNetworkResponse skyAdViewAgent = adEntity.getBaiduAdFeed();
        SkyDexFeedNetworkResponse.MaterialType materialType = skyAdViewAgent.getMaterialType();

        // VIDEO material renders through SkyNativeView; any other material type uses the image
        // layout.
        if (materialType == SkyDexFeedNetworkResponse.MaterialType.VIDEO) {
            fillBdVideo(adEntity, adLayout);
        } else {
            setNormalAdView(adEntity, adLayout);
        }
    }

    /**
     * Fills the text, starts the move animation and shows a SkyNativeView holding the feed item.
     * The feed item is rendered after its click listener is set.
     */
    private void fillBdVideo(final AdEntity adEntity, View adLayout) {
        SkyDexFeedNetworkResponse skyAdViewAgent = adEntity.getBaiduAdFeed();
        SkyNativeView skyNativeView = (SkyNativeView) adLayout.findViewById(R.id.container_bd_video);

        TextView tvAdTitle = adLayout.findViewById(R.id.tv_listitem_ad_title);
        tvAdTitle.setTextColor(Color.WHITE);
        TextView tvADDesc = adLayout.findViewById(R.id.tv_listitem_ad_desc);
        NetImageView ivAdIcon = adLayout.findViewById(R.id.iv_adChannellogo);
        moveView = adLayout.findViewById(R.id.moveView);
        // The channel logo comes from its URL when one is present, otherwise from the bitmap if
        // there is one, and otherwise stays as the layout has it. The video and image fillers use
        // the same rule.
        if (TextUtils.isEmpty(adEntity.getAdDspLogo())) {
            if (null != adEntity.getAdDspLogoBitmap()) {
                ivAdIcon.setImageBitmap(adEntity.getAdDspLogoBitmap());
            }
        } else {
            ivAdIcon.display(adEntity.getAdDspLogo());
        }

        adContainerWidget.setAdView(adLayout);
        tvAdTitle.setText(adEntity.getAdTitle());
        tvADDesc.setText(adEntity.getAdDescription());

        skyNativeView.setVisibility(View.VISIBLE);
        skyNativeView.setNativeItem(skyAdViewAgent);
        setMoveView();

        // This click path is in addition to the layout listener that setBaiduAdEvent adds
        // afterwards. Both count under channel 4, and adBusinessReport's 2 s window limits
        // repeats.
        skyNativeView.setNativeViewClickListener(v -> {
                    mPresenter.collectClickData(adEntity);
                    adBusinessReport(4);
                }


        );

        skyNativeView.render();


    }

    private void fillTTAdView(final AdEntity adEntity, View adLayout) {
        TTFeedAd ttFeedAd = adEntity.getCsjAdFeed();
        // 5: video image mode
        if (ttFeedAd.getImageMode() == 5) {
            setVideoAdView(adEntity, adLayout);
        } else {
            setNormalAdView(adEntity, adLayout);
        }
    }

    /**
     * Places the SDK's video view into fl_ad_video and hides the static image. onVideoLoad is the
     * only callback that reports, through collectCallbackData; the others only log. The layout is
     * attached and the move animation started last.
     */
    private void setVideoAdView(final AdEntity adEntity, View adLayout) {
        TTFeedAd ttFeedAd = adEntity.getCsjAdFeed();
        FrameLayout flVideo = adLayout.findViewById(R.id.fl_ad_video);
        NetImageView ivAd = adLayout.findViewById(R.id.img_ad);
        TextView tvTitle = adLayout.findViewById(R.id.tv_listitem_ad_title);
        tvTitle.setTextColor(Color.WHITE);
        NetImageView ivAdIcon = adLayout.findViewById(R.id.iv_adChannellogo);
        TextView tvDesc = adLayout.findViewById(R.id.tv_listitem_ad_desc);
        moveView = adLayout.findViewById(R.id.moveView);
        //获取视频视图
        View videoView = ttFeedAd.getAdView();
        //设置视频广告容器中可见
        flVideo.setVisibility(View.VISIBLE);
        ivAd.setVisibility(View.GONE);
        //将视频视图添加到视频容器中
        flVideo.addView(videoView);
        //设置标题
        tvTitle.setText(adEntity.getAdTitle());
        //设置描述
        tvDesc.setText(adEntity.getAdDescription());
        //设置广告图标
        if (TextUtils.isEmpty(adEntity.getAdDspLogo())) {
            if (adEntity.getAdDspLogoBitmap() != null) {
                ivAdIcon.setImageBitmap(adEntity.getAdDspLogoBitmap());
            }
        } else {
            ivAdIcon.display(adEntity.getAdDspLogo());
        }

        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                Logger.d("setVideoAdView", "onVideoLoad");

                if (null != mPresenter) {
                    mPresenter.collectCallbackData(adEntity);
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                //视图播放失败时回调
                Logger.d("setVideoAdView", "onVideoError i = " + errorCode + " i1" + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd view) {
                Logger.d("setVideoAdView", "onVideoAdStartPlay");

            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                //视频暂停回调
                Logger.d("setVideoAdView", "onVideoAdPaused");
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                //视频继续播放回调
                Logger.d("setVideoAdView", "onVideoAdContinuePlay");

            }

            @Override
            public void onProgressUpdate(long l, long total) {
                Logger.d("setVideoAdView", "onProgressUpdate");
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                //视频播放结束回调
                Logger.d("setVideoAdView", "onVideoAdComplete");
            }
        });

        adContainerWidget.setAdView(adLayout);
        setMoveView();
    }

    /**
     * Fills the title, description, first image and channel logo, after attaching the layout. An
     * empty image list throws at get(0), and fillAd catches it, so the logo and the show count are
     * skipped.
     */
    private void setNormalAdView(final AdEntity adEntity, View adLayout) {
        TextView tvAdTitle = adLayout.findViewById(R.id.tv_listitem_ad_title);
        tvAdTitle.setTextColor(Color.WHITE);
        TextView tvADDesc = adLayout.findViewById(R.id.tv_listitem_ad_desc);
        NetImageView ivAdIcon = adLayout.findViewById(R.id.iv_adChannellogo);
        NetImageView ivAd = adLayout.findViewById(R.id.img_ad);
        moveView = adLayout.findViewById(R.id.moveView);
        setMoveView();
        adContainerWidget.setAdView(adLayout);

        tvAdTitle.setText(adEntity.getAdTitle());
        tvADDesc.setText(adEntity.getAdDescription());
        ivAd.display((String) adEntity.getImageLis().get(0));
        ivAd.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(adEntity.getAdDspLogo())) {
            if (null != adEntity.getAdDspLogoBitmap()) {
                ivAdIcon.setImageBitmap(adEntity.getAdDspLogoBitmap());
            }
        } else {
            ivAdIcon.display(adEntity.getAdDspLogo());
        }
        trackData("1");
    }

    /**
     * Records one show count.
     */
    private void trackData(String adChannelId) {
        CountUtil.doShow(BaseApp.getContext(), 9, 65);
    }

    /**
     * Draws the bundled fallback for taskInfo.adPositionId. If no resource exists, it returns
     * before touching the container, so whatever was there stays. Taps on the layout or its bottom
     * button go to onDefaultAdClick.
     */
    private void showDefaultAd() {
        View adLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_panggolin_ad, null);
        NetImageView ivAd = adLayout.findViewById(R.id.img_ad);
        TextView tvTitle = adLayout.findViewById(R.id.tv_listitem_ad_title);
        tvTitle.setTextColor(Color.WHITE);
        LinearLayout bottomBtnLayout = adLayout.findViewById(R.id.bottomBtn);

        AdDefaultResHelper adResHelper = new AdDefaultResHelper();
        AdResBean resBean = adResHelper.loadDefaultRes(taskInfo.adPositionId);
        if (null == resBean) return;
        tvTitle.setText(resBean.getTitle());
        ivAd.display(resBean.getImgUrl());
        AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 1, "show", resBean.getTitle(), resBean.getJumpUrl());

        adLayout.setOnClickListener(v -> onDefaultAdClick(resBean, adResHelper));
        bottomBtnLayout.setOnClickListener(view -> adLayout.performClick());
        moveView = adLayout.findViewById(R.id.moveView);
        setMoveView();
        adContainerWidget.setAdView(adLayout);
    }

    private void onDefaultAdClick(AdResBean resBean, AdDefaultResHelper adResHelper) {
        // Collects the click, lets the helper follow the resource's jump with an empty arrival
        // callback, and dismisses at once without waiting.
        if (resBean != null && adResHelper != null) {
            AdCollectUtils.collectDefAdEvent(taskInfo.adPositionId, 1, "click", resBean.getTitle(), resBean.getJumpUrl());
            adResHelper.handleClick(resBean, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                }
            });
            dismiss();
        }
    }

    /**
     * Collects the task data that the dialog reads in onCreate. Values that are never set stay
     * null or 0.
     */
    public static class Builder {
        private Context context;
        private TaskInfo taskInfo;
        private PackageReceiveBean packageReceiveBean;
        private int goldTaskType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTaskInfo(TaskInfo taskInfo) {
            this.taskInfo = taskInfo;
            return this;
        }

        public Builder setPackage(PackageReceiveBean packageReceiveBean) {
            this.packageReceiveBean = packageReceiveBean;
            return this;
        }

        public Builder setGoldTaskType(int goldTaskType) {
            this.goldTaskType = goldTaskType;
            return this;
        }

        /**
         * rootView must be attached to a window, because its token makes this an
         * application-attached dialog over that window. requestWindowFeature runs before any
         * content is set, which happens later in onCreate.
         */
        public KeyboardGoldDialog create(View rootView) {
            KeyboardGoldDialog dialog = new KeyboardGoldDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                params.token = rootView.getWindowToken();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.bg_gold_trans)));
                window.setAttributes(params);
                // On a focusable window, FLAG_ALT_FOCUSABLE_IM tells the system the window need
                // not interact with the input method, so the dialog can sit over an open keyboard.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(false);
            // Assigned directly after construction and before the dialog is shown, which is when
            // onCreate reads them.
            dialog.taskInfo = this.taskInfo;
            dialog.packageReceiveBean = this.packageReceiveBean;
            dialog.goldTaskType = this.goldTaskType;
            return dialog;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mPresenter) {
            mPresenter.detachView();
        }

        if (gameBll != null) {
            gameBll.stop();
        }

        if (coinAnimator != null) {
            coinAnimator.cancel();
        }

        try {
            if (30 == goldTaskType) {
                HashMap<String, String> map = new HashMap<>();
                if (null != packageReceiveBean) {
                    map.put("times", "" + packageReceiveBean.doubleNum);
                }
                CountUtil.doClose(BaseApp.getContext(), 9, 920, map);
            } else {
                CountUtil.doClose(BaseApp.getContext(), 9, 635);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * EventBus subscriber on the main thread. Any OnSoftVisibleEvent closes the popup without an
     * isShowing check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        dismiss();
    }

    /**
     * Main-thread subscriber that closes the popup on a GdtAdCloseEvent if it is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(GdtAdCloseEvent event) {
        if (isShowing()) {
            dismiss();
        }
    }



}
