/*
 * Runs a full-screen activity with no enter or exit animation. It starts on a loading layout, asks
 * an AdCoinPresenter for the reward result of a task, and turns the presenter's answer into one of
 * several NiceDialog pop-ups. initData reads the task type and TaskInfo from the intent and starts
 * the request. The presenter then calls one IAdPopView method, which hides llLoad, binds that
 * dialog's views into the shared protected fields and calls displayAd to place an AdPopView in
 * adContainerWidget. Close, button and ad-click paths record counts, notify AdFactory's listener
 * when one is bound, and finish; onStop finishes too.
 */
package com.qualavel.adlib.adcontent.view.pop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcontent.presenter.AdCoinPresenter;
import com.qualavel.adlib.widget.AdContainerWidget;
import com.qualavel.adlib.widget.AdPopView;

import common.SizeLabel;
import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.constant.ConstantLib;
import common.support.helper.ProcessKVHelper;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.TaskInfo;
import common.support.model.event.MainEnterViewEvent;
import common.support.model.event.MainFinishEvent;
import common.support.model.redpackage.PackageDoubleBean;
import common.support.net.CoinHelper;
import common.support.route.ARouterManager;
import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.NumberTypefaceHelper;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as the view for its own AdCoinPresenter. Every presenter callback must hide llLoad
 * itself, because nothing else removes the loading layout.
 */
public class AdPopBaseActivity extends BaseMvpActivity<IAdPopView, AdCoinPresenter> implements IAdPopView {
    public final static String ACTION_INTENT_AD = "com.qjp.ime.intent.popad";

    public final static String FAST_ACTION_AD = "com.qjp.fast.intent.popad";

    /**
     * Each dialog's convertView reassigns this to that layout's container, and displayAd adds into
     * whatever it holds at that moment, so it must be bound before displayAd runs.
     */
    protected AdContainerWidget adContainerWidget;//大部分广告位用这个

    /**
     * These view fields, like those below except llLoad, point into the most recently bound dialog
     * layout, not into the activity's own content view.
     */
    protected Button btninbiDouble, btnMakeMoreMoney;

    protected ImageView ivJinBi;

    protected ImageView imgCoinBg;

    /**
     * Comes from the POP_PAGE_ACTION intent extra and defaults to 0. Throughout the class, the
     * values 0, 7 and 8 form one group that chooses different CountUtil ids from every other
     * value.
     */
    protected int goldTaskType;

    protected TextView tvLoading;

    protected TextView tvGinbiMoney, tvBalance, tvToMoney, tvGoldLable, tvCointDCount;

    protected LinearLayout llLoad;

    protected ImageView iv_close;

    /**
     * Only adBusinessReport sets this to true, and only for task types 0, 7 and 8 while
     * isCountDoubleN is true.
     */
    protected boolean isUpCollectAd = false;

    /**
     * Comes from the TASK_INFO intent extra. displayAd reads its adPositionId, and coinDouble,
     * iconCoinDouble and watchBoxVideo overwrite its fields before passing it to AdSdkManager.
     */
    protected TaskInfo taskInfo;

    /**
     * Each show method sets this before building its dialog: true for the double, red-package and
     * both icon-coin dialogs, false for the box-not-enough dialog, and in showAdDialogSingle true
     * only for task types 0, 7 and 8.
     */
    protected boolean isCountDoubleN = false;

    private LinearLayout countDoubleLayout;

    /**
     * Keeps the most recent response given to showAdDialogDouble or showAdDialogSingle.
     */
    protected ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinObj;

    /**
     * The red-package and single dialogs set this to true; onDestroy resets it.
     */
    private boolean isDoubled;

    /**
     * Loaded once in initViews and possibly null, so every use checks it before applying it to
     * tvGinbiMoney.
     */
    private Typeface typeface;

    @Override
    protected int getContentView() {
        // Turns off the enter transition; the finish override does the same for the exit.
        overridePendingTransition(0, 0);
        // The loading layout stays on screen until a presenter callback hides llLoad.
        return R.layout.layout_loading;
    }

    @Override
    protected void initViews() {
        Logger.d("AdChannel","open ad pop ui");
        llLoad = findViewById(R.id.llLoad);
        typeface = NumberTypefaceHelper.getTypeface(BaseApp.getContext());
    }

    @Override
    protected void initData() {
        // The presenter receives the type and TaskInfo before getCoinData starts the request with
        // the task's ticket. If the TaskInfo extra is missing, reading taskInfo.ticket throws and
        // the empty catch swallows it, so no request is made and the loading layout stays until
        // onStop finishes the activity.
        try {
            goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
            taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
            mPresenter.initAdCoinPresenter(goldTaskType, taskInfo);
            mPresenter.getCoinData(taskInfo.ticket);
        } catch (Exception e) {
        }
    }

    @Override
    protected AdCoinPresenter createPresenter() {
        return new AdCoinPresenter();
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
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("AdPopWin","onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records a close whose ids depend on the 0/7/8 group, then finishes. Leaving the
        // foreground therefore always ends this activity, for example when the double-coin ad or
        // the main page takes over.
        if(goldTaskType == 0 || goldTaskType == 7|| goldTaskType == 8){
            CountUtil.doClose(BaseApp.getContext(), 9, 629);
        }else{
            CountUtil.doClose(BaseApp.getContext(), 8, 631);
        }
        Logger.d("AdPopWin","onStop()");
        finish();
    }

    @Override
    public void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData dobj, String ticket) {
        // A zero or negative coin amount shows nothing and ends the pop at once; the other coin
        // dialogs make the same check.
        if (dobj.coin <= 0) {
            finish();
            return;
        }
        // Because this is true, an ad click in this dialog marks isUpCollectAd for task types 0, 7
        // and 8.
        isCountDoubleN = true;
        coinObj = dobj;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                ivJinBi = holder.getView(R.id.ivJinBi);
                imgCoinBg = holder.getView(R.id.img_coin_bg);
                adContainerWidget = holder.getView(R.id.adContainer);
                btninbiDouble = holder.getView(R.id.btninbiDouble);
                btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                if (typeface != null) {
                    tvGinbiMoney.setTypeface(typeface);
                }
                tvBalance = holder.getView(R.id.tvBalance);
                tvToMoney = holder.getView(R.id.tvToMoney);
                tvGoldLable = holder.getView(R.id.tvGoldLable);
                tvCointDCount = holder.getView(R.id.tvCointDCount);
                countDoubleLayout = holder.getView(R.id.countDoubleLayout);
                iv_close = holder.getView(R.id.iv_close);
                // The close button is set visible 2000 ms after the dialog binds.
                iv_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                    }
                }, 2000);
                // Calls OnAdClosed only if a listener is still bound (onDestroy unbinds it), then
                // sends MainEnterViewEvent and finishes.
                iv_close.setOnClickListener(view -> {
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    MainEnterViewEvent.send();
                    finish();
                });

                tvGinbiMoney.setText(String.valueOf(dobj.coin));
                // The balance is wrapped in spaces and followed by " = ", and tvToMoney shows
                // CoinHelper's money conversion of that same balance with the yuan suffix.
                tvBalance.setText(" " + dobj.balance + " = ");
                tvToMoney.setText(CoinHelper.coinConvertToMoney(dobj.balance) + "元");
                tvGoldLable.setText("恭喜获得奖励");
                // When times is 0 the count row is hidden. When times is positive, the row shakes
                // and shows the count. A negative times leaves the row visible but with no
                // animation and no text set.
                countDoubleLayout.setVisibility(dobj.times==0?View.GONE:View.VISIBLE);
                if (dobj.times > 0) {
                    AnimationUtils.startShakeByViewAnim(countDoubleLayout);
                    tvCointDCount.setText(String.valueOf(dobj.times));
                }

                // Starts navigation to the main page and then finishes right away, without waiting
                // for the route's arrival callback.
                btnMakeMoreMoney.setOnClickListener(view -> {
                    CountUtil.doClick(AdPopBaseActivity.this, 8, 73);
                    jumpToMoreMakeMoneyTask();
                    finish();
                });

                // coinDouble launches the double-coin ad and calls finish before the click is
                // counted. The count still runs, because finish only schedules teardown and
                // returns.
                btninbiDouble.setOnClickListener(view -> {
                    coinDouble(ticket);
                    if(goldTaskType == 0 || goldTaskType == 7|| goldTaskType == 8){
                        CountUtil.doClick(AdPopBaseActivity.this, 9, 70);
                    }else{
                        CountUtil.doClick(AdPopBaseActivity.this, 8, 73);
                    }
                });

                // Called last, after adContainerWidget has been bound from this layout.
                displayAd();
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(24).show(getSupportFragmentManager());
    }

    @Override
    public void showAdRedPackage(PackageDoubleBean packageDoubleBean) {
        if (packageDoubleBean.coin <= 0) {
            finish();
            return;
        }
        isCountDoubleN = true;
        llLoad.setVisibility(View.GONE);
        // Marks the pop as doubled because the amount shown is already multiplied.
        isDoubled = true;
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_new_content_layout).setConvertListener(new ViewConvertListener() {

            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                adContainerWidget = holder.getView(R.id.adContainer);
                ivJinBi = holder.getView(R.id.ivJinBi);
                imgCoinBg = holder.getView(R.id.img_coin_bg);
                tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                if (typeface != null) {
                    tvGinbiMoney.setTypeface(typeface);
                }
                iv_close = holder.getView(R.id.iv_close);
                iv_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                    }
                }, 2000);
                iv_close.setOnClickListener(view -> {
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    // For task type 30, the close also records a count carrying taskInfo.doubleNum
                    // as "times". If taskInfo is null, the map is sent empty.
                    if (30 == goldTaskType) {
                        HashMap mapParam = new HashMap<>();
                        if (taskInfo != null) {
                            mapParam.put("times",taskInfo.doubleNum);
                        }
                        CountUtil.doClick(BaseApp.getContext(), 8, 923, mapParam);
                    }
                    MainEnterViewEvent.send();
                    finish();
                });
                // Multiplies the base coin by doubleNum and shows the whole formula after a line
                // break. For example, coin 50 and doubleNum 3 display as "50x3=150" inside the
                // orange span.
                int coin = packageDoubleBean.coin * packageDoubleBean.doubleNum;
                String coinData = String.format("<a>恭喜获得<br><font size = '26sp' color=#FF652D><size>%s</size></font>金币</a>", packageDoubleBean.coin + "x" + packageDoubleBean.doubleNum + "=" + coin);
                // SizeLabel(26) is passed as the Html TagHandler, so it receives the non-standard
                // <size> tag around the number, which the platform parser would otherwise ignore.
                tvGinbiMoney.setText(Html.fromHtml(coinData, null, new SizeLabel(26)));
                // Passing true hides the ad view's title in this layout.
                displayAd(true);
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(19).show(getSupportFragmentManager());
    }

    @Override
    public void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData obj, TaskInfo taskInfo) {
        if (obj.coin <= 0) {
            finish();
            return;
        }
        // Only the 0/7/8 group shows a multiplied total; every other type shows the plain amount.
        isCountDoubleN = goldTaskType == 0|| goldTaskType == 7|| goldTaskType == 8;
        coinObj = obj;
        llLoad.setVisibility(View.GONE);
        isDoubled = true;
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_new_content_layout).setConvertListener(new ViewConvertListener() {

            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                adContainerWidget = holder.getView(R.id.adContainer);
                ivJinBi = holder.getView(R.id.ivJinBi);
                imgCoinBg = holder.getView(R.id.img_coin_bg);
                tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                if (typeface != null) {
                    tvGinbiMoney.setTypeface(typeface);
                }
                iv_close = holder.getView(R.id.iv_close);
                iv_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                    }
                }, 2000);
                iv_close.setOnClickListener(view -> {
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    MainEnterViewEvent.send();
                    finish();
                });
                String coinData = String.format("<a>恭喜获得<font size = '26sp' color=#FF652D><size>%s</size></font>金币</a>", obj.coin + "");
                // For the 0/7/8 group, coin 20 and times 2 become "20x2=40" after a line break;
                // with times 0 the text reads "20x0=0". Other types keep "20" on one line and give
                // tvGinbiMoney an 8.33 dp bottom margin, converted to pixels. The cast requires
                // that view's parent to be a LinearLayout.
                if (isCountDoubleN) {
                    int coin = obj.coin * obj.times;
                    coinData = String.format("<a>恭喜获得<br><font size = '26sp' color=#FF652D><size>%s</size></font>金币</a>", obj.coin + "x" + obj.times + "=" + coin);
                } else {
                    LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams)tvGinbiMoney.getLayoutParams(); //取控件当前的布局参数
                    linearParams.bottomMargin = DisplayUtil.dip2px(8.33f);
                    tvGinbiMoney.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                }
                tvGinbiMoney.setText(Html.fromHtml(coinData, null, new SizeLabel(26)));
                displayAd(true);
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(19).show(getSupportFragmentManager());
    }

    @Override
    public void showGoldCapDialog(final int coldTaskType) {
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.dialog_coin_no).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoneyNo);
                // The button is hidden here but still gets a listener. showNoEventIdDialog uses
                // the same layout and leaves the button visible.
                btnMakeMoreMoney.setVisibility(View.GONE);
                String title;
                if (coldTaskType == 32) {
                    title = "今日已达激励视频次数上限\n请明日再来！";
                } else if (coldTaskType == 33) {
                    title = "视频播放失败，请稍后再试";
                } else {
                    title = "今日金币获取已达上限";
                }
                adContainerWidget = holder.getView(R.id.adContainerNo);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                tvTitle.setText(title);
                iv_close = holder.getView(R.id.iv_closeNo);
                // Unlike the other dialogs, this close path records a close count and does not
                // send MainEnterViewEvent.
                iv_close.setOnClickListener(view -> {
                    CountUtil.doClose(AdPopBaseActivity.this, 9, 637);
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    finish();
                });

                btnMakeMoreMoney.setOnClickListener(view -> {
                    CountUtil.doClick(AdPopBaseActivity.this, 9, 636);
                    jumpToMoreMakeMoneyTask();
                });

                displayAd();
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(24).show(getSupportFragmentManager());



        // Recorded after show() with goldLimited=1 and goldEmpty=0. showNoEventIdDialog sends the
        // same event id with the two flags reversed, which is what tells the two dialogs apart in
        // the counts.
        HashMap<String,String> map = new HashMap<>();
        map.put("goldLimited", "1");
        map.put("goldEmpty", "0");
        //埋点 弹窗展示
        CountUtil.doShow(AdPopBaseActivity.this, 9, 99, map);

    }

    @Override
    public void showNoEventIdDialog() {
        llLoad.setVisibility(View.GONE);
        // Keeps the layout's default title and visible button. Its close sends no count, and its
        // button does not finish here; that is left to the navigation callback or onStop.
        NiceDialog.init().setLayoutId(R.layout.dialog_coin_no).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoneyNo);
                adContainerWidget = holder.getView(R.id.adContainerNo);
                iv_close = holder.getView(R.id.iv_closeNo);
                iv_close.setOnClickListener(view -> {
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    finish();
                });

                btnMakeMoreMoney.setOnClickListener(view -> {
                    jumpToMoreMakeMoneyTask();
                    CountUtil.doClick(AdPopBaseActivity.this, 8, 73);
                });

                displayAd();
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(24).show(getSupportFragmentManager());

        HashMap<String,String> map = new HashMap<>();
        map.put("goldLimited", "0");
        map.put("goldEmpty", "1");
        //埋点 弹窗展示
        CountUtil.doShow(AdPopBaseActivity.this, 9, 99, map);

    }

    /**
     * 弹窗里展示广告位
     */
    private void displayAd() {
        displayAd(false);
    }
    /**
     * Each call builds a new AdPopView for taskInfo.adPositionId, so it needs a non-null taskInfo
     * and an adContainerWidget already bound by the caller's convertView. A click on the ad goes
     * through adBusinessReport, which records a count and finishes.
     */
    private void displayAd(boolean hideTile) {
        AdPopView adPopView = new AdPopView(AdPopBaseActivity.this);
        adPopView.loadAd(taskInfo.adPositionId);
        if (hideTile) {
            adPopView.hideTitle();
        }
        adPopView.setOnAdClickListener(() -> adBusinessReport());
        adContainerWidget.addView(adPopView);
        // The stored key defaults to true, so the two bottom buttons appear only when it has been
        // saved as false. Both buttons record the same click id, with btn 0 or 1, and both close
        // the pop; only btn 0 also sends MainFinishEvent.
        if (!ProcessKVHelper.getBoolean("keyboard_is_in_app", true)) {
            adPopView.showBottomBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap map = new HashMap<>();
                    map.put("btn",0);
                    CountUtil.doClick(AdPopBaseActivity.this, 9, 70,map);
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    MainFinishEvent.send();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap map = new HashMap<>();
                    map.put("btn",1);
                    CountUtil.doClick(AdPopBaseActivity.this, 9, 70,map);
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        // Shows the presenter's message as a centred toast and ends the pop instead of showing a
        // dialog.
        ToastUtils.showToast(BaseApp.getContext(),msg, Gravity.CENTER);
        finish();
    }

    @Override
    public void adBusinessReport() {
        // For types 0, 7 and 8 the count id depends on whether the task is already a gold-double
        // one, which needs taskInfo to be non-null; any other type uses a single fixed id. The
        // method always finishes, so an ad click ends the pop.
        if(goldTaskType == 0 || goldTaskType == 7|| goldTaskType == 8){
            if(taskInfo.isGoldDouble){
                CountUtil.doCount(AdPopBaseActivity.this, 8, 71);
            }else{
                CountUtil.doCount(AdPopBaseActivity.this, 9, 68);
            }
        }else{
            CountUtil.doCount(AdPopBaseActivity.this, 8, 74);
        }

        if ((goldTaskType == 0 || goldTaskType == 7|| goldTaskType == 8) && isCountDoubleN) {
            isUpCollectAd = true;
        }
        finish();
    }

    private void trackData(String ticket) {
        // Uses the same branching as adBusinessReport for show counts, but non-double tasks in the
        // group share the id used by other types.
        if(goldTaskType == 0 || goldTaskType == 7|| goldTaskType == 8){
            if(taskInfo.isGoldDouble){
                CountUtil.doShow(AdPopBaseActivity.this, 9, 69);
            }else{
                CountUtil.doShow(AdPopBaseActivity.this, 8, 72);
            }
        }else{
            CountUtil.doShow(AdPopBaseActivity.this, 8, 72);
        }
    }

    //金币转圈
    private void startCoinAnim(ImageView imageView) {
        // A null view is ignored. Otherwise the image turns a full circle every 3000 ms at
        // constant speed and restarts from 0 degrees without end.
        if (imageView == null) {
            return;
        }
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.start();
    }

    /**
     * 双倍金币
     *
     * @param ticket
     */
    private void coinDouble(String ticket) {
        // Turns the shared taskInfo into a double-coin request, with the given ticket and ad
        // position key_coin_2, before passing it to showAdV2. showAdV2 therefore sees the changed
        // object, and the pop then finishes.
        taskInfo.isGoldDouble = true;
        taskInfo.ticket = ticket;
        taskInfo.adPositionId = "key_coin_2";
        AdSdkManager.getInstance().showAdV2(2, 7, taskInfo,null,null);
        finish();
    }

    private void iconCoinDouble(String ticket){
        // Same steps as coinDouble but with a different ad position and a different second
        // argument to showAdV2, for the icon-coin double.
        taskInfo.isGoldDouble = true;
        taskInfo.ticket = ticket;
        taskInfo.adPositionId = "act_money_coin_2";
        AdSdkManager.getInstance().showAdV2(2, 23, taskInfo,null,null);
        finish();
    }

    /**
     * 观看视频获取更多兑换机会
     *
     * @param ticket
     */
    private void watchBoxVideo(String ticket){
        // Unlike the two double helpers, this clears isGoldDouble, so counts for the following ad
        // take the non-double branch.
        taskInfo.isGoldDouble = false;
        taskInfo.ticket = ticket;
        taskInfo.adPositionId = "act_money_nocnvert_2";
        AdSdkManager.getInstance().showAdV2(2, 27, taskInfo,null,null);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("AdPopWin","onDestroy()");
        // After this unbind, the close handlers' null checks on adListener skip OnAdClosed for a
        // pop that has been torn down.
        AdFactory.getInstance().unBindAdListener();
        isDoubled = false;
    }

    @Override
    public void finish() {
        // The exit animation is suppressed after super.finish(); every exit path in this class
        // goes through this override.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }
    
    @Override
    public void showAdDialogDoubleSpeedCard(ConfirmOrDoubleCoinResponse.ConfirmDoubleData dobj, String ticket, List<? extends CardData> cardLists) {

    }

    @Override
    public void displayWithdrawDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
        // Records a show before building the dialog. This is the only dialog here that can be
        // cancelled by an outside tap, and any dismissal finishes the activity.
        CountUtil.doCount(BaseApp.getContext(), 14, 218);
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.dialog_gold_withdraw).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                TextView txtGoldNum = holder.getView(R.id.txt_gold_num);
                TextView txtMoney = holder.getView(R.id.txt_money);
                TextView titleTxt = holder.getView(R.id.title);
                titleTxt.setText("示例输入法的红包");
                Drawable drawable1 = getResources().getDrawable(R.mipmap.mainapp_icon_launcher);
                titleTxt.setCompoundDrawables(drawable1,null,null,null);
                txtGoldNum.setText(String.valueOf(data.coin));
                // Prefixes the converted amount of the received coins with an approximately-equal
                // sign.
                txtMoney.setText("\u2248" + CoinHelper.coinConvertToMoney(data.coin) + "元");
                holder.getView(R.id.btn_to_withdraw).setOnClickListener(v -> {
                    CountUtil.doCount(BaseApp.getContext(), 14, 220);
                    ARouterManager.gotoCashActivity(AdPopBaseActivity.this, 5);
                    AdPopBaseActivity.this.finish();
                });
            }
        }).setDimAmount(0.8f).setOutCancel(true).setMargin(24).setOnDismissListener(dialog -> finish()).show(getSupportFragmentManager());
    }

    @Override
    public void showIconCoinDialog(int coin,String ticket) {
        if(coin <= 0){
            finish();
            return;
        }
        isCountDoubleN = true;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout_coin_icon).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                ivJinBi = holder.getView(R.id.ivJinBi);
                imgCoinBg = holder.getView(R.id.img_coin_bg);
                adContainerWidget = holder.getView(R.id.adContainer);
                btninbiDouble = holder.getView(R.id.btninbiDouble);
                btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                // The whole btn_holder view takes the click instead of btninbiDouble.
                View btnHolder = holder.getView(R.id.btn_holder);
                tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                tvBalance = holder.getView(R.id.tvBalance);
                tvToMoney = holder.getView(R.id.tvToMoney);
                tvGoldLable = holder.getView(R.id.tvGoldLable);
                tvCointDCount = holder.getView(R.id.tvCointDCount);
                // Hides the balance row and the more-money button, leaving only the amount and the
                // double action.
                holder.getView(R.id.llyGoldBalance).setVisibility(View.GONE);
                btnMakeMoreMoney.setVisibility(View.GONE);
                iv_close = holder.getView(R.id.iv_close);
                iv_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                    }
                }, 2000);
                iv_close.setOnClickListener(view -> {
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    MainEnterViewEvent.send();
                    finish();
                });

                tvGinbiMoney.setText(String.valueOf(coin));
                tvBalance.setVisibility(View.GONE);
                tvToMoney.setVisibility(View.GONE);
                tvGoldLable.setText("恭喜获得");
                // iconCoinDouble finishes the activity before the click is counted; the count
                // still runs after finish returns.
                btnHolder.setOnClickListener(view -> {
                    iconCoinDouble(ticket);
                    CountUtil.doClick(getApplicationContext(), 63, 727);
                });
                displayAd();
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(24).setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
            @Override
            public void handleDialogDismiss(DialogInterface dialog) {
                finish();
                CountUtil.doClose(getApplicationContext(), 63, 728);
            }
        }).show(getSupportFragmentManager());
    }

    @Override
    public void showIconGetCoinDialog(int coin,int type,int exchangeNum) {
        if(coin <= 0){
            finish();
            return;
        }
        isCountDoubleN = true;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                ivJinBi = holder.getView(R.id.ivJinBi);
                imgCoinBg = holder.getView(R.id.img_coin_bg);
                // Types 2 and 3 replace the head image; type 1 and any other value keep the
                // layout's default.
                if(type == 2){
                    ivJinBi.setImageResource(R.mipmap.ic_coin_reward_red_envelope_head);
                }else if(type == 3){
                    ivJinBi.setImageResource(R.mipmap.ic_coin_reward_box_head);
                }
                adContainerWidget = holder.getView(R.id.adContainer);
                btninbiDouble = holder.getView(R.id.btninbiDouble);
                btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                if (typeface != null) {
                    tvGinbiMoney.setTypeface(typeface);
                }
                tvBalance = holder.getView(R.id.tvBalance);
                tvToMoney = holder.getView(R.id.tvToMoney);
                tvGoldLable = holder.getView(R.id.tvGoldLable);
                tvCointDCount = holder.getView(R.id.tvCointDCount);
                holder.getView(R.id.llyGoldBalance).setVisibility(View.GONE);
                TextView tvSubTitle = holder.getView(R.id.tv_sub_title);
                // A positive exchangeNum shows a subtitle with the count in orange, for example 5
                // inside "已兑换打字…次"; zero or less hides the subtitle.
                if(exchangeNum > 0){
                    tvSubTitle.setVisibility(View.VISIBLE);
                    String convertNumStr = String.format("<font color=#FF8D00>%s</font>", exchangeNum);
                    tvSubTitle.setText(Html.fromHtml("已兑换打字"+convertNumStr+"次"));
                }else{
                    tvSubTitle.setVisibility(View.GONE);
                }
                btnMakeMoreMoney.setVisibility(View.GONE);
                iv_close = holder.getView(R.id.iv_close);
                iv_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                    }
                }, 2000);
                iv_close.setOnClickListener(view -> {
                    if (AdFactory.getInstance().adListener != null) {
                        AdFactory.getInstance().adListener.OnAdClosed();
                    }
                    MainEnterViewEvent.send();
                    finish();
                });

                tvGinbiMoney.setText(String.valueOf(coin));
                tvBalance.setVisibility(View.GONE);
                tvToMoney.setVisibility(View.GONE);
                tvGoldLable.setText("恭喜获得");
                // The main button is relabelled and only dismisses the dialog. The dismiss
                // listener then finishes and records a close id chosen by type.
                btninbiDouble.setText("知道了");

                btninbiDouble.setOnClickListener(view -> {
                    dialog.dismiss();
                    if(type == 1){
                        CountUtil.doClick(BaseApp.getContext(), 63, 730);
                    }else if(type == 2){
                        CountUtil.doClick(BaseApp.getContext(), 63, 733);
                    }else if(type == 3){
                        CountUtil.doClick(BaseApp.getContext(), 63, 772);
                    }

                });
                displayAd();
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(24).setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
            @Override
            public void handleDialogDismiss(DialogInterface dialog) {
                finish();
                if(type == 1){
                    CountUtil.doClose(BaseApp.getContext(), 63, 731);
                }else if(type == 2){
                    CountUtil.doClose(BaseApp.getContext(), 63, 734);
                }else if(type == 3){
                    CountUtil.doClose(BaseApp.getContext(), 63, 773);
                }
            }
        }).show(getSupportFragmentManager());
        // Show counts are recorded after show(). Types other than 1, 2 and 3 record no show, click
        // or close counts at all.
        if(type == 1){
            CountUtil.doShow(BaseApp.getContext(), 63, 729);
        }else if(type == 2){
            CountUtil.doShow(BaseApp.getContext(), 63, 732);
        }else if(type == 3){
            CountUtil.doShow(BaseApp.getContext(), 63, 771);
        }
    }

    @Override
    public void showBoxIconNotEnough(String ticket) {
        // There is no coin check here. isCountDoubleN is false, so an ad click in this dialog
        // never sets isUpCollectAd.
        isCountDoubleN = false;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init().setLayoutId(R.layout.ad_dialog_content_layout).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                ivJinBi = holder.getView(R.id.ivJinBi);
                imgCoinBg = holder.getView(R.id.img_coin_bg);
                ivJinBi.setImageResource(R.mipmap.ic_box_not_enough_head);
                adContainerWidget = holder.getView(R.id.adContainer);
                btninbiDouble = holder.getView(R.id.btninbiDouble);
                btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);
                tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);
                if (typeface != null) {
                    tvGinbiMoney.setTypeface(typeface);
                }
                tvBalance = holder.getView(R.id.tvBalance);
                tvToMoney = holder.getView(R.id.tvToMoney);
                tvGoldLable = holder.getView(R.id.tvGoldLable);
                tvCointDCount = holder.getView(R.id.tvCointDCount);
                TextView textView = holder.getView(R.id.tv_jinbi);
                textView.setVisibility(View.GONE);
                holder.getView(R.id.llyGoldBalance).setVisibility(View.GONE);
                btnMakeMoreMoney.setVisibility(View.GONE);
                iv_close = holder.getView(R.id.iv_close);
                iv_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                    }
                }, 2000);
                iv_close.setOnClickListener(view -> {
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

                // dismiss runs first, which fires the dismiss listener's close count and finish;
                // the click count and the video request follow. The ticket passed on is taskInfo's
                // current one, not the method's argument.
                btninbiDouble.setOnClickListener(view -> {
                    dialog.dismiss();
                    CountUtil.doClick(BaseApp.getContext(), 63, 775);
                    watchBoxVideo(taskInfo.ticket);
                });
                // Hides the coin background image in addition to the amount, balance and money
                // views.
                imgCoinBg.setVisibility(View.GONE);
                displayAd();
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(24).setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
            @Override
            public void handleDialogDismiss(DialogInterface dialog) {
                CountUtil.doClose(BaseApp.getContext(), 63, 776);
                finish();
            }
        }).show(getSupportFragmentManager());
        CountUtil.doShow(BaseApp.getContext(), 63, 774);
    }


    /**
     * 跳转到赚钱任务页面
     */
    private void jumpToMoreMakeMoneyTask() {
        // Builds a route to /main/index with IS_SHOW_AD_IN_MAIN set to false, so that page is
        // asked not to show its own ad.
        Postcard postcard = ARouter.getInstance()
                .build("/main/index")
                .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN,false);
        // finish is called in onArrival, after the target has been reached. Some callers also
        // finish right after calling this method.
        postcard.navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });
    }


}
