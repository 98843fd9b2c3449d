/*
 * Shows sign-in progress from a SignUp and SignDouble passed as Intent extras, one day per cell in
 * a seven-column grid. If today's entry is not yet signed, it claims the reward in two network
 * steps, add for a ticket and then confirm, and shows a reward dialog. If today is signed and the
 * doubling is unused, a rewarded ad starts at once. Closing that dialog, or resuming after a new
 * Intent, reloads sign data from the home-page endpoint into the grid. The adapter reports an item
 * view, and a bouncing tip is placed over it; clicks on recommended tasks mark that list for
 * reload on the next resume.
 */
package com.qualavel.client.ui.activity.sign;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;
import com.qualavel.client.R;
import com.qualavel.client.ui.fragment.main.SignCoinItemAdapter;
import com.qualavel.typing.recommend.RecommendTaskGrid;
import com.qualavel.typing.recommend.TaskClickTrackerListener;

import common.support.base.BaseActivity;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.constant.ConstantLib;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.HomeResponse;
import common.support.model.SignDouble;
import common.support.model.TaskInfo;
import common.support.model.recommendtask.SignRecommendTaskResponse;
import common.support.model.response.home.SignUp;
import common.support.model.response.home.SignUpInfo;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.UIUtils;
import common.support.widget.RecycleViewDivider;

import java.util.HashMap;

/**
 * Implements CoinItemLocation so the grid adapter can report which item view the tip should sit
 * over, and TaskClickTrackerListener so recommended-task clicks can be counted and trigger a
 * reload.
 */
@Route(path = "/sign/detail")
public class SignDetailActivity extends BaseActivity implements View.OnClickListener, SignCoinItemAdapter.CoinItemLocation,
        TaskClickTrackerListener {

    private LinearLayout titleBar;
    private TextView tvSignDays;
    private RecyclerView signCoinRecyclerView;
    private RecommendTaskGrid recommendTaskGrid;
    private SignCoinItemAdapter signCoinItemAdapter;
    private View signTips;
    private TextView tvSign;
    private TextView tvExtcoin;

    private SignDouble signDouble;
    private SignUp signUp;
    /**
     * Ticket returned by the add-coin step; the dialog's double button passes it into the ad
     * TaskInfo.
     */
    private String signTicket;

    /**
     * isFirstStart skips the refresh on the first onResume. isGetDoubleCoin is set by onNewIntent
     * and is never cleared. isRefreshRecommendTask is set by a task click and cleared after one
     * reload.
     */
    private boolean isFirstStart = true;
    private boolean isGetDoubleCoin = false;
    private boolean isRefreshRecommendTask = false;

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
        showSignRulesDialog();
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_sign_detail_module;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titleBar);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initData() {
        getIntentData();
        // Colour 0 is fully transparent, so the title bar shows whatever is drawn behind it.
        titleBar.setBackgroundColor(0);
        setLeftIcon(R.mipmap.ic_fanhui2);
        setTitleText("签到详情");
        setTitleTextColor(getResources().getColor(R.color.white));
        rightTv.setText("签到规则");
        rightTv.setTextColor(getResources().getColor(R.color.white));
        signCoinRecyclerView = findViewById(R.id.signRecyclerView);
        signCoinItemAdapter = new SignCoinItemAdapter(R.layout.layout_signcoin_item, false);
        // With no SignUp extra, the adapter gets double status 0 and the grid stays empty until
        // updateSignInfo supplies data.
        if (signUp != null) {
            signCoinItemAdapter.setDouble(signUp.doubleStatus, signDouble);
        } else {
            signCoinItemAdapter.setDouble(0, signDouble);
        }
        signCoinItemAdapter.setItemLocation(this);
        // Seven columns, so each row of the grid holds seven sign-in items.
        GridLayoutManager manager = new GridLayoutManager(this, 7);
        signCoinRecyclerView.setLayoutManager(manager);
        signCoinRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                UIUtils.dipToPx(8), getResources().getColor(R.color.white)));
        signCoinRecyclerView.setAdapter(signCoinItemAdapter);
        recommendTaskGrid = findViewById(R.id.div_recommend_task);
        recommendTaskGrid.setTaskClickTrackerListener(this);
        tvSignDays = findViewById(R.id.tv_sign_days);
        signTips = findViewById(R.id.sign_tips);
        tvSign = findViewById(R.id.tv_sign);
        tvExtcoin = findViewById(R.id.tv_total_extcoin);
        initNetData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            signUp = (SignUp) intent.getSerializableExtra("key_sign_detail");
            signDouble = (SignDouble) intent.getSerializableExtra("key_sign_double_data");
        }
    }

    private void initNetData() {
        // Without sign data, the status check and reward claim are skipped, but recommended tasks
        // still load.
        if (signUp != null && signUp.signUps != null) {
            tvSignDays.setText("已连续签到" + signUp.finishNum + "天");
            signCoinItemAdapter.setNewData(signUp.signUps);
            judgeSignStatus();
        }
        getRecommendTaskData();
    }

    /**
     * Only called when signUp and its list are non-null. Example: items with extCoin 5, 0 and 10
     * show 15. hasSign comes from the item flagged today; if no item is flagged, it stays false
     * and the claim branch runs.
     */
    private void judgeSignStatus() {
        boolean hasSign = false;
        int extCoin = 0;
        for (SignUpInfo signUpInfo : signUp.signUps) {
            if (signUpInfo.today) {
                hasSign = signUpInfo.hasSignUp;
            }
            extCoin += signUpInfo.extCoin;
        }
        tvExtcoin.setText("连续签到可额外获得" + extCoin + "金币");
        if (hasSign) {
            if (signUp != null && signUp.doubleStatus == 0) {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.isGoldDouble = true;
                // signTicket is set only by the claim branch below, so when this branch runs the
                // fallback "001" is used unless a ticket was already stored.
                taskInfo.ticket = TextUtils.isEmpty(signTicket) ? "001" : signTicket;
                taskInfo.adPositionId = "signin_new_extracoin_2";
                // Page action 50 and ad type 2 match the dialog's double button and the SignDouble
                // built in updateSignInfo.
                playDoubleAD(taskInfo, 50, 2);
            }
        } else {
            String eventId = "";
            try {
                if (signUp != null && signUp.signUpTask != null) {
                    // An empty events list throws on get(0); the catch leaves eventId empty and
                    // the add-coin call still goes ahead.
                    if (signUp.signUpTask.events != null && signUp.signUpTask.events.get(0) != null) {
                        eventId = signUp.signUpTask.events.get(0).eventId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both steps ignore errors, so a failed add or confirm shows no dialog and leaves
            // signTicket unchanged.
            CoinHelper.addCoin(this, eventId, new CoinHelper.AddCoinListener() {
                @Override
                public void onGetTicket(String ticket) {
                    if (!TextUtils.isEmpty(ticket)) {
                        signTicket = ticket;
                        CoinHelper.ConfirmCoin(SignDetailActivity.this, ticket, new CoinHelper.ConfirmCoinListener() {
                            @Override
                            public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData) {
                                if (confirmDoubleData != null) {
                                    showSignDialog(confirmDoubleData);
                                }
                            }

                            @Override
                            public void onGetError(int codeType, String failReason) {

                            }
                        });
                    }
                }

                @Override
                public void onGetError(int codeType, String failReason) {

                }
            });
        }
    }

    private void getRecommendTaskData() {
        CQRequestTool.getSignDetailRecommendTask(this, new NetUtils.OnGetNetDataListener<SignRecommendTaskResponse>() {
            @Override
            public void onSuccess(SignRecommendTaskResponse obj) {
                // An empty list hides the grid and logs no show event; a failure changes nothing.
                if (obj.data != null && obj.data.size() > 0) {
                    recommendTaskGrid.setVisibility(View.VISIBLE);
                    recommendTaskGrid.displayData(obj.data);
                    CountUtil.doShow(SignDetailActivity.this, 63, 932);
                } else {
                    recommendTaskGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int failType, String reason, SignRecommendTaskResponse obj) {

            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }
        });
    }

    private void showSignDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData) {
        // The dismiss listener reloads sign info however the dialog closes, whether by the double
        // button or the close icon.
        NiceDialog.init().setLayoutId(R.layout.dialog_sign).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                // The view-binding step returns early while the activity is finishing, leaving the
                // dialog views unfilled.
                if (isFinishing()) {
                    return;
                }
                //初始化UI
                ImageView iv_close = (ImageView) holder.getView(R.id.iv_close);
                TextView tv_get_coin = (TextView) holder.getView(R.id.tv_get_coin);
                TextView btnExtraCoin = (TextView) holder.getView(R.id.btn_extra_coin);
                TextView tv_get_toatal_coin = (TextView) holder.getView(R.id.tv_get_totalcoin);
                // The prefix is 8 characters, so the orange span starts at the coin count and
                // stops before the final two characters. For totalCoin 100 the text is 14
                // characters long and characters 8 to 12, "100+", are coloured.
                String totalCoin = "连续15天签到领" + signUp.totalCoin + "+金币";
                SpannableString spannableString = new SpannableString(totalCoin);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE8D00")), 8, totalCoin.length() - 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_get_toatal_coin.setText(spannableString);
                tv_get_coin.setText(String.valueOf(confirmDoubleData.coin));
                btnExtraCoin.setText("+" + signUp.doubleCoin + "金币");
                // Uses the ticket stored by the add-coin step and dismisses straight after, which
                // triggers the reload through the dismiss listener.
                btnExtraCoin.setOnClickListener(v -> {
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.isGoldDouble = true;
                    taskInfo.ticket = signTicket;
                    taskInfo.adPositionId = "signin_new_extracoin_2";
                    playDoubleAD(taskInfo, 50, 2);
                    dialog.dismiss();
                });
                //取消
                iv_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(27).setGravity(Gravity.CENTER).setAnimStyle(R.style.EnterExitAnimation)
                .setOnDismissListener(dialog -> updateSignInfo()).show(getSupportFragmentManager());
    }

    /**
     * Forwards the ad type, page action and task to the ad manager, passing null for the last two
     * arguments.
     */
    private void playDoubleAD(TaskInfo taskInfo, int playPageAction, int adType) {
        AdSdkManager.getInstance().showAdV2(adType, playPageAction, taskInfo, null, null);
    }

    private void showSignRulesDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_sign_rules).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                if (isFinishing()) {
                    return;
                }
                //关闭
                View closeBtn = holder.getView(R.id.close_btn);
                closeBtn.setOnClickListener(v -> dialog.dismiss());
            }
        }).setDimAmount(0.8f).setOutCancel(false).setMargin(27).setGravity(Gravity.CENTER).setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other views are left to the base class, which sees the click first.
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onNewIntent runs before the matching onResume, so the flag is already set here. As it is
        // never reset, every later resume reloads sign data too.
        if (!isFirstStart && isGetDoubleCoin) {
            updateSignInfo();
        }
        if (isRefreshRecommendTask) {
            getRecommendTaskData();
            isRefreshRecommendTask = false;
        }
        isFirstStart = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The ad popup is shown before the refresh flag is set, from the extras of the new Intent
        // rather than the one that started the activity.
        showAdPop(intent);
        isGetDoubleCoin = true;
    }

    private void showAdPop(Intent intent) {
        try {
            // Nothing happens unless the flag extra is true. The page action defaults to 0, the ad
            // type is fixed at 1, and any exception from the extras is only logged.
            boolean happenAd = intent.getBooleanExtra(ConstantLib.IS_SHOW_AD_IN_MAIN, false);
            if (happenAd) {
                int page_action_of_play_data = intent.getIntExtra(Constants.POP_PAGE_ACTION, 0);
                TaskInfo taskInfo = (TaskInfo) intent.getSerializableExtra(Constants.TASK_INFO);
                AdSdkManager.getInstance().showAdV2(1, page_action_of_play_data, taskInfo, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads sign state from the home-page response. A null data or signUpResp leaves everything
     * as it was, and the extra-coin total text keeps its value from the first load.
     */
    private void updateSignInfo() {
        CQRequestTool.getHomePageInfo(SignDetailActivity.this, HomeResponse.class, new NetUtils.OnGetNetDataListener<HomeResponse>() {
            @Override
            public void onSuccess(HomeResponse obj) {
                HomeResponse signInfo = obj;
                if (signInfo.data != null && signInfo.data.signUpResp != null) {
                    signUp = signInfo.data.signUpResp;
                    tvSignDays.setText("已连续签到" + signUp.finishNum + "天");
                    // If doubling is still open, a fresh SignDouble is built from the same type,
                    // position id and page action used by playDoubleAD; otherwise the previous
                    // signDouble is kept.
                    if (signUp.doubleStatus == 0) {
                        signDouble = new SignDouble(String.valueOf(2), "signin_new_extracoin_2",
                                String.valueOf(50), true);
                    }
                    // The double state goes to the adapter before the new list, so the new items
                    // bind with it.
                    signCoinItemAdapter.setDouble(signUp.doubleStatus, signDouble);
                    signCoinItemAdapter.setNewData(signUp.signUps);
                }
            }

            @Override
            public void onFail(int failType, String reason, HomeResponse obj) {

            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }
        });
    }

    @Override
    public void onItemLocation(View view, boolean hasSignUp, boolean firstHide) {
        // firstHide hides the tip at once and skips the positioning below.
        if (firstHide) {
            signTips.clearAnimation();
            signTips.setVisibility(View.GONE);
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so it runs only once per report and only after the
                // view has been laid out, when its window coordinates are valid.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (hasSignUp) {
                    tvSign.setText("+" + signUp.doubleCoin + "金币");
                } else {
                    tvSign.setText("点我签到");
                }
                // The label is refreshed on every report, but an already visible tip keeps its
                // first position and animation.
                if (signTips.getVisibility() == View.VISIBLE) {
                    return true;
                }
                int[] location = new int[2];
                //获取控件在窗口中的位置，返回的是左上角的坐标
                view.getLocationInWindow(location);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) signTips.getLayoutParams();
                // Places the tip 5 dp left of and 10 dp above the item's top-left corner in window
                // coordinates.
                lp.leftMargin = location[0] - UIUtils.dipToPx(5);
                lp.topMargin = location[1] - UIUtils.dipToPx(10);
                signTips.setLayoutParams(lp);
                signTips.setVisibility(View.VISIBLE);
                startViewAnimation(signTips);
                return true;
            }
        });
    }

    private void startViewAnimation(View view) {
        // Moves the view up 8 dp over 400 ms and back again; a repeat count of -1 is
        // ValueAnimator.INFINITE, so it keeps bouncing.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -UIUtils.dipToPx(8));
        objectAnimator.setDuration(400);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(-1);
        objectAnimator.start();
    }

    @Override
    public void clickTrack(int position) {
        // The recommended list reloads on the next resume. The click is counted with the item
        // position sent as "type".
        isRefreshRecommendTask = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(position));
        CountUtil.doClick(this, 63, 933, params);
    }

}
