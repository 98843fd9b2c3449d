/*
 * Builds the earn-coins tab: at creation and on each resume it requests one home-page payload and
 * hands its parts to the coin balance widget, sign-in module, banner, new-user and recommended
 * task lists, daily gift row and extra-task module. The isRefresh flag lets only one request run
 * until stopRefresh clears it on success or failure. Coin claims go through CoinHelper in two
 * steps: addCoin returns a ticket, and ConfirmCoin turns that ticket into an amount that a dialog
 * then shows with an ad offer. Gift and task taps come back through adapter callbacks, which
 * debounce, check login, then play an animation, open an ad or dispatch the task; the host
 * activity is cast to MainA for keyboard and timer access.
 */
package com.qualavel.client.ui.fragment.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.adlib.AdSdkManager;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.DailyGift;
import common.support.model.Info;
import common.support.model.Pack;
import common.support.model.banner.BannerData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.HomeResponse;
import common.support.model.response.home.SignUp;
import common.support.model.response.home.SignUpInfo;
import common.support.model.response.home.TimeRewardResp;
import common.support.model.UserTask;
import common.support.widget.scroll.ParallaxScrollView;
import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import com.qualavel.client.tools.GoPageUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;
import common.support.utils.TimingUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.MainA;
import common.support.base.BaseFragment;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.net.CoinHelper;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.qualavel.client.ui.business.widget.BannerViewMakeMoney;
import com.qualavel.client.ui.business.widget.MoreMoneyModuleWidget;
import com.qualavel.client.ui.business.widget.MyCoinModuleWidget;
import com.qualavel.client.ui.business.widget.RecommendedTaskView;
import com.qualavel.client.ui.fragment.main.dialog.DialogHelper;
import com.qualavel.client.ui.fragment.me.GiftGridAdapter;
import com.qualavel.client.ui.fragment.me.TaskGridAdapter;
import com.account.ui.LoginActivity;
import com.qualavel.client.ui.widget.HeightGridView;
import com.qualavel.client.ui.widget.seekbar.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as listener for pull-to-refresh, clicks, the coin widget, scroll changes and both grid
 * adapters, so every callback funnels into this single fragment's state.
 */
public class MakeMoneyFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyCoinModuleWidget.ICoinModule, ParallaxScrollView.OnScrollChangeListener, GiftGridAdapter.IClickItem, TaskGridAdapter.ITaskClickItem {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by onRefresh and cleared only in stopRefresh; while it is true further refresh calls are
     * ignored, so swipes, resumes and dialog closes cannot stack home requests.
     */
    private boolean isRefresh = false;
    private MyCoinModuleWidget myCoinModule;
    private SignModuleWidget signModuleWidget;
    private View signUnLogin;
    private TextView tvSignTotalCoin;
    private ImageView ivDaZiMakeMoney;
    private MoreMoneyModuleWidget moreMoneyModuleWidget;

    private BannerViewMakeMoney bannerViewMakeMoney;
    private RecommendedTaskView newUserTaskView;
    private RecommendedTaskView recommendedTaskView;
    private ParallaxScrollView makeMoneyScrollView;
    private ImageView glodTipLayout;
    private FamiliarRecyclerView familiar_recyclerView;
    private View footerView;
    private TextView dailyTitle, secondTitle, ruleTv;
    private HeightGridView giftGridview;
    private GiftGridAdapter giftGridAdapter;
    private BubbleSeekBar giftSeekbar;
    /**
     * Last daily gift payload; uploadData reports nothing until it has been set by dailyGifData.
     */
    private DailyGift dailyGift;
    /**
     * Slash-terminated task id strings rebuilt on each daily-gift load, e.g. ids 10, 11, 12 give
     * "10/11/12/"; read only by uploadData.
     */
    private String allTaskId, doneTaskId;
    /**
     * Closed-box images indexed by pack position; each array has four entries, matching the four
     * term-limit slots that dailyGifData tracks.
     */
    private int[] gifDrawableRes = {R.mipmap.ic_me_hong,
            R.mipmap.ic_me_hong,
            R.mipmap.ic_me_hong,
            R.mipmap.ic_me_hong,
    };
    /**
     * Opened-box images, indexed by the same pack position as gifDrawableRes; startShakeByViewAnim
     * applies them through pack.getOpenStatus().
     */
    private int[] gifOpenDrawableRes = {R.mipmap.ic_me_hongsekai,
            R.mipmap.ic_me_hongsekai,
            R.mipmap.ic_me_hongsekai,
            R.mipmap.ic_me_hongsekai,
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_money;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Reports a count event after the views are bound; initView itself already starts the
        // first data load.
        initView();
        CountUtil.doCount(getActivity(), 13, 96);
    }

    private void initView() {
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout);
        bannerViewMakeMoney = mRootView.findViewById(R.id.bannerView);
        newUserTaskView = mRootView.findViewById(R.id.newUserTaskView);
        recommendedTaskView = mRootView.findViewById(R.id.recommendedTaskView);
        myCoinModule = mRootView.findViewById(R.id.myCoinModule);
        signModuleWidget = mRootView.findViewById(R.id.signModuleWidget);
        signUnLogin = mRootView.findViewById(R.id.signUnLogin);
        tvSignTotalCoin = mRootView.findViewById(R.id.tvSignCoin);
        ivDaZiMakeMoney = mRootView.findViewById(R.id.ivDaZiMakeMoney);
        moreMoneyModuleWidget = mRootView.findViewById(R.id.moreMoneyModuleWidget);
        // Swipe gestures go through onRefresh, so they share the isRefresh guard with resume and
        // dialog-close refreshes.
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        newUserTaskView.setMakeMoneyFragment(this);
        makeMoneyScrollView = mRootView.findViewById(R.id.makeMoneyScrollView);
        glodTipLayout = mRootView.findViewById(R.id.glodTipLayout);
        familiar_recyclerView = mRootView.findViewById(R.id.familiar_recyclerView);
        dailyTitle = mRootView.findViewById(R.id.dailyTitle);
        secondTitle = mRootView.findViewById(R.id.secondTitle);
        ruleTv = mRootView.findViewById(R.id.ruleTv);
        ruleTv.setOnClickListener(this);
        giftGridview = mRootView.findViewById(R.id.giftGridview);
        giftSeekbar = mRootView.findViewById(R.id.gifSeekbar);

        ivDaZiMakeMoney.setOnClickListener(this);
        signUnLogin.setOnClickListener(this::onClick);
        myCoinModule.setiCoinModule(this);
        makeMoneyScrollView.setOnScrollChangeListener(this);

        // Vertical scrolling is switched off on this manager so the task list sizes to its content
        // and only the surrounding ParallaxScrollView scrolls.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        familiar_recyclerView.setLayoutManager(manager);
        // The footer is inflated once here and reused; dailyGifData removes and re-adds it on each
        // load instead of inflating a new one.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_more_task, familiar_recyclerView, false);
        AnimationUtils.playAnimation(ivDaZiMakeMoney,false);
        // First load happens here; onResume also calls onRefresh, and the isRefresh guard drops
        // that call if this request is still running.
        onRefresh();

        // The pager's tag must hold a Boolean set outside this class; it decides whether
        // pull-to-refresh stays enabled while the banner is touched. Returning false leaves the
        // touch for the pager to handle as usual.
        bannerViewMakeMoney.getViewPager().setOnTouchListener((v, event) -> {
            if (v instanceof ViewPager) {
                boolean scrollEnable = (boolean) v.getTag();
                Logger.d("swipeRefreshLayout is :", String.valueOf(scrollEnable));
                swipeRefreshLayout.setEnabled(scrollEnable);
            }
            return false;
        });
    }


    private void loadData() {
        requestHomeModuleInfo();
    }

    /**
     * Fetches the whole home payload in one call and fills each module in order; stopRefresh runs
     * on failure and on any non-null response, even one whose data field is null.
     */
    public void requestHomeModuleInfo() {
        CQRequestTool.getHomePageInfo(getContext(), HomeResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    HomeResponse homeResponse = (HomeResponse) response;
                    if (homeResponse.data != null) {
                        // The balance and time-reward data go to the coin widget, which later
                        // returns the same TimeRewardResp to handleMyCoinModule when the coin is
                        // tapped.
                        initMyCoinModuleData(homeResponse.data.balance, homeResponse.data.timeRewardResp);
                        initSignModuleData(homeResponse.data.signUpResp);
                        loadBannerData(homeResponse.data.banners);
                        loadNewUserTaskView(homeResponse.data.newTasks);
                        loadTaskClassiAndRecommended(homeResponse.data.advanceTasks);
                        getDailyGiftTask(homeResponse.data.daily);
                        initMoreMoneyModuleData(homeResponse.data.moreTasks);
                    }
                    stopRefresh();
                }
            }

            @Override
            public void onFail(int errorCode, String message, Object rawObject) {
                stopRefresh();
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    public void initMyCoinModuleData(int balance, TimeRewardResp timeRewardResp) {
        myCoinModule.setCoinAccount(balance);
        myCoinModule.setRewardTimerTask(timeRewardResp);
    }

    /**
     * Logged-out users see only the login prompt with the total coin text, e.g. totalCoin 300
     * shows "300+"; logged-in users get the full sign module and may get an automatic claim
     * dialog.
     */
    private void initSignModuleData(SignUp signUp) {
        signUnLogin.setVisibility(UserUtils.isLogin() ? View.GONE : View.VISIBLE);
        if (!UserUtils.isLogin()) {
            tvSignTotalCoin.setText(signUp.totalCoin + "+");
        } else {
            signModuleWidget.setSignData(signUp);
            signModuleWidget.setVisibility(View.VISIBLE);
            isShowSingUpDialog(signUp);
        }

    }

    /**
     * Claims today's sign-in reward at most once per day on this device: the stored SIGN_UP_TIME
     * must not fall on today, and the server's sign-up list must not already mark today as signed.
     * The default of 1000 ms after the epoch is never today, so a first run passes the first
     * check.
     */
    private void isShowSingUpDialog(SignUp signUp) {
        long timeLong = (long) SPUtils.get(getContext(), "SIGN_UP_TIME", 1000L);
        Logger.d("TimeLong", String.valueOf(timeLong));
        //判断是否已经签到过
        if (!TimeUtils.isToDay(timeLong)) {
            //判断历史签到记录中是否有签到记录
            if (!isTodaySingUp(signUp)) {
                // The timestamp is stored before the network calls, so if addCoin or ConfirmCoin
                // fails the claim is not tried again until the next day.
                SPUtils.put(getContext(), "SIGN_UP_TIME", System.currentTimeMillis());
                //获取签到金币，领奖
                CoinHelper.addCoin(getContext(), signUp.signUpTask.events.get(0).eventId, new CoinHelper.AddCoinListener() {
                    @Override
                    public void onGetTicket(String ticket) {
                        CoinHelper.ConfirmCoin(getContext(), ticket, new CoinHelper.ConfirmCoinListener() {
                            @Override
                            public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData map) {
                                showSignUpDialog(signUp.totalCoin, map.coin,ticket);
                            }

                            @Override
                            public void onGetError(int code, String msg) {
                                ToastUtils.showCustomToast(getContext(), msg);
                            }
                        });
                    }

                    @Override
                    public void onGetError(int code, String msg) {
                        ToastUtils.showCustomToast(getContext(), msg);
                    }
                });
            }
        }
    }

    /**
     * Returns true only when some entry is both today and already signed; a null or empty list
     * gives false, which lets the claim go ahead.
     */
    private boolean isTodaySingUp(SignUp signUp) {
        List<SignUpInfo> signUps = signUp.signUps;
        boolean isTodayAlreadySingUp = false;
        if (signUps != null && !signUps.isEmpty()) {
            for (SignUpInfo info : signUps) {
                if (info.today && info.hasSignUp) {
                    isTodayAlreadySingUp = true;
                    break;
                }
            }
        }

        return isTodayAlreadySingUp;
    }


    /**
     * Shows the result of a sign-in claim and reports a count event with the coin amount as soon
     * as the dialog is shown.
     */
    private void showSignUpDialog(int totalCoin, int coin, String ticket) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_sign_up)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        ImageView ivClose = holder.getView(R.id.iv_close);
                        TextView tvCoin = holder.getView(R.id.tvReceiverCoin);
                        TextView tvTotal = holder.getView(R.id.tvSignToal);
                        LinearLayout llyGetCoin = holder.getView(R.id.llyGetCoin);

                        // The collect button plays an ad whose TaskInfo carries the claim ticket
                        // with isGoldDouble set, so the ad flow can work on the same claim.
                        llyGetCoin.setOnClickListener(v -> {
                            TaskInfo taskInfo = new TaskInfo();
                            taskInfo.isGoldDouble = true;
                            taskInfo.ticket = ticket;
                            AdSdkManager.getInstance().showAdV2(2,7,taskInfo,null,null);
                            dialog.dismiss();
                            // The coin view's tag is cast to boolean inside try, so a missing or
                            // non-Boolean tag only logs instead of breaking the click. A true tag
                            // reports "0" and a false tag reports "1".
                            try {
                                HashMap<String, String> tipsMap = new HashMap<>();
                                tipsMap.put("ad", (boolean) myCoinModule.getMyCoin().getTag() ? "0" : "1");
                                CountUtil.doCount(getContext(), 1, 153,tipsMap);
                            } catch (Exception e) {
                                Logger.i(e.getMessage());
                            }

                        });
                        tvCoin.setText(String.valueOf(coin));
                        tvTotal.setText(totalCoin + "+");
                        // Closing without the ad dismisses the dialog and reloads the page so the
                        // new balance and sign state appear.
                        ivClose.setOnClickListener(
                                v -> {
                                    dialog.dismiss();
                                    onRefresh();
                                }
                        );
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getActivity().getSupportFragmentManager());
        HashMap<String, String> map = new HashMap<>();
        map.put("gold", String.valueOf(coin));
        CountUtil.doCount(getContext(), 1, 152, map);

    }


    private void initMoreMoneyModuleData(List<UserTask> moreTasks) {
        if (moreTasks == null || moreTasks.isEmpty()) {
            moreMoneyModuleWidget.setVisibility(View.GONE);
        } else {
            moreMoneyModuleWidget.setData(moreTasks);
            moreMoneyModuleWidget.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 每日礼包数据解析
     */
    public void getDailyGiftTask(DailyGift dailyGift) {
        List<Pack> pack = dailyGift.getPacks();
        List<Info> info = dailyGift.getInfos();
        dailyGifData(dailyGift, pack, info);
    }

    /**
     * 任务显示
     *
     * @param taskFinishNum 任务已完成的数
     * @param maxFinishNum  任务最大的数量
     */
    private void initDailyGifData(int taskFinishNum, int maxFinishNum) {
        String dailyStr = "（今日完成任务" + taskFinishNum + "/" + maxFinishNum + "）";
        SpannableString spannableDailyStr = new SpannableString(dailyStr);
        spannableDailyStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6142")), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (secondTitle != null) {
            secondTitle.setText(spannableDailyStr);
        }
    }

    /**
     * Builds the gift row and the daily task list from the same payload. Packs are padded so that
     * each list position equals a task count, and that position then drives the grid columns, the
     * seek bar labels and the first box to animate. Tasks get a locally computed status, are
     * counted, sorted and shown with an optional "more" footer.
     */
    private void dailyGifData(DailyGift dailyGift, List<Pack> packs, List<Info> infos) {
        this.dailyGift = dailyGift;
        if (packs != null && giftGridview != null) {
            int packsSize = packs.size();
            int pack1 = -1;
            int pack2 = -1;
            int pack3 = -1;
            int pack4 = -1;
            // Gives each pack its closed and open images and records the term limits of the first
            // four packs; the padding loop below compares against those four values only.
            for (int i = 0; i < packsSize; i++) {
                packs.get(i).setNormalStatus(gifDrawableRes[i]);
                packs.get(i).setOpenStatus(gifOpenDrawableRes[i]);
                switch (i) {
                    case 0:
                        pack1 = packs.get(i).getTermLimit();
                        break;
                    case 1:
                        pack2 = packs.get(i).getTermLimit();
                        break;
                    case 2:
                        pack3 = packs.get(i).getTermLimit();
                        break;
                    case 3:
                        pack4 = packs.get(i).getTermLimit();
                        break;
                }
                int finishIndex = dailyGift.getFinishNum();
                int termLimit = packs.get(i).getTermLimit();

            }
            //在0~dailyGift.getMaxNum()之间插入空对象
            for (int i = 0, count = dailyGift.getMaxNum() + 1; i < count; i++) {
                if (i != pack1 && i != pack2 && i != pack3 && i != pack4) {
                    packs.add(i, null);
                }
            }
            //设置开始的开箱动画从第几个开始
            int index = -1;
            // Finds the first box from position 1 up to maxNum that is real and unopened; in the
            // example above, with P1 already opened, index becomes 3. It stays -1 when every box
            // is opened.
            for (int i = 0; i < packs.size(); i++) {
                int daifen = i + 1;
                if (index == -1 && daifen <= dailyGift.getMaxNum() && packs.get(daifen) != null && !packs.get(daifen).isOpenPackage()) {
                    index = daifen;
                }

            }
            giftGridAdapter = new GiftGridAdapter(getActivity(), index, dailyGift.getFinishNum());
            // One grid column per padded entry, so the boxes line up with the seek bar sections
            // below.
            giftGridview.setNumColumns(packs.size());
            giftGridview.setAdapter(giftGridAdapter);
            giftGridAdapter.setiClickItem(this);
            giftGridAdapter.setGiftGridData(packs);
            // The bar runs from 0 to maxNum with one section per task, so each task step moves it
            // by one section; its progress is reset below to the locally counted finished tasks.
            giftSeekbar.getConfigBuilder()
                    .min(0.0f).max(dailyGift.getMaxNum())
                    .progress(dailyGift.getFinishNum())
                    .sectionCount(dailyGift.getMaxNum())
                    .hideBubble()
                    .trackColor(ContextCompat.getColor(App.getInstance(), R.color.bg_fff3f3))
                    .secondTrackColor(ContextCompat.getColor(App.getInstance(), R.color.bg_ff7c2d))
                    .showSectionText()
                    .sectionTextColor(ContextCompat.getColor(App.getInstance(), R.color.txt_333333))
                    .sectionTextSize(16)
                    .showSectionMark()
                    .seekStepSection()
                    .sectionTextPosition(2)
                    .build();
            // Labels only 0 and each pack's term limit; in the example the bar shows 0, 1, 3 and
            // 5, and the sections without a pack stay blank.
            giftSeekbar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
                @NonNull
                @Override
                public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                    array.clear();
                    array.put(0, "0");
                    for (int i = 0; i < packs.size(); i++) {
                        Pack pack = packs.get(i);
                        if (pack != null) {
                            array.put(pack.getTermLimit(), String.valueOf(pack.getTermLimit()));
                        }
                    }
                    return array;
                }
            });
            // The touch listener consumes every event, so the bar is display-only and cannot be
            // dragged.
            giftSeekbar.setOnTouchListener((v, event) -> true);
            giftSeekbar.setVisibility(View.VISIBLE);
        } else {
            if (giftSeekbar != null) {
                giftSeekbar.setVisibility(View.GONE);
            }
        }

        if (infos != null && familiar_recyclerView != null) {
            TaskGridAdapter taskGridAdapter = new TaskGridAdapter(getActivity());
            taskGridAdapter.setiClickItem(this);
            familiar_recyclerView.setAdapter(taskGridAdapter);
            //任务上报
            allTaskId = "";
            doneTaskId = "";
            int taskFinishNum = 0;
            for (int i = 0; i < infos.size(); i++) {
                final Info info = infos.get(i);
                String taskCode = null;
                // For tasks that are not yet marked 3 and are not the sign-up task, local progress
                // can raise the status to 2. With a duration, the stored counter for the task code
                // must reach it; with duration -1, the action count must reach a non-zero maxNum.
                if (info.getCoinTask() != null && info.getStatus() != 3) {
                    taskCode = info.getCoinTask().code;
                    if (!"N20_SIGN_UP".equals(taskCode)) {
                        int doNum = (int) SPUtils.get(App.getInstance(), taskCode, 0);

                        if (info.getDuration() != -1) {
                            if (doNum >= info.getDuration()) {
                                info.setStatus(2);
                            }
                        } else if (TimingUtil.getActionCount(App.getInstance(), taskCode) >= info.getMaxNum() && info.getMaxNum() != 0) {
                            info.setStatus(2);
                        }
                    }
                }

                allTaskId = allTaskId + infos.get(i).getTaskId() + "/";

                // Every status other than 1 counts as done for the report string; both 2 and 3
                // also count toward taskFinishNum.
                if (infos.get(i).getStatus() != 1) {
                    doneTaskId = doneTaskId + infos.get(i).getTaskId() + "/";
                }
                final int status = infos.get(i).getStatus();
                if (info.getStatus() == 2 || info.getStatus() == 3) {
                    taskFinishNum++;
                }
            }
            initDailyGifData(taskFinishNum, dailyGift.getMaxNum());
            // The bar shows the locally counted number, which can be higher than the server's
            // finish count once the status upgrades above have been applied.
            giftSeekbar.setProgress(taskFinishNum);
            // Orders status 2 first, then the rest in ascending order, which puts 1 before 3.
            // Example: a=2, b=1 returns 1-7=-6, so a comes first; a=1, b=3 returns -2.
            Collections.sort(infos, new Comparator<Info>() {
                @Override
                public int compare(Info a, Info b) {
                    //小的排在前面
                    if (a.getStatus() == 2) {
                        return b.getStatus() - (a.getStatus() + 5);
                    }
                    if (b.getStatus() == 2) {
                        return b.getStatus() + 5 - a.getStatus();
                    }

                    int stauts = a.getStatus() - b.getStatus();
                    return stauts;
                }
            });
            TextView textView = (TextView) footerView.findViewById(R.id.footerViewMore);
            taskGridAdapter.setTaskData(infos, textView);
            // The same footer instance is reused on every load, so it is removed first; otherwise
            // a refresh would try to attach it a second time.
            if (familiar_recyclerView.getFooterViewsCount() > 0) {
                familiar_recyclerView.removeFooterView(footerView);
            }
            // The footer appears only with more than three tasks, and tapping it lets the adapter
            // change how many rows are visible through the footer text.
            if (infos.size() > 3) {
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taskGridAdapter.setVisibleLenth(textView);
                    }
                });
                familiar_recyclerView.addFooterView(footerView);
            }

        }
    }

    /**
     * 展示页方法
     */
    public void uploadData() {
        if (dailyGift != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("FtaskNum", "" + dailyGift.getFinishNum());
            map.put("TtaskNum", "" + dailyGift.getMaxNum());
            map.put("FtaskID", doneTaskId);
            map.put("TtaskID", allTaskId);
            CountUtil.doCount(getActivity(), 12, 91, map);
        }
    }

    @Override
    public void onRefresh() {
        if (isRefresh) return;
        isRefresh = true;
        loadData();
    }

    /**
     * Must run after every request ends; if it is missed, isRefresh stays true and every later
     * refresh is ignored.
     */
    public void stopRefresh() {
        isRefresh = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadBannerData(List<BannerData> list) {
        Logger.d("MakeMoneyFragment", "call loadBannerData");
        if (list == null || list.isEmpty()) {
            bannerViewMakeMoney.setVisibility(View.GONE);
        } else {
            bannerViewMakeMoney.setBannerData(list);
            bannerViewMakeMoney.start();
            bannerViewMakeMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the new-user section only when at least one task is still unclaimed locally, and
     * always uses the same fixed title.
     */
    public void loadNewUserTaskView(List<UserTask> data) {
        if (data == null || data.isEmpty()) {
            newUserTaskView.setVisibility(View.GONE);
        } else {
            List<UserTask> newUserTaskViewData = isAllRecevice(data);
            if (newUserTaskViewData.size() == 0) {
                newUserTaskView.setVisibility(View.GONE);
            } else {
                newUserTaskView.setTitleTxt("新手任务");
                newUserTaskView.setTaskRecommendedData(newUserTaskViewData);
                newUserTaskView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Keeps only the four recognised task codes whose local TaskHelper record is not at status 3;
     * any other code is dropped. Example: N1_REG_PHONE at status 3, N19_SET_TW with no record, and
     * an unknown code give [N19_SET_TW].
     */
    private List<UserTask> isAllRecevice(List<UserTask> new_person_task) {
        List<UserTask> newUserTaskViewData = new ArrayList<>();
        for (int i = 0; i < new_person_task.size(); i++) {
            boolean isRece = false;
            final UserTask userTask = new_person_task.get(i);

            if (userTask.code.equals("N3_THREE_TW")) {
                isRece = false;
                TaskLimit task = TaskHelper.getTaskStatus(TaskHelper.NEW_EARLY_ADOPTERS);
                if (task != null && task.status == 3) {
                    isRece = true;
                }
                if (!isRece) {
                    newUserTaskViewData.add(userTask);
                }
            } else if (userTask.code.equals("N19_SET_TW")) {
                isRece = false;
                TaskLimit task = TaskHelper.getTaskStatus(TaskHelper.INPUT_SET_TASK_KEY);
                if (task != null && task.status == 3) {
                    isRece = true;
                }
                if (!isRece) {
                    newUserTaskViewData.add(userTask);
                }
            } else if (userTask.code.equals("N1_REG_PHONE")) {
                isRece = false;
                TaskLimit task = TaskHelper.getTaskStatus(TaskHelper.NEW_REG_PHONE_KEY);
                if (task != null && task.status == 3) {
                    isRece = true;
                }
                if (!isRece) {
                    newUserTaskViewData.add(userTask);
                }
            } else if (userTask.code.equals("G23_INVITE_SHARE")) {
                isRece = false;
                TaskLimit task = TaskHelper.getTaskStatus(TaskHelper.INVITATION_FRIEND_SHARE_KEY);
                if (task != null && task.status == 3) {
                    isRece = true;
                }
                if (!isRece) {
                    newUserTaskViewData.add(userTask);
                }
            }

        }

        return newUserTaskViewData;
    }

    public void loadTaskClassiAndRecommended(List<UserTask> data) {
        if (data == null || data.isEmpty()) {
            recommendedTaskView.setVisibility(View.GONE);
        } else {
            recommendedTaskView.setTaskRecommendedData(data);
            recommendedTaskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the banner and clears pending adapter messages so neither keeps running while the tab
     * is paused; onResume restarts the banner.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerViewMakeMoney.onPause();
        if (giftGridAdapter != null) {
            giftGridAdapter.clearHandleMessage();
        }

    }

    /**
     * 礼包点击
     *
     * @param index 礼包位置
     * @param pack  礼包数据
     */
    @Override
    public void onGiftClickItem(int index, int taskFinishNumNext, Pack pack, View linearLayoutGift) {
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        if (pack.isOpenPackage()) {
            ToastUtils.showCustomToast(getActivity(), "已领取奖励");
            giftGridAdapter.setFinishNumNext(index);
            return;
        }
        if ((taskFinishNumNext >= index) && !UserUtils.isLogin()) {
            GoPageUtil.jumpToActivity(getActivity(), LoginActivity.class);
            return;
        }
        startShakeByViewAnim(index, taskFinishNumNext, pack, linearLayoutGift, 0.95f, 1.05f, 5, 1000);

        HashMap<String, String> map = new HashMap<>();
        map.put("gold", "" + pack.getPrize());
        if (dailyGift != null) {
            map.put("FtaskNum", "" + dailyGift.getFinishNum());
        }
        CountUtil.doCount(getActivity(), 12, 92, map);
    }

    //任务的监听
    @Override
    public void onTaskClickItem(int index, Info info) {
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("taskID", "" + info.getTaskId());
        //点击item需要传入id
        switch (info.getStatus()) {
            case 1:
                //未完成：任务ID、TaskCode
                CountUtil.doCount(getActivity(), 12, 93, map);
                break;
            case 2:
                //未认领：任务ID、TaskCode
                CountUtil.doCount(getActivity(), 12, 94, map);
                if (!UserUtils.isLogin()) {
                    GoPageUtil.jumpToActivity(getActivity(), LoginActivity.class);
                    return;
                }
                break;
            case 3:
                //已完成：任务ID、TaskCode
                CountUtil.doCount(getActivity(), 12, 95, map);
                break;
        }

        if (info.getCoinTask() != null) {
            ClickHelper.transItemData(getActivity(), info.getCoinTask(), info, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (TaskHelper.getWatchVideoStatus() > 0 && getActivity() != null) {
                recommendedTaskView.changeUpdateTime(((MainA) getActivity()).videoCountTimer);
            }
        }
    }

    /**
     * Shows the keyboard tip after 500 ms if the fragment is still attached. The stored flag is
     * cleared at once, before the tip appears, so the tip is not offered again even if the delayed
     * post never runs.
     */
    public void showJianPanTip() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            if (getActivity() != null) {
                glodTipLayout.setVisibility(View.VISIBLE);
                glodTipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowSoftKeyBoard();
                        glodTipLayout.setVisibility(View.GONE);
                        CountUtil.doCount(getActivity(), 7, 142);
                    }
                });
            }
        }, 500);
        SPUtils.put(App.getInstance(), "JIANPAN_DAZI_TOOLTIP", false);
    }

    /**
     * Plays a scale from startScale to endScale over duration while a rotation swings between
     * minus and plus shakeDegrees around the view centre in duration/10 steps. With the values
     * passed from onGiftClickItem that is 1000 ms of scaling and 100 ms swings, repeated 10 times
     * after the first.
     */
    private void startShakeByViewAnim(final int index, final int taskFinishNumNext, final Pack pack, final View shakeView, float startScale,
                                      float endScale, float shakeDegrees, long duration) {
        if (shakeView == null) {
            return;
        }
        Animation scaleAnim = new ScaleAnimation(startScale, endScale, startScale, endScale);
        Animation rotateAnim = new RotateAnimation(-shakeDegrees, shakeDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(duration);
        rotateAnim.setDuration(duration / 10);
        rotateAnim.setRepeatMode(Animation.REVERSE);
        rotateAnim.setRepeatCount(10);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(rotateAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a reachable box is opened: its background switches to the open image, and
                // an unopened pack plays an ad tagged with the pack id. Unreachable boxes only
                // shake.
                if (taskFinishNumNext >= index) {
                    if (shakeView instanceof LinearLayout) {
                        shakeView.setBackgroundResource(pack.getOpenStatus());
                        if (!pack.isOpenPackage()) {
                            //广告执行方法
                            TaskInfo taskInfo = new TaskInfo();
                            taskInfo.taskId = pack.getId();
                            AdSdkManager.getInstance().showAdV2(1, 5, taskInfo, null, null);
                        }
                    }

                }
                // Runs for every box, reachable or not, so the adapter's next-box marker always
                // moves to the tapped index.
                giftGridAdapter.setFinishNumNext(index);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        shakeView.startAnimation(animationSet);
    }


    @Override
    public void onResume() {
        super.onResume();
        bannerViewMakeMoney.start();
        // Each return to the tab reloads the whole page, which picks up rewards earned elsewhere;
        // the isRefresh guard drops this call if a load is already running.
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ruleTv:
                DialogHelper.showRuleDialog(getActivity());
                break;
            case R.id.ivDaZiMakeMoney:
                ((MainA) getActivity()).hideKeyBoard();
                onShowSoftKeyBoard();
                break;

            case R.id.signUnLogin:
                GoPageUtil.jumpToActivity(getContext(), LoginActivity.class);
                CountUtil.doCount(getContext(), 1, 151);
                break;

        }
    }

    @Override
    public void onCoinClick() {
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        handleMyCoinModule();

        HashMap<String, String> tipsMap = new HashMap<>();
        tipsMap.put("ad", (boolean) myCoinModule.getMyCoin().getTag() ? "0" : "1");
        CountUtil.doCount(getContext(), 1, 154, tipsMap);
    }

    @Override
    public void onTimeclick() {
        DialogHelper.showTimeCoinTipDialog(getActivity());
    }

    /**
     * Claims the timed reward: login is needed, and the claim is skipped until the coin widget
     * holds a TimeRewardResp. The first event's id yields a ticket, and confirming it gives the
     * amount for the doubling dialog.
     */
    private void handleMyCoinModule() {
        if (!UserUtils.isLogin()) {
            GoPageUtil.jumpToActivity(getContext(), LoginActivity.class);
            return;
        }
        final TimeRewardResp timeRewardResp = myCoinModule.getTimeRewardResp();
        if (timeRewardResp == null) {
            return;
        }
        CoinHelper.addCoin(getActivity(), timeRewardResp.timeRewardTask.events.get(0).eventId, new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                HashMap<String, String> tipsMap = new HashMap<>();
                tipsMap.put("ad", (boolean) myCoinModule.getMyCoin().getTag() ? "0" : "1");
                CountUtil.doCount(getContext(), 1, 163, tipsMap);
                CoinHelper.ConfirmCoin(getActivity(), ticket, new CoinHelper.ConfirmCoinListener() {
                    @Override
                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData map) {
                        DialogHelper.showCoinDoubleDialog(getActivity(), map.coin, ticket, MakeMoneyFragment.this);
                        // The daily coin countdown starts only after the claim is confirmed, so a
                        // failed claim leaves the widget's timer as it was.
                        myCoinModule.startDailyCoinTime();
                    }

                    @Override
                    public void onGetError(int code, String msg) {
                        ToastUtils.showCustomToast(getContext(), msg);
                    }
                });
            }

            @Override
            public void onGetError(int code, String msg) {
                ToastUtils.showCustomToast(getContext(), msg);
            }
        });
    }

    private void onShowSoftKeyBoard() {
        ((MainA) getActivity()).showKeyBoard();
        CountUtil.doCount(getActivity(), 13, 16);
    }

    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
        ((MainA) getActivity()).hideKeyBoard();
    }

}
