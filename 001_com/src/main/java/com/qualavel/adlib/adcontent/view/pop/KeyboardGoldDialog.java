/*
 * Shows a full-screen reward pop-up attached to a host view's window, reporting a coin reward and
 * its follow-up actions. The Builder sets the task, the optional red packet and the gold task type
 * before the dialog is shown. On create, the dialog attaches a KeyboardGoldPresenter, inflates its
 * layout, hands the presenter those values and asks it for coin data keyed by the task's ticket.
 * The presenter answers through the IKeyboardGoldView callbacks, and each callback swaps which
 * sections are visible: the loader, the reward block, the cap or error block, an active card or a
 * pop ad. Every dismiss detaches the presenter and sends a close count event.
 */
package com.qualavel.adlib.adcontent.view.pop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcontent.presenter.KeyboardGoldPresenter;
import com.qualavel.adlib.widget.AdContainerWidget;
import com.qualavel.adlib.widget.AdPopView;

import common.biz.home.HomeEvents;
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
import common.support.utils.NumberTypefaceHelper;
import common.support.utils.OSUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.widget.moveview.GameBll;
import common.support.widget.moveview.RoundMoveView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each show* callback first hides the loader rlayoutLoad and then reveals the section it needs, so
 * the loader stays visible until the presenter answers.
 */
public class KeyboardGoldDialog extends BaseDialog implements IKeyboardGoldView {

    private TextView tvGinbiMoney;
    private ImageView imageCoin;
    Button btninbiDouble;
    private KeyboardGoldPresenter mPresenter;
    private View mRootView;
    private View viewContent;
    private RelativeLayout relayGoldDouble;
    private RelativeLayout rlayoutLoad;
    private TextView tvBalance;
    protected ImageView iv_close;
    private TextView tvToMoney;
    private TextView tvGoldLable;
    private Button btnMakeMoreMoney;
    private LinearLayout llyNoGold;
    private TextView tvTitle;
    private Context mContext;
    /**
     * Multiplier taken from data.times; it is shown in the double badge and sent as goldFactor and
     * returnFactor when the doubling ad is opened.
     */
    private int coinTimes;
    private RoundMoveView moveView;
    private GameBll gameBll;
    private TextView tvJinbi;
    private ImageView imgIcon;
    private ImageView imgBg;
    private LinearLayout countDoubleLayout;
    private TextView tvCoinDCount;
    /**
     * Set by Builder.create and read in initView for its ticket, so it must be non-null before the
     * dialog is first shown.
     */
    private TaskInfo taskInfo;
    /**
     * When non-null, the reward is a red packet, and coinDouble switches to task type 30 and the
     * super ad position.
     */
    private PackageReceiveBean packageReceiveBean;
    private RelativeLayout btnDoubleLayout;
    private AdContainerWidget adContainer;
    private Button btnMakeMoreMoneyDouble;
    private RelativeLayout rlGoldAnim;
    /**
     * The value 30 selects the red-packet count events; 0, 7 and 8 select the "extra reward" label
     * and their own ad report codes.
     */
    private int goldTaskType;

    /**
     * Private, so instances come only from Builder.create, which fills the task fields the setup
     * needs.
     */
    private KeyboardGoldDialog(Context context) {
        super(context, R.style.KeyboardDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initPresenter();
        initView();
    }

    /**
     * The presenter is attached before initView runs, because initView calls into it straight
     * after inflating.
     */
    private void initPresenter() {
        mPresenter = new KeyboardGoldPresenter();
        mPresenter.attachView(this);
    }

    private void initView() {
        // The layout is inflated without a parent and then installed as the dialog content, so the
        // root layout params come from the window.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_gold, null);
        rlayoutLoad = mRootView.findViewById(R.id.rlayoutLoad);
        relayGoldDouble = mRootView.findViewById(R.id.rl_double_layout);
        btnDoubleLayout = mRootView.findViewById(R.id.btninbiDoubleLayout);
        btnMakeMoreMoneyDouble = mRootView.findViewById(R.id.btnMakeMoreMoney);
        llyNoGold = mRootView.findViewById(R.id.ll_coin_no);
        rlGoldAnim = mRootView.findViewById(R.id.rl_gold_anim);
        imgIcon = mRootView.findViewById(R.id.ivJinBi);
        imgBg = mRootView.findViewById(R.id.img_coin_bg);
        adContainer = mRootView.findViewById(R.id.adContainer);
        viewContent = mRootView.findViewById(R.id.view_content);
        // The content view must be set before any show* callback runs, because adjustLayout looks
        // up llyGoldContent through the dialog itself.
        this.setContentView(mRootView);
        initGoldView();
        // The presenter gets the type, task and red packet before the coin request, and the
        // request's result comes back through one of the show* callbacks below.
        mPresenter.initAdCoinPresenter(goldTaskType, taskInfo, packageReceiveBean);
        mPresenter.getCoinData(taskInfo.ticket);
        // Starts loading the keyboard pop configuration; checkKeyboardConfig then lets the
        // presenter choose between onGetActiveConfig and onShowPopAd.
        ConfigHelper.requestKeyboardPopConfig(mContext);
        setLayoutFullScreen();
        mPresenter.checkKeyboardConfig();
        countRedPacketEvent();
    }

    /**
     * Sends a show event only for type 30, adding "times" with the red packet's double count when
     * a packet is present; other types send nothing here.
     */
    private void countRedPacketEvent() {
        if (30 == goldTaskType) {
            HashMap<String, String> eventMap = new HashMap<>();
            if (packageReceiveBean != null) {
                eventMap.put("times", packageReceiveBean.doubleNum + "");
            }
            CountUtil.doShow(BaseApp.getContext(), 9, 918, eventMap);
        }
    }

    /**
     * Stretches the window to match the screen in both directions after the content is set; it
     * does nothing if the dialog has no window.
     */
    private void setLayoutFullScreen() {
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void initGoldView() {
        btninbiDouble = mRootView.findViewById(R.id.btninbiDouble);
        tvGinbiMoney = mRootView.findViewById(R.id.tvGinbiMoney);
        // If the number typeface cannot be loaded, the money text keeps its default font.
        Typeface typeface = NumberTypefaceHelper.getTypeface(BaseApp.getContext());
        if(typeface != null){
            tvGinbiMoney.setTypeface(typeface);
        }
        tvJinbi = mRootView.findViewById(R.id.tv_jinbi);
        tvBalance = mRootView.findViewById(R.id.tvBalance);
        tvToMoney = mRootView.findViewById(R.id.tvToMoney);
        tvGoldLable = mRootView.findViewById(R.id.tvGoldLable);
        countDoubleLayout = mRootView.findViewById(R.id.countDoubleLayout);
        tvCoinDCount = mRootView.findViewById(R.id.tvCointDCount);
        iv_close = mRootView.findViewById(R.id.iv_close);
        // This is the same view as imgBg, since both are looked up from img_coin_bg.
        imageCoin = mRootView.findViewById(R.id.img_coin_bg);
        btnMakeMoreMoney = mRootView.findViewById(R.id.btnMakeMoreMoneyNo);
        tvTitle = mRootView.findViewById(R.id.tvTitle);
        // Closing posts RefreshMainDataEvent before dismissing, so that listeners can reload the
        // main data.
        iv_close.setOnClickListener(v -> {
            // 通知刷新主页数据
            postEventData();
            if (this.isShowing()) {
                this.dismiss();
            }
        });
    }

    private void startCoinAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageCoin, "rotation", 0, 360);
        //设置动画时长
        animator.setDuration(3000);
        //设置重放样式
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        // 设置模式-值为任何非负数,表示重复的次数,ValueAnimator.INFINITE表示无线循环
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    private void postEventData() {
        EventBus.getDefault().post(new RefreshMainDataEvent());
    }

    /**
     * Opens the main index with ads turned off and a new-task flag. The route depends on the host
     * context: an activity context navigates with itself, while an input-method context on Xiaomi
     * without background-start permission adds is_route_intercept=true. After routing, it asks the
     * home screen to switch to the makeMoney tab and closes the dialog.
     */
    private void jumpToMoreMakeMoneyTask() {
        if (mContext instanceof BaseActivity){
            ARouter.getInstance().build("/main/index")
                    .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(mContext);
        } else if (mContext instanceof InputMethodService){
            if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(mContext)){
                ARouter.getInstance().build("/main/index")
                        .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                        .withBoolean("is_route_intercept", true)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            } else {
                ARouter.getInstance().build("/main/index")
                        .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }
        } else {
            ARouter.getInstance().build("/main/index")
                    .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
        HomeEvents.TabSwitchEvent.send("makeMoney", true);
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Opens the main screen through an implicit intent on the app's own URI, passing
     * has_keyboard_icon_config=true. It uses the new-task flag because the dialog's context need
     * not be an activity, then switches to the makeMoney tab and closes.
     */
    private void jumpToMakeMoneyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_keyboard_icon_config", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setData(Uri.parse("qualavel://app/main"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        HomeEvents.TabSwitchEvent.send("makeMoney", true);
        CountUtil.doClick(9, 1296);
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Builds a new TaskInfo for the doubling ad and copies only eventId and taskId from the
     * dialog's task, so the original task stays unchanged. It defaults to task type 7 at position
     * key_coin_2. A red packet switches this to type 30 at key_super_coin_2 and carries the
     * packet's doubleNum.
     */
    private void coinDouble(String ticket) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.adPositionId = "key_coin_2";
        taskInfo.isGoldDouble = true;
        if (packageReceiveBean != null) {
            taskInfo.isRedPackage = true;
        }
        taskInfo.eventId = this.taskInfo.eventId;
        taskInfo.taskId = this.taskInfo.taskId;
        taskInfo.ticket = ticket;
        int taskType = 7;
        if (packageReceiveBean != null) {
            taskType = 30;
            taskInfo.doubleNum = packageReceiveBean.doubleNum;
            taskInfo.adPositionId = "key_super_coin_2";
        }
        // The ad is requested first, and the dialog closes right after, whether or not the ad has
        // finished loading.
        AdSdkManager.getInstance().showAdV2(2, taskType, taskInfo, null, null);
        // Only the plain coin flow logs this click. For example, coinTimes 3 gives btn=0,
        // goldFactor=3 and returnFactor=3.
        if (packageReceiveBean == null) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("btn", "0");
            eventMap.put("goldFactor", String.valueOf(coinTimes));
            eventMap.put("returnFactor", String.valueOf(coinTimes));
            CountUtil.doClick(BaseApp.getContext(), 8, 66, eventMap);
        }
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void displayWithdrawDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {

    }

    /**
     * Shows the reward with a doubling option. The balance line is built from two parts: a balance
     * of 5000 gives the text " 5000 = ", then CoinHelper's money value for 5000 followed by 元.
     */
    @Override
    public void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, final String ticket) {
        adjustLayout(false);
        rlayoutLoad.setVisibility(View.GONE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        viewContent.setVisibility(View.VISIBLE);
        // The close button appears only 2 seconds after the reward is shown.
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        String coinTag = " " + data.balance + " = ";
        String money = CoinHelper.coinConvertToMoney(data.balance) + "元";
        tvGinbiMoney.setText(String.valueOf(data.coin));
        tvBalance.setText(coinTag);
        tvToMoney.setText(money);
        coinTimes = data.times;
        tvGoldLable.setText("恭喜获得奖励");
        countDoubleLayout.setVisibility(View.VISIBLE);
        AnimationUtils.startShakeByViewAnim(countDoubleLayout);
        tvCoinDCount.setText(String.valueOf(coinTimes));
        // The click captures this response's ticket, so the doubling request is tied to the reward
        // being displayed.
        btninbiDouble.setOnClickListener(v -> coinDouble(ticket));
    }

    /**
     * Works like showAdDialogDouble, except that a times value of 0 hides the double badge and
     * skips its shake and count text.
     */
    @Override
    public void showAdDialogDoubleSpeedCard(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, final String ticket, List<? extends CardData> itemDatas) {
        adjustLayout(false);
        rlayoutLoad.setVisibility(View.GONE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        viewContent.setVisibility(View.VISIBLE);
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        String coinTag = " " + data.balance + " = ";
        String money = CoinHelper.coinConvertToMoney(data.balance) + "元";
        tvBalance.setText(coinTag);
        tvToMoney.setText(money);
        coinTimes = data.times;
        tvGoldLable.setText("恭喜获得奖励");
        countDoubleLayout.setVisibility(coinTimes == 0 ? View.GONE : View.VISIBLE);
        if (coinTimes > 0) {
            AnimationUtils.startShakeByViewAnim(countDoubleLayout);
            tvCoinDCount.setText(String.valueOf(coinTimes));
        }
        btninbiDouble.setOnClickListener(v -> {
            // The button is disabled before the ad request, so repeated taps cannot open a second
            // doubling ad before the dialog closes.
            btninbiDouble.setEnabled(false);
            try {
                coinDouble(ticket);
                btninbiDouble.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        tvGinbiMoney.setText(String.valueOf(data.coin));
    }


    /**
     * Shows the reward with no double badge and no new button listener. Types 0, 7 and 8 read
     * "恭喜获得额外奖励", and every other type reads "恭喜获得奖励".
     */
    @Override
    public void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
        adjustLayout(false);
        rlayoutLoad.setVisibility(View.GONE);
        viewContent.setVisibility(View.VISIBLE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        tvGinbiMoney.setText(String.valueOf(data.coin));
        String coinTag = " " + data.balance + " = ";
        String money = CoinHelper.coinConvertToMoney(data.balance) + "元";
        tvBalance.setText(coinTag);
        tvToMoney.setText(money);
        tvGoldLable.setText(goldTaskType == 0 ||
                goldTaskType == 7 || goldTaskType == 8 ?
                "恭喜获得额外奖励" : "恭喜获得奖励");
    }

    /**
     * Shows a red-packet result. A receiveResult of 1 means the coins were granted, and the button
     * then offers doubling. Any other value shows "时间还未到", hides the coin unit and the badge, and
     * turns the button into a link to more rewards.
     */
    @Override
    public void showRedPackage(PackageReceiveBean packageBean) {
        adjustLayout(false);
        rlayoutLoad.setVisibility(View.GONE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        viewContent.setVisibility(View.VISIBLE);
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        String coinTag = " " + packageBean.balance + " = ";
        String money = CoinHelper.coinConvertToMoney(packageBean.balance) + "元";
        if (packageBean != null) {
            int double_count = packageBean.doubleNum;
            tvCoinDCount.setText(String.valueOf(double_count));
        }
        AnimationUtils.startShakeByViewAnim(countDoubleLayout);
        if (packageBean.receiveResult == 1) {
            tvGinbiMoney.setText(String.valueOf(packageBean.coin));
            tvGoldLable.setText("恭喜获得");
            btninbiDouble.setText("金币翻倍");
            countDoubleLayout.setVisibility(View.VISIBLE);
        } else {
            tvGoldLable.setText("时间还未到");
            tvJinbi.setVisibility(View.GONE);
            btninbiDouble.setText("获取更多奖励");
            countDoubleLayout.setVisibility(View.GONE);
        }
        tvBalance.setText(coinTag);
        tvToMoney.setText(money);
        // On click, a granted packet opens the doubling ad with the packet's own ticket and logs
        // 919. Otherwise the click logs 921 and opens the main index, switching to the makeMoney
        // tab once the route arrives.
        btninbiDouble.setOnClickListener(v -> {
            HashMap<String, String> eventMap = new HashMap<>();
            if (packageBean != null) {
                eventMap.put("times", packageBean.doubleNum + "");
            }
            if (packageBean.receiveResult == 1) {
                coinDouble(packageBean.ticket);
                CountUtil.doClick(BaseApp.getContext(), 9, 919, eventMap);
            } else {
                CountUtil.doClick(BaseApp.getContext(), 9, 921, eventMap);
                ARouter.getInstance().build("/main/index")
                        .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation(BaseApp.getContext(), new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                HomeEvents.TabSwitchEvent.send("makeMoney", true);
                            }
                        });
            }
        });

    }

    /**
     * Shows the daily coin cap state: the reward block is hidden, the error icon is shown, the
     * action button is hidden and a show event is logged.
     */
    @Override
    public void showGoldCapDialog() {
        adjustLayout(true);
        rlayoutLoad.setVisibility(View.GONE);
        llyNoGold.setVisibility(View.VISIBLE);
        relayGoldDouble.setVisibility(View.GONE);
        rlGoldAnim.setVisibility(View.VISIBLE);
        imgBg.setVisibility(View.GONE);
        imgIcon.setImageResource(R.mipmap.gold_error_bg);
        viewContent.setVisibility(View.VISIBLE);
        tvTitle.setText("今日金币获取已达上限");
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        btnMakeMoreMoney.setVisibility(View.GONE);
        CountUtil.doShow(9, 99);
    }

    /**
     * Uses the same cap layout as showGoldCapDialog, but for the typing cap, and keeps a button
     * that leads to more earning tasks.
     */
    @Override
    public void showTypingGoldCapDialog() {
        adjustLayout(true);
        rlayoutLoad.setVisibility(View.GONE);
        llyNoGold.setVisibility(View.VISIBLE);
        relayGoldDouble.setVisibility(View.GONE);
        rlGoldAnim.setVisibility(View.VISIBLE);
        imgBg.setVisibility(View.GONE);
        imgIcon.setImageResource(R.mipmap.gold_error_bg);
        viewContent.setVisibility(View.VISIBLE);
        tvTitle.setText("今日打字金币获取已达上限");
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        btnMakeMoreMoney.setText("完成任务获取更多金币");
        btnMakeMoreMoney.setOnClickListener((v) -> jumpToMoreMakeMoneyTask());
        btnMakeMoreMoney.setVisibility(View.VISIBLE);
        CountUtil.doShow(9, 99);
    }

    /**
     * Uses the same error layout as the cap states, but keeps the layout's default title and logs
     * no show event.
     */
    @Override
    public void showNoEventIdDialog() {
        adjustLayout(true);
        rlayoutLoad.setVisibility(View.GONE);
        llyNoGold.setVisibility(View.VISIBLE);
        viewContent.setVisibility(View.VISIBLE);
        relayGoldDouble.setVisibility(View.GONE);
        rlGoldAnim.setVisibility(View.VISIBLE);
        imgBg.setVisibility(View.GONE);
        imgIcon.setImageResource(R.mipmap.gold_error_bg);
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        btnMakeMoreMoney.setOnClickListener((v) -> jumpToMoreMakeMoneyTask());
        btnMakeMoreMoney.setVisibility(View.VISIBLE);
    }

    /**
     * Positions the content for the two layouts. With hasPop true (the error states), the content
     * sits 65dp down, the close button 70dp down, and the icon uses wrap content (-2). With hasPop
     * false, they sit at 35dp and 40dp and the icon is fixed at 113x73dp. Both looked-up parents
     * must be RelativeLayouts, because the layout params are cast to that type.
     */
    private void adjustLayout(boolean hasPop) {
        int marginTop = DisplayUtil.dip2px(hasPop ? 65f : 35f);
        int marginCloseTop = DisplayUtil.dip2px(hasPop ? 70f : 40f);
        LinearLayout llContent = findViewById(R.id.llyGoldContent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        params.setMargins(0, marginTop, 0, 0);
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) iv_close.getLayoutParams();
        closeParams.setMargins(0, marginCloseTop, DisplayUtil.dip2px(12f), 0);
        imgIcon.getLayoutParams().width = hasPop ? -2 : DisplayUtil.dip2px(113);
        imgIcon.getLayoutParams().height = !hasPop ? DisplayUtil.dip2px(73) : -2;
    }

    /**
     * Shows the message, tells any global ad listener that the ad closed, and dismisses after 200
     * ms so that the toast is posted first.
     */
    @Override
    public void showErrorMessage(String msg) {
        ToastUtils.showCustomToast(mContext, msg);
        rlayoutLoad.setVisibility(View.GONE);
        if (AdFactory.getInstance().adListener != null) {
            AdFactory.getInstance().adListener.OnAdClosed();
        }
        rlayoutLoad.postDelayed(() -> {
            if (this.isShowing()) {
                this.dismiss();
            }
        }, 200);
    }

    /**
     * A second call within 2 seconds is ignored. Types 0, 7 and 8 log 8/71 when doubling and 9/68
     * otherwise, and other types log 8/74. For example, type 7 without doubling logs 9/68. The
     * dialog then closes after 200 ms.
     */
    @Override
    public void adBusinessReport() {
        if (TimeUtils.isFastClick_2s()) {
            return;
        }
        if (goldTaskType == 0 ||
                goldTaskType == 7 || goldTaskType == 8) {
            if (taskInfo.isGoldDouble) {
                CountUtil.doCount(BaseApp.getContext(), 8, 71);
            } else {
                CountUtil.doCount(BaseApp.getContext(), 9, 68);
            }
        } else {
            CountUtil.doCount(BaseApp.getContext(), 8, 74);
        }
        rlayoutLoad.postDelayed(() -> {
            if (this.isShowing()) {
                this.dismiss();
            }
        }, 200);
    }

    /**
     * If building the active card fails, the error is printed and the dialog stays as it is.
     */
    @Override
    public void onGetActiveConfig(KeyboardPopBean.ActiveListBean activeListBean) {
        try {
            setActiveView(activeListBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a pop ad at the task's ad position. A click on it reports through adBusinessReport,
     * which also closes the dialog.
     */
    @Override
    public void onShowPopAd() {
        AdPopView adPopView = new AdPopView(mContext);
        adPopView.loadAd(taskInfo.adPositionId);
        adPopView.setOnAdClickListener(this::adBusinessReport);
        adContainer.addView(adPopView);
        CountUtil.doShow(BaseApp.getContext(), 9, 65);
    }

    /**
     * Shows an ad task reward. It does not call adjustLayout, so the layout keeps whatever margins
     * it had. The double button is made INVISIBLE, so it still takes up space, and in its place a
     * button to the make-money page is shown.
     */
    @Override
    public void showADTaskGold(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
        rlayoutLoad.setVisibility(View.GONE);
        viewContent.setVisibility(View.VISIBLE);
        relayGoldDouble.setVisibility(View.VISIBLE);
        btnDoubleLayout.setVisibility(View.INVISIBLE);
        btnMakeMoreMoneyDouble.setOnClickListener((v) -> jumpToMakeMoneyPage());
        btnMakeMoreMoneyDouble.setVisibility(View.VISIBLE);
        iv_close.postDelayed(() -> iv_close.setVisibility(View.VISIBLE), 2000);
        tvGinbiMoney.setText(String.valueOf(data.coin));
        String coinTag = " " + data.balance + " = ";
        String money = CoinHelper.coinConvertToMoney(data.balance) + "元";
        tvBalance.setText(coinTag);
        tvToMoney.setText(money);
        tvGoldLable.setText("恭喜获得额外奖励");
        CountUtil.doShow(9, 1295);
    }

    /**
     * Builds an activity card in the ad container from the config: title, subtitle and one image
     * that the presenter picks from the URL list. Both the card and its bottom bar open the
     * activity, and an exposure count is sent as soon as the card is built.
     */
    private void setActiveView(KeyboardPopBean.ActiveListBean activeListBean) {
        View acView = LayoutInflater.from(mContext).inflate(R.layout.layout_panggolin_ad, null);
        TextView tvTitle = acView.findViewById(R.id.tv_listitem_ad_title);
        TextView tvContent = acView.findViewById(R.id.tv_listitem_ad_desc);
        NetImageView netImageView = acView.findViewById(R.id.img_ad);
        View imgV = acView.findViewById(R.id.iv_ad_icon);
        imgV.setVisibility(View.GONE);
        LinearLayout lyBottom = acView.findViewById(R.id.bottomBtn);
        lyBottom.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText(activeListBean.getTitle());
        netImageView.setVisibility(View.VISIBLE);
        moveView = acView.findViewById(R.id.moveView);
        adContainer.setAdView(acView);
        tvContent.setText(activeListBean.getSubTitle());
        netImageView.display(mPresenter.getRandomImg(activeListBean.getImageUrlList()));
        acView.setOnClickListener((v) -> onActiveClick(activeListBean));
        lyBottom.setOnClickListener((v) -> onActiveClick(activeListBean));
        // 曝光上报
        mPresenter.countEvent(true, activeListBean);
    }

    /**
     * Logs the click before navigating. Any exception is printed, and when it occurs before the
     * dismiss, the dialog stays open.
     */
    private void onActiveClick(KeyboardPopBean.ActiveListBean activeListBean) {
        try {
            String url = activeListBean.getHtmlUrl();
            mPresenter.countEvent(false, activeListBean);
            jumpToMainWithUrl(url, activeListBean.getIsFullScreen());
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty URL does nothing. Otherwise the main index opens first, and only on arrival the web
     * view opens. The full-screen flag is true only for the exact string "1", so "0" or null give
     * false.
     */
    private void jumpToMainWithUrl(String url, String fullScreen) {
        if (StringUtils.isEmpty(url)) return;
        ARouter.getInstance().build("/main/index")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(mContext, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        ARouter.getInstance().build("/combusiness/webview")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("key_h5_url", url)
                                .withBoolean("key_h5_is_fullscreen", "1".equals(fullScreen))
                                .withString("title", "")
                                .navigation();
                    }
                });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Cleans up when the window goes away even without a dismiss call; dismiss runs the same
     * steps.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (gameBll != null) {
            gameBll.stop();
        }
    }

    /**
     * Every dismiss call detaches the presenter and sends a close event, on top of the standard
     * dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (gameBll != null) {
            gameBll.stop();
        }
        countRedPacketCloseEvent();
    }

    /**
     * Type 30 logs close 920, with "times" when a packet is present; every other type logs 635.
     * Any exception is printed and ignored.
     */
    private void countRedPacketCloseEvent() {
        try {
            if (30 == goldTaskType) {
                HashMap<String, String> eventMap = new HashMap<>();
                if (packageReceiveBean != null) {
                    eventMap.put("times", packageReceiveBean.doubleNum + "");
                }
                CountUtil.doClose(BaseApp.getContext(), 9, 920, eventMap);
            } else {
                CountUtil.doClose(BaseApp.getContext(), 9, 635);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A soft-keyboard visibility event closes the dialog on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        this.dismiss();
    }

    /**
     * A GDT ad close event closes the dialog if it is still showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(GdtAdCloseEvent event) {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Gathers the task, the red packet and the type, and create copies them into a new dialog
     * before it is shown.
     */
    public static class Builder {
        private Context context;
        private TaskInfo taskInfo;
        private PackageReceiveBean packageReceiveBean;
        private int goldTaskType;

        public Builder(Context context) {
            // Holds the application context from BaseApp, and this is the context the dialog is
            // built with.
            this.context = BaseApp.getContext();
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
         * The view must be attached to a window, because its window token becomes the parent token
         * for the attached-dialog window type. requestWindowFeature runs here, before onCreate
         * sets the content, which is the order Android requires.
         */
        public KeyboardGoldDialog create(View view) {

            final KeyboardGoldDialog keyboardDialog = new KeyboardGoldDialog(context);
            keyboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 获取窗口
            Window window = keyboardDialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                // 将此设置为主窗口临时子窗口的对接到此窗口的标记
                params.token = view.getWindowToken();
                // 全屏显示
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.bg_gold_trans)));
                window.setAttributes(params);
                // FLAG_ALT_FOCUSABLE_IM, set on a focusable window, makes the dialog behave as if
                // it does not need to interact with the current input method.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // A touch outside the dialog does not close it, so only the close button, routing, or
            // events close it.
            keyboardDialog.setCanceledOnTouchOutside(false);
            // These fields are assigned before show, so they are in place when onCreate reads
            // them.
            keyboardDialog.taskInfo = taskInfo;
            keyboardDialog.packageReceiveBean = packageReceiveBean;
            keyboardDialog.goldTaskType = goldTaskType;
            return keyboardDialog;
        }
    }
}
