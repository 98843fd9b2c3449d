/*
 * Full-screen dialog drawn over the soft keyboard that shows a gold-box coin reward in one of two
 * modes. Builder.create attaches the window to the keyboard's token and copies the mode and task
 * into the dialog before it is shown. onCreate then wires a presenter, the views and a pulsing
 * button, and asks the presenter for either the normal or the extra reward. Results come back
 * through onGetGoldBox or onGetGoldReward, which swap the loading layout for the content. The main
 * button either plays a video ad (normal mode) or routes to the app's main page (extra mode).
 * Every exit path goes through dismiss.
 */
package com.qualavel.adlib.addialog.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.inno.innocommon.utils.DisplayUtil;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.R;
import com.qualavel.adlib.addialog.mvp.presenter.KeyboardGoldBoxPresenter;

import common.support.base.BaseActivity;
import common.support.base.BaseDialog;
import common.support.constant.ConstantLib;
import common.support.model.TaskInfo;
import common.support.model.config.GoldBoxData;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.OSUtils;
import common.support.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyboardGoldBoxDialog extends BaseDialog implements View.OnClickListener, IKeyboardGoldBoxView {
    /**
     * Last normal-mode reward; supplies the coin count for setGoldTips and the ticket for the
     * video ad.
     */
    private GoldBoxData curGoldBoxData;
    private static final float BOUNCE_SCALE = 0.9f;
    private static final int BOUNCE_DURATION = 1000;
    private Context mContext;
    private TaskInfo taskInfo;
    /**
     * Defaults to true, but Builder.create always overwrites it with the builder's value, whose
     * own default is false.
     */
    private boolean isExtraReward = true;
    private KeyboardGoldBoxPresenter mPresenter;
    private View layoutLoading;
    private TextView txtBoxTitle;
    private TextView txtBtnWatch;
    private TextView tvGoldTimes;
    private View layoutContent;
    private ImageView btnClose;
    private TextView tvInfo;
    private View divider;

    /**
     * Private so that instances come only from Builder.create, which sets the fields that initData
     * reads.
     */
    private KeyboardGoldBoxDialog(@NonNull Context context) {
        super(context, R.style.KeyboardDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("KeyboardGoldBoxDialog", "onCreate");
        init();
    }

    /**
     * Order matters: initView needs the presenter only later, but initData's presenter callbacks
     * touch views that initView must have looked up first.
     */
    private void init() {
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        mPresenter = new KeyboardGoldBoxPresenter();
        mPresenter.attachView(this);
    }

    private void initView() {
        setContentView(R.layout.dialog_gold_box);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.txt_btn_watch).setOnClickListener(this);
        layoutLoading = findViewById(R.id.layout_loading);
        layoutContent = findViewById(R.id.layout_content);
        txtBtnWatch = findViewById(R.id.txt_btn_watch);
        tvGoldTimes = findViewById(R.id.gold_times);
        txtBoxTitle = findViewById(R.id.txt_box_title);
        btnClose = findViewById(R.id.btn_close);
        tvInfo = findViewById(R.id.tv_info);
        divider = findViewById(R.id.divider);
        setLayoutFullScreen();
        startBtnAnimation();
    }

    /**
     * Runs inside onCreate, so isExtraReward and taskInfo must already be set by the builder; a
     * missing task sends an empty ticket.
     */
    private void initData() {
        if (isExtraReward) {
            String ticket = taskInfo == null ? "" : taskInfo.ticket;
            mPresenter.getGoldBoxExtraReward(ticket);
        } else {
            mPresenter.getGoldBoxReward();
        }
    }

    /**
     * Normal mode. The close button appears only two seconds after the content is shown.
     */
    private void setRewardView(GoldBoxData goldBoxData) {
        curGoldBoxData = goldBoxData;
        layoutLoading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        txtBoxTitle.setText(setGetCoinTxt(String.format(Locale.getDefault(),"恭喜获得%s金币", goldBoxData.getCoin()), 4));
        layoutContent.postDelayed(() -> btnClose.setVisibility(View.VISIBLE), 2000);
        setGoldTips();
    }

    /**
     * Each animator scales the button 1 → 0.9 → 1 over 1000 ms and repeats without end (-1). Each
     * one is started on its own line.
     */
    private void startBtnAnimation() {
        List<Animator> list = new ArrayList<>();
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(txtBtnWatch, "scaleX", 1, BOUNCE_SCALE, 1);
        scaleAnimatorX.setDuration(BOUNCE_DURATION);
        scaleAnimatorX.setRepeatCount(-1);
        scaleAnimatorX.start();
        list.add(scaleAnimatorX);

        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(txtBtnWatch, "scaleY", 1, BOUNCE_SCALE, 1);
        scaleAnimatorY.setDuration(BOUNCE_DURATION);
        scaleAnimatorY.setRepeatCount(-1);
        scaleAnimatorY.start();
        list.add(scaleAnimatorY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(list);
    }

    /**
     * Extra mode relays the layout in code. It hides the divider and the multiplier text, moves
     * the info text down to 132dp at 26sp, and pulls the title up to 32dp at 22sp. The button
     * becomes a link to more tasks, and close again appears after two seconds.
     */
    private void setExtraRewardView(String gold) {
        layoutLoading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
        tvGoldTimes.setVisibility(View.GONE);
        RelativeLayout.LayoutParams tvInfoParams = (RelativeLayout.LayoutParams) tvInfo.getLayoutParams();
        tvInfoParams.topMargin = UIUtils.dipToPx(132);
        tvInfo.setLayoutParams(tvInfoParams);
        tvInfo.setTextSize(26);
        RelativeLayout.LayoutParams txtBoxTitleParams = (RelativeLayout.LayoutParams) txtBoxTitle.getLayoutParams();
        txtBoxTitleParams.topMargin = UIUtils.dipToPx(32);
        txtBoxTitle.setLayoutParams(txtBoxTitleParams);
        txtBoxTitle.setTextSize(22);
        txtBoxTitle.setText(setGetCoinTxt(String.format(Locale.getDefault(),"恭喜获得%s金币", gold), 4));
        txtBtnWatch.setText("更多赚钱任务");
        layoutContent.postDelayed(() -> btnClose.setVisibility(View.VISIBLE), 2000);
    }

    private void setLayoutFullScreen() {
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * With no reward loaded it passes 0. Otherwise getCoin must be a decimal integer string, since
     * Integer.valueOf parses it.
     */
    private void setGoldTips() {
        String stringResult = mPresenter.getSpanStr(curGoldBoxData == null ? 0 : Integer.valueOf(curGoldBoxData.getCoin()));
        tvGoldTimes.setText(stringResult);
    }

    /**
     * The span runs from start to two characters before the end, which marks just the coin value.
     * For coin "50", the text "恭喜获得50金币" has length 8, so the span covers indices 4–6, which is
     * "50". Extra mode uses a 42dp bold value and normal mode an 18dp value, both in the same
     * yellow.
     */
    private SpannableString setGetCoinTxt(String str, int start) {

        SpannableString stringResult = new SpannableString(str);
        stringResult.setSpan(new ForegroundColorSpan(Color.parseColor("#FAC94C")), start, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringResult.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(mContext, isExtraReward ? 42 : 18)), start, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isExtraReward) {
            stringResult.setSpan(new StyleSpan(Typeface.BOLD), start, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringResult;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_btn_watch) {
            onClickWatchVideo();
        } else if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    /**
     * Close, button click, keyboard-visibility event and error all end here.
     */
    @Override
    public void dismiss() {
        txtBtnWatch.clearAnimation();
        super.dismiss();
    }

    /**
     * The click is counted with a different code per mode, and the dialog closes in both cases.
     */
    private void onClickWatchVideo() {
        if (isExtraReward) {
            toMoreTask();
            CountUtil.doClick(mContext, 9, 703);
        } else {
            showVideo();
            CountUtil.doClick(mContext, 9, 701);
        }
        dismiss();
    }

    /**
     * Builds a fresh task for the ad rather than reusing the builder's, carrying the ticket from
     * the loaded reward, or an empty one if none is loaded.
     */
    private void showVideo() {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.adPositionId = "key_addedcoin_2";
        taskInfo.ticket = curGoldBoxData == null ? "" : curGoldBoxData.getTicket();
        AdSdkManager.getInstance().showAdV2(2, 19, taskInfo, null, null);
    }

    /**
     * Every branch opens the same route with the in-main ad turned off and FLAG_ACTIVITY_NEW_TASK
     * set, so it can start from a non-Activity context. Only an activity context is passed to
     * navigation.
     */
    private void toMoreTask() {
        if (mContext instanceof BaseActivity) {
            ARouter.getInstance().build("/main/index")
                    .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(mContext);
        } else if (mContext instanceof InputMethodService) {
            // From the keyboard service on Xiaomi without background-start permission, the route
            // also carries an intercept flag.
            if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(mContext)) {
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
    }

    @Override
    public void onGetGoldBox(GoldBoxData data) {
        setRewardView(data);
    }

    @Override
    public void onGetGoldReward(String gold) {
        setExtraRewardView(gold);
    }

    /**
     * Runs on the main thread; any soft-keyboard visibility event closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        dismiss();
    }

    /**
     * Any presenter failure simply closes the dialog; no error UI is shown.
     */
    @Override
    public void onError() {
        dismiss();
    }


    /**
     * Collects the mode and task; nothing reaches the dialog until create is called.
     */
    public static class Builder {
        private Context context;
        private boolean isExtraReward = false;
        private TaskInfo taskInfo;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIsExtraReward(boolean isExtraReward) {
            this.isExtraReward = isExtraReward;
            return this;
        }

        public Builder setTaskInfo(TaskInfo taskInfo) {
            this.taskInfo = taskInfo;
            return this;
        }

        /**
         * softInputView must already be attached, since its window token becomes the dialog's
         * parent token.
         */
        public KeyboardGoldBoxDialog create(View softInputView) {
            KeyboardGoldBoxDialog dialog = new KeyboardGoldBoxDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // An attached-dialog type with the keyboard view's token places the dialog over
                // the keyboard's window.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                params.token = softInputView.getWindowToken();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                // Inverts the window's input-method interaction so the dialog does not take over
                // the soft keyboard.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // The backdrop is black at alpha 0xB2, about 70% opaque.
                window.setBackgroundDrawable(new ColorDrawable(0xB2000000));
            }
            dialog.isExtraReward = isExtraReward;
            dialog.taskInfo = taskInfo;
            // Only the close button or the action button closes the dialog; touches outside it do
            // not.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
