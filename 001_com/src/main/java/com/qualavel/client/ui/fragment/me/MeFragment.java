/*
 * Shows the account page of a coin-reward keyboard app: total and today's coins, today's
 * typed-character count, a reward-task list and a three-item help menu. Every resume or
 * pull-to-refresh runs onRefresh, which turns on the spinner and fills the cards from locally
 * cached account data. It then starts two requests: one refreshes and stores the user info before
 * redrawing the header, and the other loads the reward tasks. Cached state goes through UserUtils:
 * refreshLoginInfo saves the login data that updateUi and initTaskForCoin read back. initViews
 * must run before anything else, because every handler uses the views it looks up.
 */
package com.qualavel.client.ui.fragment.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.inno.innosdk.pb.InnoMain;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.data.SettingMenuData;
import com.qualavel.client.data.SoftKeyTyping;
import com.qualavel.client.model.LoginData;
import com.qualavel.client.model.me.Encourage;
import com.qualavel.client.model.me.EncourageResponse;
import com.qualavel.client.model.response.LoginAccountItem;
import com.qualavel.client.model.response.LoginResponse;
import com.qualavel.client.model.response.config.ParameterConfig;
import com.qualavel.client.pinyin.widiget.scroll.ParallaxScrollView;
import com.qualavel.client.tools.ConfigUtils;
import com.qualavel.client.tools.CountUtil;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.tools.ImageUtils;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.NotificationUtils;
import com.qualavel.client.tools.TimeUtils;
import com.qualavel.client.tools.ToastUtils;
import com.qualavel.client.tools.UserUtils;
import com.qualavel.client.tools.net.CQRequestTool;
import com.qualavel.client.tools.net.NetUtils;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.MainA;
import com.qualavel.client.ui.base.BaseFragment;
import com.qualavel.client.ui.base.dialog.BaseNiceDialog;
import com.qualavel.client.ui.base.dialog.NiceDialog;
import com.qualavel.client.ui.base.dialog.ViewConvertListener;
import com.qualavel.client.ui.base.dialog.ViewHolder;
import com.qualavel.client.ui.business.CoinHelper;
import com.qualavel.client.ui.getcash.CashActivity;
import com.qualavel.client.ui.login.LoginActivity;
import com.qualavel.client.ui.setting.AboutActivity;
import com.qualavel.client.ui.setting.FeedbackActivity;
import com.qualavel.client.ui.setting.SettingActivity;
import com.qualavel.client.ui.setting.SettingAdapter;
import com.qualavel.client.ui.webview.WebviewActivity;
import com.qualavel.client.ui.widget.VerticalSwipeRefreshLayout;
import com.qualavel.client.ui.widget.taskseekbar.MyProgress;
import com.qualavel.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment registers itself for view clicks, pull-to-refresh, reward-task item clicks and
 * help-menu item clicks, so all four kinds of event arrive at methods of this class.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCoinAdapter.IEncourageTaskClickItem, SettingAdapter.ItemViewListener {
    private SimpleDraweeView userHeader;
    private TextView tvHomeLogin;
    private ImageView mainSetting;
    private RelativeLayout mainCardViewLayout;
    private TextView mainCardGoldTotal;
    private TextView mainCardTodyGoldNum;
    private TextView mainCardTodyInput;
    private TextView mainCardCatchGlod;
    private TextView mainCardInviteFriend;
    private RecyclerView recycleView;
    private SettingAdapter settingAdapter;
    private LinearLayout homeLayoutUserInfo;
    private TextView tvHomeUserName;
    private LinearLayout copyInviteCode;
    private TextView tvHomeInviteCode;
    private TextView tvMoneyTip;
    private ParallaxScrollView homeExpandableScrollView;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private ImageView shangxianIv;
    private LinearLayout todayLayout;
    private LinearLayout layoutTip;
    private LinearLayout jiliTaskLayout;
    private FamiliarRecyclerView jiliTaskrecyclerView;
    /**
     * Stays null until the first task response that carries data, which is why setUserVisibleHint
     * checks it before use.
     */
    private TaskCoinAdapter taskCoinAdapter;
    private MyProgress taskProgress;
    //标识是否显示做任务获得激励金币
    private boolean isShowTaskForCoin = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views are bound first because afterCreate and initSettingData both read mRootView
        // children. The filler view is then sized to the height from getStatusBar, so the page
        // content starts below the system status bar.
        initViews();
        View fillStatusBarView = mRootView.findViewById(R.id.fillStatusBarView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fillStatusBarView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = getStatusBar();
        fillStatusBarView.setLayoutParams(layoutParams);
        initSettingData();
    }


    private void initViews() {
        userHeader = (SimpleDraweeView) mRootView.findViewById(R.id.userHeader);
        tvHomeLogin = (TextView) mRootView.findViewById(R.id.tvHomeLogin);
        mainSetting = (ImageView) mRootView.findViewById(R.id.mainSetting);
        mainCardViewLayout = (RelativeLayout) mRootView.findViewById(R.id.mainCardViewLayout);
        mainCardGoldTotal = (TextView) mRootView.findViewById(R.id.mainCardGoldTotal);
        mainCardTodyGoldNum = (TextView) mRootView.findViewById(R.id.mainCardTodyGoldNum);
        mainCardTodyInput = (TextView) mRootView.findViewById(R.id.mainCardTodyInput);
        mainCardCatchGlod = (TextView) mRootView.findViewById(R.id.mainCardCatchGlod);
        mainCardInviteFriend = (TextView) mRootView.findViewById(R.id.mainCardInviteFriend);
        homeLayoutUserInfo = (LinearLayout) mRootView.findViewById(R.id.homeLayoutUserInfo);
        tvHomeUserName = (TextView) mRootView.findViewById(R.id.tvHomeUserName);
        copyInviteCode = (LinearLayout) mRootView.findViewById(R.id.copyInviteCode);
        tvHomeInviteCode = (TextView) mRootView.findViewById(R.id.tvHomeInviteCode);
        tvMoneyTip = (TextView) mRootView.findViewById(R.id.tvMoneyTip);
        layoutTip = (LinearLayout) mRootView.findViewById(R.id.layoutTip);
        shangxianIv = (ImageView) mRootView.findViewById(R.id.shangxianIv);
        todayLayout = (LinearLayout) mRootView.findViewById(R.id.todayLayout);
        todayLayout.setOnClickListener(this);
        // The copy row, the user-info block and the settings icon all start hidden. Of these, only
        // the user-info block is shown again in this class, by updateUi for a logged-in user.
        copyInviteCode.setVisibility(View.GONE);
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        tvHomeLogin.setOnClickListener(this);
        mainSetting.setOnClickListener(this);
        userHeader.setOnClickListener(this::onClick);
        mainCardViewLayout.setOnClickListener(this);
        mainCardCatchGlod.setOnClickListener(this);
        mainCardInviteFriend.setOnClickListener(this);
        copyInviteCode.setOnClickListener(this);

        homeExpandableScrollView = (ParallaxScrollView) mRootView.findViewById(R.id.homeExpandableScrollView);

        taskProgress = (MyProgress) mRootView.findViewById(R.id.taskProgress);
        // The listener returns false, so it consumes no touch and the progress view's own touch
        // handling still runs.
        taskProgress.setOnTouchListener((v, event) -> false);
        jiliTaskLayout = (LinearLayout) mRootView.findViewById(R.id.jiliTaskLayout);
        jiliTaskrecyclerView = (FamiliarRecyclerView) mRootView.findViewById(R.id.jiliTaskrecyclerView);
        homeLayoutUserInfo.setVisibility(View.GONE);
        swipeRefreshLayout.setScrollUpChild(homeExpandableScrollView);
        // Any scroll of the page closes the soft keyboard through the host activity. The cast
        // assumes the fragment is hosted by MainA.
        homeExpandableScrollView.setOnScrollChangeListener((scrollX, scrollY, oldScrollX, oldScrollY) -> {
            ((MainA) getActivity()).hideKeyBoard();
        });
        mainSetting.setVisibility(View.GONE);
    }


    /**
     * Draws the cached balance first, so the cards have values before any request answers. An
     * empty result from InnoMain.checkInfo is treated as no network and shown as a toast. The
     * result is logged either way.
     */
    private void initData() {
        getLocalUserOcion();
        String tkInfo = InnoMain.checkInfo(getActivity());
        if (TextUtils.isEmpty(tkInfo)) {
            ToastUtils.showCustomToast(App.getInstance(), "网络未连接，无法获取金币，请检查网络设置！");
        }
        Logger.i("tk: " + tkInfo);
    }

    /**
     * The order in which entries are added matters: onItemClick dispatches on position, so 0 is
     * feedback, 1 is the FAQ page and 2 is about. Inserting an entry shifts every later case.
     */
    private void initSettingData() {
        recycleView = (RecyclerView) mRootView.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        settingAdapter = new SettingAdapter(getActivity());
        recycleView.setAdapter(settingAdapter);
        List<SettingMenuData> datas = new ArrayList<>();
        SettingMenuData suggestSetting = new SettingMenuData();
        suggestSetting.setMenuText("意见反馈");
        suggestSetting.setResIcon(R.mipmap.ic_fankui);
        datas.add(suggestSetting);

        SettingMenuData suggestSetting1 = new SettingMenuData();
        suggestSetting1.setMenuText("常见问题");
        suggestSetting1.setResIcon(R.mipmap.ic_changjianwenti);
        datas.add(suggestSetting1);

        SettingMenuData suggestSetting2 = new SettingMenuData();
        suggestSetting2.setMenuText("关于我们");
        suggestSetting2.setResIcon(R.mipmap.ic_guanyu);
        datas.add(suggestSetting2);

        settingAdapter.setItemViewListener(this);
        settingAdapter.setSettingMenuDatas(datas);
    }

    /**
     * Does nothing when no account is cached, for example before the first login.
     */
    private void getLocalUserOcion() {
        LoginAccountItem object = UserUtils.getAccountObject();
        if (object != null) {
            updateCoinData(object);
        }
    }

    /**
     * Both text views are null-checked because this also runs from the user-info network callback.
     * Balance and today's coins are set as the raw strings from the account.
     */
    private void updateCoinData(LoginAccountItem loginAccountItem) {
        if (loginAccountItem != null) {
            if (mainCardGoldTotal != null) {
                mainCardGoldTotal.setText(loginAccountItem.getBalance());
            }
            if (mainCardTodyGoldNum != null) {
                mainCardTodyGoldNum.setText(loginAccountItem.getCoinToday());
            }
        }
    }

    /**
     * On a non-null response the flag and the task section follow hasWithdraw. If it is false, or
     * the data is missing, the flag is set and the list is built. If it is true, the section is
     * hidden. A null response changes neither. Both callbacks stop the spinner, so this request is
     * what ends the refresh animation; the user-info request never touches it.
     */
    private void getTaskForCoin() {
        CQRequestTool.getEncourage(App.getInstance(), EncourageResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    EncourageResponse encourageResponse = (EncourageResponse) response;
                    EncourageResponse.Data data = encourageResponse.getData();
                    // When data is null the flag is still set to true, but initTaskForCoin returns
                    // at once, so the section keeps whatever visibility it had.
                    if (data == null || !data.isHasWithdraw()) {
                        isShowTaskForCoin = true;
                        initTaskForCoin(data);
                    } else {
                        isShowTaskForCoin = false;
                        if (jiliTaskLayout != null) {
                            jiliTaskLayout.setVisibility(View.GONE);
                        }
                    }
                }
                stopRefresh();
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                stopRefresh();
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Sets the static MyProgress.max to the withdraw threshold, which every MyProgress reads. The
     * cached balance is then clamped to that maximum. Example: with a threshold of 3000, a balance
     * of "4500" draws 3000 and "1200" draws 1200. An empty balance gives 0, and the progress bar
     * is left untouched.
     */
    private void initTaskForCoin(EncourageResponse.Data data) {
        if (data != null) {
            MyProgress.max = data.getWithdrawCoin();
            LoginAccountItem item = UserUtils.getAccountObject();
            if (item != null) {
                // Integer.valueOf throws NumberFormatException if the stored balance is not a
                // plain integer.
                int coin = TextUtils.isEmpty(item.getBalance()) ? 0 : Integer.valueOf(item.getBalance());
                if (coin >= MyProgress.max) {
                    coin = MyProgress.max;
                }
                if (coin > 0 && taskProgress != null) {
                    taskProgress.updateProgress(coin);
                    taskProgress.setCircleProgress(coin);
                }
            }
            // Vertical scrolling is disabled so the task list lays out at full height inside the
            // outer scroll view instead of scrolling by itself.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            if (jiliTaskrecyclerView != null) {
                jiliTaskrecyclerView.setLayoutManager(linearLayoutManager);
                // A fresh adapter is created on each successful load and replaces the previous
                // one, along with its click listener and timer state.
                taskCoinAdapter = new TaskCoinAdapter(getActivity());
                taskCoinAdapter.setiClickItem(this);
                jiliTaskrecyclerView.setAdapter(taskCoinAdapter);
                taskCoinAdapter.setTaskData(data.getEncourage());
                jiliTaskLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reports the statistics event 16/116 only while the reward-task section is being offered, as
     * decided by the last task response.
     */
    public void uploadData() {
        if (isShowTaskForCoin) {
            CountUtil.doCount(getActivity(), 16, 116);
        }
    }

    /**
     * mainCardViewLayout and mainCardInviteFriend are registered in initViews but have no case
     * here, so taps on them do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copyInviteCode:  //点击复制邀请码
                String url = tvHomeInviteCode.getText().toString();
                if (!TextUtils.isEmpty(url)) {
                    StringUtils.copy(url, App.getInstance());
                    ToastUtils.showCustomToast(App.getInstance(), "复制成功");
                }
                break;
            case R.id.userHeader:  //头像  点击事件
                // Opens login only for a logged-out user; for a logged-in user a tap on the avatar
                // does nothing.
                if (!UserUtils.isLogin()) {
                    GoPageUtil.jumpToActivity(App.getInstance(), LoginActivity.class);
                }
                break;
            case R.id.tvHomeLogin: //点击事件后跳转登录页面
                GoPageUtil.jumpToActivity(getActivity(), LoginActivity.class);
                break;
            case R.id.mainSetting: //设置页面
                GoPageUtil.jumpToActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.mainCardCatchGlod:   //领取现金
                if (UserUtils.isLogin()) {
                    GoPageUtil.jumpToActivity(getActivity(), CashActivity.class);
                } else {
                    GoPageUtil.jumpToActivity(getActivity(), LoginActivity.class);
                }
                // The cash-card event is counted whether the tap led to the cash page or to login.
                CountUtil.doCount(App.getInstance(), 1, 5);
                break;
            case R.id.todayLayout:  //今日金币上限点击
                // This case only fires once the daily limit is reached, because updateUi enables
                // todayLayout only when no coins remain for today.
                showShangXianDialog();
                CountUtil.doCount(getActivity(), 17, 119);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads everything on each return to the fragment, so balances reflect coins earned
        // elsewhere.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Restarts the adapter's video countdown whenever the fragment becomes visible. Before the
        // first task load there is no adapter, and nothing happens.
        if (isVisibleToUser && taskCoinAdapter != null) {
            taskCoinAdapter.setVideoCountTimer();
        }
    }

    public void stopRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void startRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * startRefresh comes first so the spinner is showing before the asynchronous task request can
     * stop it. Cached coins and the local typing count are drawn right away, and the two requests
     * update the page when they answer.
     */
    @Override
    public void onRefresh() {
        startRefresh();
        initData();
        refreshLoginInfo();
        getUserTodayInputCount();
        getTaskForCoin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshLoginInfo();
        }
    }

    /**
     * On success the coin cards are set from the fresh account, and the login data is saved before
     * updateUi. updateUi reads nickname, portrait and account back from UserUtils, so reversing
     * the two calls would draw stale data. Failures are ignored and leave the screen unchanged.
     */
    private void refreshLoginInfo() {
        CQRequestTool.updateUserInfo(App.getInstance(), LoginResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                LoginResponse loginResponse = (LoginResponse) response;
                if (loginResponse != null) {
                    LoginData loginData = loginResponse.getData();
                    if (loginData != null) {
                        updateCoinData(loginData.getAccount());
                        UserUtils.saveUserData(loginData);
                        updateUi();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {

            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * userHeader being non-null is the only guard; the other views are used as if they were bound
     * at the same time.
     */
    private void updateUi() {
        if (userHeader != null) {
            if (UserUtils.isLogin()) {
                if (!TextUtils.isEmpty(UserUtils.getPortrait())) {
                    ImageUtils.showImg(UserUtils.getPortrait(), userHeader);
                } else {
                    userHeader.setImageResource(R.mipmap.ic_logined_header);
                }
                homeLayoutUserInfo.setVisibility(View.VISIBLE);
                tvHomeLogin.setVisibility(View.GONE);
                tvHomeUserName.setText(UserUtils.getNickname());
                tvHomeInviteCode.setText(UserUtils.getInviterCode());
            } else {
                //未登录
                homeLayoutUserInfo.setVisibility(View.GONE);
                //未登录
                tvHomeLogin.setVisibility(View.VISIBLE);
            }
            // Coins are formatted from the cached account, which refreshLoginInfo has just saved.
            LoginAccountItem item = UserUtils.getAccountObject();
            if (item != null) {
                int allCoin = TextUtils.isEmpty(item.getBalance()) ? 0 : Integer.valueOf(item.getBalance());
                //总金币数转化为钱的数量
                tvMoneyTip.setText("约" + CoinHelper.coinConvertToMoney(allCoin) + "元");
                layoutTip.setVisibility(View.VISIBLE);
                ParameterConfig config = ConfigUtils.getConfig();
                // With no config the limit is 0, so any non-negative count leaves no coins
                // remaining and the limit icon appears. Example: a limit of 5000 with 4200 today
                // leaves 800, so the icon is hidden and the row disabled. With 5000 today, 0
                // remain, so the icon shows, the row becomes tappable and event 17/118 is logged.
                int limitDay = config != null ? config.dailyCoinLimit : 0;
                int todayCoin = TextUtils.isEmpty(item.getCoinToday()) ? 0 : Integer.parseInt(item.getCoinToday());
                int shengyuCoin = limitDay - todayCoin;
                if (shengyuCoin > 0) {
                    shangxianIv.setVisibility(View.GONE);
                    todayLayout.setEnabled(false);
                } else {
                    shangxianIv.setVisibility(View.VISIBLE);
                    todayLayout.setEnabled(true);
                    // This event is logged on every updateUi call while the limit is reached, not
                    // once per day.
                    CountUtil.doCount(getActivity(), 17, 118);
                }
                // Concatenating with "" turns a null coin-today value into the text "null" in the
                // notification.
                NotificationUtils.showFinalNotification(item.getCoinToday() + "", item.getBalance(), false);
            }
        }
    }

    /**
     * The stored count is shown only if its timestamp falls on today. A record from an earlier day
     * leaves the text unchanged rather than resetting it, and "0" is written only when no record
     * exists.
     */
    private void getUserTodayInputCount() {
        if (mainCardTodyInput != null) {
            SoftKeyTyping softKeyTyping = UserUtils.getUserInputCount();
            if (softKeyTyping != null) {
                if (TimeUtils.isToDay(softKeyTyping.timeStamp)) {
                    mainCardTodyInput.setText(String.valueOf(softKeyTyping.typingCount));
                }
            } else {
                mainCardTodyInput.setText("0");
            }
        }
    }

    /**
     * Shown only while the fragment is attached to an activity. Outside cancel is turned off, so
     * the tvIKnow button is the only dismiss wired here.
     */
    public void showShangXianDialog() {
        if (getActivity() != null) {
            NiceDialog.init()
                    .setLayoutId(R.layout.layout_shangxian_dialog)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                            holder.setOnClickListener(R.id.tvIKnow, view -> dialog.dismiss());
                        }
                    })
                    .setDimAmount(0.8f)
                    .setOutCancel(false)
                    .setAnimStyle(R.style.EnterExitAnimation)
                    .show(getActivity().getSupportFragmentManager());
        }
    }

    //激励任务点击处理
    @Override
    public void onEncourageTaskClickItem(View view, int position, Encourage item) {
        // The task's coin-task data is handed to ClickHelper to perform the task. The tap is then
        // counted as event 16/117 with the task id as a parameter.
        ClickHelper.transItemData(getActivity(), item.getCoinTask(), null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", String.valueOf(item.getCoinTask().id));
        CountUtil.doCount(getActivity(), 16, 117, map);
    }

    @Override
    public void onItemClick(int pos) {
        // Positions match the order in which initSettingData added the entries. The FAQ entry
        // opens the web view with its URL under key_h5_url and a page title.
        switch (pos) {
            case 0:
                GoPageUtil.jumpToActivity(getActivity(), FeedbackActivity.class);
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("key_h5_url", "https://www.keyboard-app.example/static/qa.html");
                bundle.putString("title", "常见问题");
                GoPageUtil.jumpToActivity(getActivity(), WebviewActivity.class, bundle);
                break;
            case 2:
                GoPageUtil.jumpToActivity(getActivity(), AboutActivity.class);
                break;
        }
    }
}
