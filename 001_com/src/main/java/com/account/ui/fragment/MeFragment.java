/*
 * Drives the account "me" tab: it shows the user's header, coin and cash card, a paged grid of
 * coin tasks, a banner carousel, a settings menu and a floating prompt. onRefresh fans out one
 * request each for user info, banners, tasks, unread messages and the super-coin switch; their
 * callbacks fill the views. Only the task request's callbacks call stopRefresh, which releases the
 * onRefreshing guard. Views exist only after afterCreate, so event and visibility callbacks that
 * can arrive earlier check for null or for the view being loaded. isFragmentVisible and
 * isActivityOnPause together decide whether the banner auto-scrolls, and isFragmentVisible also
 * gates the guide and the expression dialog.
 */
package com.account.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.account.R;
import com.account.adapter.SettingAdapter;
import com.account.adapter.TaskCoinAdapter;
import com.account.factory.IMeComponent;
import com.account.factory.MeWidgetFactory;
import com.account.guide.MeGuideView;
import com.account.modle.Encourage;
import com.account.modle.EncourageResponse;
import com.account.modle.MessageCountResponse;
import com.account.modle.SettingMenuData;
import com.account.ui.MessageBoxActivity;
import com.account.ui.UserInfoEditActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.makeexpression.ui.ExpressionSelectBottomDialog;
import com.lzy.okgo.model.HttpParams;

import common.SizeLabel;
import common.biz.home.HomeEvents;
import common.biz.service.CommonBizService;
import common.biz.service.FastAppComService;
import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.cpc.CpcAppStoreUtils;
import common.support.cpc.SPAdUtils;
import common.support.event.OnShowSettingKeyEvent;
import common.support.event.OpenDialogEvent;
import common.support.helper.TrialModeHelper;
import common.support.model.LoginAccountItem;
import common.support.model.LoginData;
import common.support.model.banner.BannerData;
import common.support.model.banner.BannerListData;
import common.support.model.config.ParameterConfig;
import common.support.model.event.ConfigChangeEvent;
import common.support.model.event.LoginEvent;
import common.support.model.response.LoginResponse;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.share.ShareBusinessAdapter;
import common.support.share.data.ShareBean;
import common.support.share.data.ShareObject;
import common.support.share.data.ShareResponse;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.BasePermissionUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DigitalUtils;
import common.support.utils.Logger;
import common.support.utils.NotificationUtils;
import common.support.utils.NumberTypefaceHelper;
import common.support.utils.RegexUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;
import common.support.utils.UserUtils;
import common.support.widget.BannerIndicatorView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.banner.QJPBannerView;
import common.support.widget.floatview.FloatingMagnetView;
import common.support.widget.floatview.FloatingView;
import common.support.widget.floatview.MagnetViewListener;
import common.support.widget.pager.PagerGridLayoutManager;
import common.support.widget.pager.PagerGridSnapHelper;
import common.support.widget.scroll.ParallaxScrollView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的（个人中心）
 */

public class MeFragment extends BaseFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        TaskCoinAdapter.IEncourageTaskClickItem, BaseQuickAdapter.OnItemClickListener {
    /**
     * Tab name this fragment answers to; onTabChangeEvent refreshes only when a TabSelectEvent
     * carries this exact name.
     */
    public static final String NAME = "me";
    /**
     * Preference key for the once-only guide flag; shouldShowGuide writes true here before it
     * shows the guide.
     */
    private static final String GUIDE_SHOWED = "me_guide_showed";
    private static final String TAG = "MeFragment";
    private SettingAdapter settingAdapter;
    private RecyclerView recycleView;
    /**
     * Builds the settings menu list; it must be assigned before refreshSettingData runs, which is
     * why afterCreate sets it before initSettingData.
     */
    private IMeComponent iMeComponent;

    private TextView tvHomeDesc;
    private NetImageView userHeader;
    private LinearLayout tvHomeLogin;//登录按钮（文字）
    private ImageView mainSetting;
    private ImageView canCashIcon;
    private RelativeLayout mainCardViewLayout;
    private TextView mainCardGoldTotal;
    private TextView mainCardTodyGoldNum;
    private TextView mainCardCatchGlod;
    private LinearLayout todayLayout;
    private LinearLayout coinLayout;
    private ImageView shangxianIv;

    //邀请码
    private TextView tvInCode;
    private LinearLayout layInviteCode;
    private ImageView ivInviteCode;

    private TextView clearCoinView;
    private RelativeLayout relayMessage;

    private View vRedDot;
    private View vGoldDot;
    private LinearLayout homeLayoutUserInfo;
    private TextView tvHomeUserName;
    private ParallaxScrollView homeExpandableScrollView;
    private LinearLayout taskLayout;
    private FamiliarRecyclerView jiliTaskrecyclerView;
    private QJPSwipeRefreshLayout swipeRefreshLayout;
    private TaskCoinAdapter taskCoinAdapter;
    private QJPBannerView meBannerView;
    private PagerGridLayoutManager pagerGridLayoutManager;
    /**
     * Re-entry guard for onRefresh. It is set by startRefresh and cleared only by stopRefresh,
     * which this class calls from the coin-task request callbacks.
     */
    boolean onRefreshing = false;

    /**
     * Set by setCoinInfo when today's coins have used up the configured daily limit; onClick reads
     * it to choose between the limit dialog and the coin detail page.
     */
    private boolean hasReachLimit = false;
    private BannerIndicatorView pagerIndicator;

    //生命周期
    private boolean isActivityOnPause = false;//当前activity是否onPause
    /**
     * Set to true in onAttach, then kept in sync by setUserVisibleHint. Banner scrolling, the
     * guide and the expression dialog all check it first.
     */
    private boolean isFragmentVisible = false;//当前fragment是否可见

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_me;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    /**
     * Registers for EventBus before the views exist. Handlers that touch views therefore go
     * through onRefresh, whose isViewLoaded check stops them until the layout is ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        registeredEvent();
    }

    /**
     * Order matters: initViews binds the views, iMeComponent is fetched next, and only then
     * initSettingData, whose first menu build calls iMeComponent.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "afterCreate");
        initViews();
        iMeComponent = MeWidgetFactory.getInstance().getMeComponent();
        initSettingData();
    }

    /**
     * The isRegistered check keeps repeated calls from registering twice, which EventBus rejects
     * with an exception.
     */
    private void registeredEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        Typeface numberTypeFace = NumberTypefaceHelper.getTypeface(BaseApp.getContext());
        userHeader = mRootView.findViewById(R.id.userHeader);
        tvHomeLogin = mRootView.findViewById(R.id.tvHomeLogin);
        mainSetting = mRootView.findViewById(R.id.mainSetting);
        vGoldDot = mRootView.findViewById(R.id.vGoldDot);
        // The gold dot needs both the stored flag (default true) and the super-coin setting.
        // getSuperCoinSwitch later redoes this check with the server's switch value.
        boolean show = SPUtils.getBoolean(BaseApp.getContext(), "IS_SHOW_RED_GOLD_POINT", true);
        vGoldDot.setVisibility(show && SPAdUtils.isOpenSuperCoinSetting() ? View.VISIBLE : View.GONE);

        mainCardViewLayout = mRootView.findViewById(R.id.mainCardViewLayout);
        mainCardGoldTotal = mRootView.findViewById(R.id.mainCardGoldTotal);
        mainCardTodyGoldNum = mRootView.findViewById(R.id.mainCardTodyGoldNum);
        mainCardCatchGlod = mRootView.findViewById(R.id.mainCardCatchGlod);
        if (numberTypeFace != null) {
            mainCardGoldTotal.setTypeface(numberTypeFace);
            mainCardTodyGoldNum.setTypeface(numberTypeFace);
        }
        layInviteCode = mRootView.findViewById(R.id.layInviteCode);
        vRedDot = mRootView.findViewById(R.id.vRedDot);
        homeLayoutUserInfo = mRootView.findViewById(R.id.homeLayoutUserInfo);
        tvHomeUserName = mRootView.findViewById(R.id.tvHomeUserName);
        tvInCode = mRootView.findViewById(R.id.tvInCode);
        tvHomeDesc = mRootView.findViewById(R.id.tvHomeDesc);
        shangxianIv = mRootView.findViewById(R.id.shangxianIv);
        ivInviteCode = mRootView.findViewById(R.id.ivInviteCode);
        todayLayout = mRootView.findViewById(R.id.todayLayout);
        todayLayout.setOnClickListener(this);
        coinLayout = mRootView.findViewById(R.id.mainCardCoinLayout);
        coinLayout.setOnClickListener(this);
        canCashIcon = mRootView.findViewById(R.id.mainCardCashIcon);
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Top padding equal to the status bar height pushes the refreshable content below the
        // status bar.
        swipeRefreshLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        relayMessage = mRootView.findViewById(R.id.relayMessage);

        tvHomeLogin.setOnClickListener(this);
        mainSetting.setOnClickListener(this);
        userHeader.setOnClickListener(this);
        mainCardViewLayout.setOnClickListener(this);
        mainCardCatchGlod.setOnClickListener(this);
        tvHomeUserName.setOnClickListener(this);
        layInviteCode.setOnClickListener(this);
        ivInviteCode.setOnClickListener(this::onClick);
        relayMessage.setOnClickListener(this::onClick);

        homeExpandableScrollView = mRootView.findViewById(R.id.homeExpandableScrollView);

        taskLayout = mRootView.findViewById(R.id.jiliTaskLayout);
        jiliTaskrecyclerView = mRootView.findViewById(R.id.jiliTaskrecyclerView);
        // Starts with the same (2, 4) grid that initTaskForCoin picks for more than four tasks;
        // that method resets it each time task data arrives.
        pagerGridLayoutManager = new PagerGridLayoutManager(
                2, 4, 1);
        jiliTaskrecyclerView.setLayoutManager(pagerGridLayoutManager);
        PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
        pagerGridSnapHelper.attachToRecyclerView(jiliTaskrecyclerView);
        // Each page change moves the selected dot of pagerIndicator. pagerIndicator is bound just
        // below, so the null check covers a callback that comes before that.
        pagerGridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {

            }

            @Override
            public void onPageSelect(int pageIndex) {
                if (pagerIndicator != null) {
                    pagerIndicator.setSelectedPage(pageIndex);
                }
            }
        });
        pagerIndicator = mRootView.findViewById(R.id.pagerIndicator);

        meBannerView = mRootView.findViewById(R.id.meBannerView);
        meBannerView.setFlag(true);
        // The banner action itself is passed to the common service; afterwards the click is
        // counted with the banner id and its position as rank.
        meBannerView.setOnBannerClickListener((rbData, position) -> {
            MeWidgetFactory.getInstance().getCommonService().performBannerClick(rbData);

            HashMap maps = new HashMap<>();
            maps.put("bannerID", rbData.id);
            maps.put("rank", position + "");
            CountUtil.doClick(getContext(), 1, 684, maps);
        });
        meBannerView.setOnBannerSelectedListener((bannerData, position) -> {
        });
        homeLayoutUserInfo.setVisibility(View.GONE);
        // Auto-scroll pauses while the finger is down or moving and resumes on ACTION_UP.
        // Returning false leaves the touch to the scroll view, so scrolling still works.
        homeExpandableScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        stopBannerScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        startBannerScroll();
                        break;
                }
                return false;
            }
        });
        initUserHead();
        //任务赚币
        taskCoinAdapter = new TaskCoinAdapter(getActivity());
        taskCoinAdapter.setiClickItem(this);
        jiliTaskrecyclerView.setAdapter(taskCoinAdapter);
        clearCoinView = mRootView.findViewById(R.id.mainCardClearCoin);
        // The clear-coin label is only ever made visible here, and only when a config is loaded
        // and its isClearCoin is true; the layout's default covers every other case.
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null) {
            if (config.isClearCoin()) {
                clearCoinView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Logged in: shows the stored portrait, or the default avatar when the URL is empty. Logged
     * out: shows the logged-out avatar and hides the message dot, since there is no inbox to
     * count.
     */
    private void initUserHead() {
        if (UserUtils.isLogin()) {
            if (!TextUtils.isEmpty(UserUtils.getPortrait())) {
                userHeader.display(UserUtils.getPortrait());
            } else {
                userHeader.setImageResource(R.mipmap.ic_morentouxiang);
            }
        } else {
            userHeader.setImageResource(R.mipmap.ic_head_unlogin);
            vRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取未读消息数
     */
    private void getMessageCount() {
        // Shows the red dot when the server reports more than zero unread notices, for example 3.
        // A count of 0 or a failed request hides it; a null response leaves it unchanged.
        CQRequestTool.getNoticeCount(BaseApp.getContext(), MessageCountResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    MessageCountResponse countResponse = (MessageCountResponse) data;
                    vRedDot.setVisibility(countResponse.data > 0 ? View.VISIBLE : View.INVISIBLE);

                }
            }

            @Override
            public void onFail(int resultCode, String tip, Object dataPackage) {
                vRedDot.setVisibility(View.INVISIBLE);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(HomeEvents.TabSelectEvent event) {
        // Events for other tabs are ignored. Selecting this tab logs a click, refreshes, reports
        // task exposure and logs a show event tagged with the login state.
        if (NAME.equals(event.name)) {
            Logger.i("AlexLee", "onTabChangeEvent name:" + event.name);
            CountUtil.doClick(getActivity(), 8, 89);
            onRefresh();
            uploadData();
            HashMap<String, String> params = new HashMap<>();
            params.put("loginStatus", UserUtils.isLogin() ? "1" : "0");
            CountUtil.doShow(getActivity(), 1, 104, params);
        }
    }

    /**
     * 打开自定义表情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openMakeExpression(OpenDialogEvent event) {
        // Every OpenDialogEvent reaches each registered fragment; the visibility check keeps a
        // hidden "me" tab from opening the dialog.
        if (isFragmentVisible) {
            openExpressionMake();
        }
    }

    private void getTaskForCoin() {
        // Every outcome calls stopRefresh, so this request marks the end of a refresh. A non-null
        // success also sets isShowTaskForCoin, which uploadData checks.
        CQRequestTool.getEncourage(BaseApp.getContext(), EncourageResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    EncourageResponse encourage = (EncourageResponse) data;
                    EncourageResponse.Data data1 = encourage.getData();
                    isShowTaskForCoin = true;
                    initTaskForCoin(data1);
                    stopRefresh();
                } else {
                    initTaskForCoin(null);
                    stopRefresh();
                }
            }

            @Override
            public void onFail(int resultCode, String tip, Object dataPackage) {
                initTaskForCoin(null);
                stopRefresh();
                // Every failure hides the task panel, but the toast is skipped when the result
                // code is 504.
                if (resultCode != 504) {
                    ToastUtils.showCustomToast(BaseApp.getContext(), tip);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * A non-empty list sizes the grid by task count. Four or fewer tasks get one row of 4 at 80dp;
     * more get 2 by 4 at 170dp. Pages are counted in groups of 8, rounded up: 6 tasks give 0 plus
     * 1 = 1 page, so the indicator is hidden; 11 tasks give 1 plus 1 = 2 pages, so it shows two
     * dots. Null data, an empty list or a missing adapter falls through and hides the whole panel.
     */
    private void initTaskForCoin(EncourageResponse.Data data) {
        if (data != null) {
            if (data.getEncourage() != null && data.getEncourage().size() > 0) {
                if (taskCoinAdapter != null) {
                    taskLayout.setVisibility(View.VISIBLE);
                    List<Encourage> encourageList = data.getEncourage();
                    taskCoinAdapter.setTaskData(encourageList);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) jiliTaskrecyclerView.getLayoutParams();
                    int itemCount = taskCoinAdapter.getItemCount();
                    if (itemCount <= 4) {
                        pagerGridLayoutManager.setColumnAndRow(1, 4);
                        layoutParams.height = UIUtils.dipToPx(80);
                    } else {
                        pagerGridLayoutManager.setColumnAndRow(2, 4);
                        layoutParams.height = UIUtils.dipToPx(170);
                    }
                    int page = itemCount / 8;
                    if (itemCount % 8 != 0) {
                        page += 1;
                    }
                    if (page < 2) {//页数小于2页不显示指示器
                        pagerIndicator.setVisibility(View.GONE);
                    } else {
                        pagerIndicator.setVisibility(View.VISIBLE);
                        pagerIndicator.initIndicator(page);
                    }
                    return;
                }
            }
        }
        if (taskLayout != null) {
            taskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each success hands the list to loadBannerData; a null response or a failure hides the
     * carousel.
     */
    public void getBannerData() {
        CQRequestTool.getMeBannerData(BaseApp.getContext(), BannerListData.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    BannerListData bannerListData = (BannerListData) data;
                    loadBannerData(bannerListData.data);
                } else {
                    if (meBannerView != null) {
                        meBannerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int resultCode, String tip, Object dataPackage) {
                Logger.i(tip);
                if (meBannerView != null) {
                    meBannerView.setVisibility(View.GONE);
                }
            }


            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }
        });
    }

    /**
     * Does nothing before the carousel view is bound. An empty or null list hides it; otherwise at
     * most the first four banners are shown (7 banners become indices 0 to 3), scrolling starts
     * and the view is made visible.
     */
    public void loadBannerData(List<BannerData> mBannerDatas) {
        Logger.d("MakeMoneyFragment", "call loadBannerData");
        if (meBannerView == null) {
            return;
        }
        if (mBannerDatas == null || mBannerDatas.isEmpty()) {
            meBannerView.setVisibility(View.GONE);
        } else {
            if (mBannerDatas.size() > 4) {
                //最多展示4个banner
                mBannerDatas = mBannerDatas.subList(0, 4);
            }
            meBannerView.setBannerData(mBannerDatas);
            startBannerScroll();
            meBannerView.setVisibility(View.VISIBLE);
        }
        // One-shot listener that removes itself after the next layout pass.
        meBannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                meBannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Scrolls only while the host activity is resumed and the fragment is visible, so a banner on
     * a hidden tab or a paused screen stays still.
     */
    private void startBannerScroll() {
        if (meBannerView == null) return;
        if (!isActivityOnPause && isFragmentVisible) {
            meBannerView.start();
        }
    }

    /**
     * Unlike startBannerScroll, stopping needs no state check; onPause, hiding and touches all
     * call it.
     */
    private void stopBannerScroll() {
        if (meBannerView == null) return;
        meBannerView.onPause();
    }

    /**
     * Becomes true after the first non-null task response and is not reset in this class. After
     * that, uploadData reports a task-panel show each time the tab is selected.
     */
    private boolean isShowTaskForCoin;

    public void uploadData() {
        if (isShowTaskForCoin) {
            CountUtil.doShow(BaseApp.getContext(), 1, 116);
        }
    }

    @Override
    public void onClick(View v) {
        // The login button, the name and the avatar all go to jumpEditUserInfo, which itself picks
        // between the profile editor and login.
        if (v == tvHomeLogin || v == tvHomeUserName || v == userHeader) {
            jumpEditUserInfo();
            CountUtil.doClick(BaseApp.getContext(), 1, 2);
        } else if (v == mainCardViewLayout) {
        } else if (v == mainCardCatchGlod) {
            jumpCashActivity(getActivity());
            CountUtil.doClick(BaseApp.getContext(), 1, 518);
        } else if (v == todayLayout) {
            // When the daily limit is reached, tapping today's coins shows the limit dialog
            // instead of the coin detail page.
            if (hasReachLimit) {
                showShangXianDialog();
                CountUtil.doCount(BaseApp.getContext(), 17, 119);
            } else {
                ARouterManager.gotoCoinDetailActivity(getActivity());
                CountUtil.doClick(1, 1089);
            }
        } else if (v == coinLayout) {
            jumpCashActivity(getActivity());
            CountUtil.doClick(BaseApp.getContext(), 1,
                    1704);
        } else if (v == layInviteCode) {
            // Copies whatever text tvInCode holds, which is the inviter code last set by
            // insertSettingItem.
            StringUtils.copy(tvInCode.getText().toString(), getActivity());
            ToastUtils.showSafeToast(getActivity(), "邀请码已复制，快去发给好友吧！");
            CountUtil.doClick(1, 1494);
        } else if (v == ivInviteCode) {
            // Logged-out users go to login with the bind-invite-code route as the page to open
            // after login. Logged-in users go straight to that route.
            if (!UserUtils.isLogin()) {
                ARouter.getInstance()
                        .build("/account/login")
                        .withString("after_login_to_route", "/account/bindinvitecode")
                        .withBoolean("is_route_intercept", true)
                        .withString("from", "0")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation(getContext());
            } else {
                ARouter.getInstance()
                        .build("/account/bindinvitecode")
                        .navigation();
            }
        } else if (v == mainSetting) {
            ARouterManager.gotoSettingActivity(getActivity(), "meFragment");
        } else if (v == relayMessage) {
            Intent intentMessageBox = new Intent();
            intentMessageBox.setClass(getActivity(), MessageBoxActivity.class);
            getActivity().startActivity(intentMessageBox);
            CountUtil.doClick(91, 1503);
        }
    }

    /**
     * Any exception thrown while navigating to the cash page is swallowed, so the tap just does
     * nothing.
     */
    private void jumpCashActivity(Context context) {
        try {
            ARouterManager.gotoCashActivity(context, 3);
        } catch (Exception e) {
        }
    }

    /**
     * Logged-in users open the profile editor; others go to the login page with route interception
     * off.
     */
    private void jumpEditUserInfo() {
        if (UserUtils.isLogin()) {
            Intent intentMessageBox = new Intent();
            intentMessageBox.setClass(getContext(), UserInfoEditActivity.class);
            getActivity().startActivity(intentMessageBox);
        } else {
            ARouter.getInstance()
                    .build("/account/login")
                    .withBoolean("is_route_intercept", false)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withString("loginFrom", "0")
                    .navigation(getActivity());
        }
    }

    /**
     * Clears the pause flag before startBannerScroll, because that method refuses to scroll while
     * the flag is set. It then logs a show for the banner at the current position. Any exception
     * raised while reading that banner is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityOnPause = false;
        startBannerScroll();
        try {
            if (meBannerView != null) {
                int pos = meBannerView.getPosition();
                HashMap maps = new HashMap<>();
                maps.put("bannerID", ((BannerData) meBannerView.getBannerDataList().get(pos)).id);
                maps.put("rank", pos + "");
                CountUtil.doShow(BaseApp.getContext(), 1, 521, maps);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onFirstVisibleAfterResume() {
        super.onFirstVisibleAfterResume();
        // Refreshes and offers the floating prompt only when a login token is stored.
        if (!TextUtils.isEmpty(UserUtils.getToken())) {
            Logger.i("AlexLee", "onFirstVisibleAfterResume ");
            onRefresh();
            floatingView(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Counts the fragment as visible from attach onward, until setUserVisibleHint reports
        // otherwise.
        isFragmentVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before stopBannerScroll so that a startBannerScroll arriving while paused stays a
        // no-op.
        isActivityOnPause = true;
        stopBannerScroll();
    }

    /**
     * Can arrive before the views are bound, so each call it makes either checks for null or uses
     * the FloatingView singleton. Becoming visible starts the banner, offers the floating prompt
     * and restarts the task adapter's video timer; becoming hidden stops the banner and hides the
     * prompt.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser) {
            startBannerScroll();
            floatingView(true);
            if (taskCoinAdapter != null) {
                taskCoinAdapter.setVideoCountTimer();
            }
        } else {
            stopBannerScroll();
            floatingView(false);
        }
    }

    public void stopRefresh() {
        onRefreshing = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void startRefresh() {
        onRefreshing = true;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Skips the refresh while one is running or while the fragment has no attached, loaded view.
     * updateUi first paints cached user data; then five requests start, and their callbacks update
     * the page.
     */
    @Override
    public void onRefresh() {
        if (onRefreshing || !isAdded() || !isViewLoaded()) {
            return;
        }
        startRefresh();
        updateUi();
        Logger.i("AlexLee", "startRefresh ");
        refreshLoginInfo();
        getBannerData();
        getTaskForCoin();
        getMessageCount();
        getSuperCoinSwitch();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the user info is reloaded when the fragment is shown again, not banners or tasks.
        if (!hidden) {
            refreshLoginInfo();
        }
    }

    /**
     * 超级币是否开启
     */
    private void getSuperCoinSwitch() {
        // A switch value of 1 shows the gold dot, but only if the stored flag is still true; any
        // other value, such as 0 or 2, hides it. The null check covers a response that arrives
        // after the views are gone.
        TrialModeHelper.getTrialModeForKB((success, response) -> {
            if (vGoldDot == null) return;
            int superCoinModelSwitch = response.superCoinModelSwitch == 1 ? 1 : 0;

            boolean show = SPUtils.getBoolean(BaseApp.getContext(), "IS_SHOW_RED_GOLD_POINT", true);
            vGoldDot.setVisibility(!show || superCoinModelSwitch == 0 ? View.GONE : View.VISIBLE);
        });
    }

    private void refreshLoginInfo() {
        CQRequestTool.updateUserInfo(BaseApp.getContext(), LoginResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The user data is saved before updateUi, because updateUi reads the
                        // header, name and balances back from UserUtils. A failed request leaves
                        // the page unchanged.
                        LoginResponse loginResponse = (LoginResponse) data;
                        if (loginResponse != null) {
                            LoginData loginData = loginResponse.getData();
                            if (loginData != null) {
                                UserUtils.saveUserData(loginData);
                                updateUi();
                                insertSettingItem(loginData);
                                if (canCashIcon != null) {
                                    canCashIcon.setVisibility(loginData.canCashWithdraw() ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int resultCode, String tip, Object dataPackage) {
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
    }

    private void updateUi() {
        // A null header means the views are not bound yet, so there is nothing to paint.
        if (userHeader == null) return;
        if (UserUtils.isLogin()) {
            if (!TextUtils.isEmpty(UserUtils.getPortrait())) {
                userHeader.display(UserUtils.getPortrait());
            } else {
                userHeader.setImageResource(R.mipmap.ic_morentouxiang);
            }
            homeLayoutUserInfo.setVisibility(View.VISIBLE);
            tvHomeLogin.setVisibility(View.GONE);
            tvHomeUserName.setText(UserUtils.getNickname());
        } else {
            homeLayoutUserInfo.setVisibility(View.GONE);
            tvHomeLogin.setVisibility(View.VISIBLE);
            userHeader.setImageResource(R.mipmap.ic_head_unlogin);
        }
        LoginAccountItem accountItem = UserUtils.getAccountObject();
        if (accountItem != null) {
            // The balance counts only when RegexUtils.checkDigit accepts it; otherwise it stays 0.
            // If Long.parseLong throws, for example on a digit string longer than a long can hold,
            // the catch path still calls setCoinInfo with a balance of 0.
            long coinBalance = 0L;
            try {
                if (RegexUtils.checkDigit(accountItem.getBalance())) {
                    coinBalance = Long.parseLong(accountItem.getBalance());
                }
                setCoinInfo(coinBalance, accountItem.getCoinToday(), (float) accountItem.getCashBalance());
            } catch (Exception e) {
                setCoinInfo(coinBalance, accountItem.getCoinToday(), (float) accountItem.getCashBalance());
            }
        }
    }

    /**
     * The card total is the cash balance plus the coins converted to money, combined by
     * DigitalUtils.getAddDigital2 and shown after a yuan sign that SizeLabel(16) renders at 16.
     */
    private void setCoinInfo(long coinBalance, String coinToday, float cashBalance) {
        String html = String.format
                ("<a><font size = '16sp'><size>￥</size></font>%s</a>",
                        String.valueOf(DigitalUtils.getAddDigital2(cashBalance,
                                (float) CoinHelper.coinConvertToMoney(coinBalance))));
        if (mainCardGoldTotal != null) {
            mainCardGoldTotal.setText(Html.fromHtml(html, null, new SizeLabel(16)));
        }
        if (mainCardTodyGoldNum != null) {
            mainCardTodyGoldNum.setText(coinToday);
        }
        ParameterConfig config = ConfigUtils.getConfig();
        long todayCoinValue = 0L;
        try {
            if (RegexUtils.checkDigit(coinToday)) {
                todayCoinValue = Long.parseLong(coinToday);
            }
            // Coins still obtainable = configured daily limit minus today's coins. With a limit of
            // 5000 and 5000 earned today, 0 remains, so the limit counts as reached. Without a
            // config the limit is 0, so any non-negative count counts as reached. Each reached
            // result also logs a count event.
            long canGetCoin = (config != null ? config.dailyCoinLimit : 0L) - todayCoinValue;
            if (canGetCoin > 0) {
                hasReachLimit = false;
            } else {
                hasReachLimit = true;
                //显示已达上限、
                CountUtil.doCount(BaseApp.getContext(), 17, 118);
            }
            // Each coin update also refreshes the ongoing notification with today's coins and the
            // balance. It then checks the guide, so the guide only appears after the card has
            // values.
            NotificationUtils.showFinalNotification("" + coinToday,
                    String.valueOf(coinBalance), false);
            shouldShowGuide();
        } catch (Exception e) {
            long canGetCoin = (config != null ? config.dailyCoinLimit : 0L) - todayCoinValue;
            if (canGetCoin > 0) {
                hasReachLimit = false;
            } else {
                hasReachLimit = true;
                //显示已达上限
                CountUtil.doCount(BaseApp.getContext(), 17, 118);
            }
            NotificationUtils.showFinalNotification("" + coinToday,
                    String.valueOf(coinBalance), false);
            shouldShowGuide();
        }
    }

    private void insertSettingItem(LoginData loginData) {
        int canbeInvited = loginData.getCanBeInvited();
        boolean inviteNotUsed = TextUtils.isEmpty(loginData.getInviter());

        // The description shows only when the user has no inviter code. The copy-code row is
        // always hidden here, and the bind-invite icon shows only when canBeInvited equals 1.
        tvHomeDesc.setVisibility(TextUtils.isEmpty(loginData.getInviterCode()) ? View.VISIBLE : View.GONE);
        layInviteCode.setVisibility(View.GONE);
        ivInviteCode.setVisibility(canbeInvited == 1 ? View.VISIBLE : View.GONE);
        tvInCode.setText(loginData.getInviterCode());
    }

    /**
     * True only when the first menu entry carries one of the two invite menu texts. Position 0 is
     * where refreshSettingData(SettingMenuData) inserts entries.
     */
    private boolean isHaveInviteItem() {
        if (settingAdapter != null && settingAdapter.getData().size() > 0) {
            SettingMenuData data = settingAdapter.getData().get(0);
            String menuText = data.getMenuText();
            if ("邀请人".equals(menuText) || "填写邀请码".equals(menuText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示新手引导
     */
    private synchronized void shouldShowGuide() {
        boolean guideShowed = (boolean) SPUtils.get(BaseApp.getContext(), GUIDE_SHOWED, false);
        if (!guideShowed && isFragmentVisible) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                SPUtils.put(BaseApp.getContext(), GUIDE_SHOWED, true);
                MeGuideView guideView = createAndAttach(getContext(), (ViewGroup) activity.getWindow().getDecorView());

                guideView.setGuideFinishListener(() -> {
                });
                guideView.show(mainCardViewLayout);
                CountUtil.doShow(8, 1361);
            }
        }
    }

    /**
     * Adds the guide to the given parent at full width and height, so it covers the whole window
     * when the decor view is passed.
     */
    private MeGuideView createAndAttach(Context context, ViewGroup parent) {
        MeGuideView guideView = new MeGuideView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(guideView, lp);
        return guideView;
    }

    /**
     * 今日金币已达上限弹窗
     */
    public void showShangXianDialog() {
        if (getActivity() != null) {
            NiceDialog.init().setLayoutId(R.layout.layout_shangxian_dialog)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                            holder.setOnClickListener(R.id.tvIKnow, view -> dialog.dismiss());
                        }
                    }).setDimAmount(0.8f).setOutCancel(false).setAnimStyle(R.style.EnterExitAnimation).show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onEncourageTaskClickItem(View v, int position, Encourage encourage) {
        // Tasks without a coin task do nothing and log nothing. Known codes open collections, the
        // expression maker, sharing or the app store; any other code is passed to the common
        // service. Every handled tap is then logged with the task id.
        if (encourage.getCoinTask() != null) {
            if ("G93_BIAOQING_SHOUCANG".equals(encourage.getCoinTask().code)) {
                ARouter.getInstance()
                        .build("/collect/my").navigation();
                SPUtils.put(BaseApp.getContext(), "IS_CLICK_EMOTION_COLLECT", true);
                CountUtil.doClick(BaseApp.getContext(), 1, 615);
                refreshSettingData();
            } else if ("G94_BIAOQING_ZHIZUO".equals(encourage.getCoinTask().code)) {
                openExpressionMake();
            } else if ("G_FENXIANG".equals(encourage.getCoinTask().code)) {//分享任务
                // Taps less than 300ms apart are dropped, so a quick double tap cannot start two
                // share requests.
                if (!TimeUtils.isFastClick_300ms()) {
                    shareEvent();
                }
            } else if ("CPC_MALL".equals(encourage.getCoinTask().code)) {//CPC APP商店任务
                CpcAppStoreUtils.gotoAppStoreActivity(getContext());
            } else {
                MeWidgetFactory.getInstance().getCommonService().transTaskClick(getActivity(), encourage.getCoinTask(), null, false);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("taskId", String.valueOf(encourage.getCoinTask().id));
            CountUtil.doClick(BaseApp.getContext(), 1, 117, params);
        }
    }

    /**
     * 分享事件
     */
    private void shareEvent() {
        // The click is logged as soon as the request is sent, whatever its result. A success
        // without share data or a failure shows the same failure toast; a null response shows
        // nothing.
        CQRequestTool.getShareData(BaseApp.getContext(), ShareResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Adds a fixed position tag to the request so the server can tell where the share
                // came from.
                params.put("pos", "wdym", new boolean[0]);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    ShareResponse response = (ShareResponse) data;
                    if (response.data != null) {
                        ShareBean data1 = response.data;
                        share(data1);
                    } else {
                        ToastUtils.showSafeToast(getActivity(), "分享失败");
                    }
                }

            }

            @Override
            public void onFail(int resultCode, String tip, Object dataPackage) {
                ToastUtils.showSafeToast(getActivity(), "分享失败");
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "4");
        CountUtil.doClick(84, 1442, params);
    }

    /**
     * 分享
     */
    private void share(ShareBean bean) {
        ShareObject shareObject = new ShareObject();
        shareObject.title = bean.title;
        shareObject.content = bean.desc;
        shareObject.thumbUrl = bean.icon;
        shareObject.webUrl = bean.wxUrl;
        shareObject.qqUrl = bean.qqUrl;
        Logger.i("AlexLee-Share", shareObject.toString());
        ShareBusinessAdapter.showSharePanel((AppCompatActivity) getActivity(), shareObject, "G_FENXIANG");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        event.isLoginOk();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigChange(ConfigChangeEvent event) {
        // A config change rebuilds the whole settings menu through iMeComponent.
        refreshSettingData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the fragment stops getting events once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initSettingData() {
        recycleView = mRootView.findViewById(R.id.recycleView);
        // Vertical scrolling is turned off so the menu lays out at full height and the outer
        // scroll view does all the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycleView.setLayoutManager(layoutManager);
        settingAdapter = new SettingAdapter();
        settingAdapter.bindToRecyclerView(recycleView);
        settingAdapter.setOnItemClickListener(this);
        refreshSettingData();
    }

    /**
     * Does nothing before the adapter exists. Otherwise it replaces the menu with a new list from
     * iMeComponent; callers that have just stored a click flag call it afterwards, so the list is
     * built after the flag is saved.
     */
    private void refreshSettingData() {
        SettingAdapter adapter = this.settingAdapter;
        if (null == adapter) {
            return;
        }
        List<SettingMenuData> datas = iMeComponent.buildSettingMenu();
        adapter.setNewData(datas);
    }

    /**
     * Creates and binds the adapter if needed, then puts the entry first; isHaveInviteItem looks
     * at that same first position.
     */
    private void refreshSettingData(SettingMenuData data) {
        if (settingAdapter == null) {
            settingAdapter = new SettingAdapter();
            settingAdapter.bindToRecyclerView(recycleView);
            settingAdapter.setOnItemClickListener(this);
        }
        settingAdapter.addData(0, data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SettingMenuData data = (SettingMenuData) adapter.getItem(position);
        if (data == null) return;
        // Only entries marked as jump entries react. The entry is matched by its menu text, and
        // text without a matching case is ignored.
        if (data.isJump()) {
            switch (data.getMenuText()) {
                case "垃圾分类":
                    CountUtil.doClick(BaseApp.getContext(), 8, 272);
                    jumpToRubbish();
                    break;
                case "表情收藏":
                    ARouter.getInstance()
                            .build("/collect/my").navigation();
                    SPUtils.put(BaseApp.getContext(), "IS_CLICK_EMOTION_COLLECT", true);
                    CountUtil.doClick(BaseApp.getContext(), 1, 615);
                    refreshSettingData();
                    break;
                case "表情制作":
                    openExpressionMake();
                    break;
                case "帮助与反馈":
                    ARouter.getInstance()
                            .build("/setting/helper").navigation();
                    CountUtil.doClick(1, 1343);
                    break;
                case "常见问题":
                    ARouterManager.gotoWebviewActivity(getContext(), "https://www.keyboard-app.example/static/qa.html", "常见问题");
                    break;
                case "关于我们":
                    // Fast-app builds use their service's own settings jump; all others open the
                    // about route. The click is logged either way.
                    CommonBizService commonBizService = MeWidgetFactory.getInstance().getCommonService();
                    if (commonBizService instanceof FastAppComService) {
                        ((FastAppComService) commonBizService).jumpToSetting();
                    } else {
                        ARouter.getInstance().build("/account/setting/about").navigation();
                    }
                    CountUtil.doClick(BaseApp.getContext(), 1, 520);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing without a context. Otherwise it shows the expression picker over this
     * fragment's view, stores the maker flag, logs the click and rebuilds the menu.
     */
    public void openExpressionMake() {
        if (getContext() != null) {
            ExpressionSelectBottomDialog makeDialog = ExpressionSelectBottomDialog.newInstance(getContext(), getView(), 2);
            makeDialog.show();
            SPUtils.put(BaseApp.getContext(), "IS_CLICK_EMOTION_MAKE_COLLECT", true);
            CountUtil.doClick(BaseApp.getContext(), 1, 1068);
            refreshSettingData();
        }
    }

    private void jumpToRubbish() {
        // Without a loaded config there is no URL, so the tap does nothing.
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) return;
        ARouterManager.gotoWebviewActivity(getContext(), config.garbageKeyboardUrl, "垃圾分类");
    }


    /**
     * false only hides the floating view. true hides it too when both permission checks pass;
     * otherwise it shows it unless the stored close time falls on today. A missing value defaults
     * to 0, which is not today, so the view appears. The view is created and attached when absent,
     * gets its listener once, and is logged as shown only on a change from GONE to VISIBLE.
     */
    private synchronized void floatingView(boolean value) {
        if (!value) {
            if (FloatingView.get().getView() != null) {
                FloatingView.get().getView().setVisibility(View.GONE);
            }
            return;
        }
        boolean has = BasePermissionUtils.checkInList(getActivity());
        boolean def = BasePermissionUtils.checkIsDefault(getActivity());
        if (has && def) {
            if (FloatingView.get().getView() != null) {
                FloatingView.get().getView().setVisibility(View.GONE);
            }
        } else {
            long today = (long) SPUtils.get(BaseApp.getContext(), "k_i_c_f_t", 0L);
            if (!TimeUtils.isToDay(today)) {
                if (FloatingView.get().getView() == null) {
                    FloatingView.get().add();
                    FloatingView.get().attach(getActivity());
                }
                if (FloatingView.get().getView().mMagnetViewListener == null) {
                    FloatingView.get().listener(new MagnetViewListener() {
                        @Override
                        public void onRemove(FloatingMagnetView magnetView) {

                        }

                        @Override
                        public void onClick(FloatingMagnetView magnetView) {
                            // A null view stands for the close action: it stores the current time,
                            // which hides the prompt for the rest of today, and detaches it. A tap
                            // on the view posts an event asking to show the setting key.
                            if (magnetView == null) {
                                SPUtils.put(BaseApp.getContext(), "k_i_c_f_t", System.currentTimeMillis());
                                FloatingView.get().detach(getActivity());
                                CountUtil.doClose(57, 1584);
                            } else {
                                EventBus.getDefault().post(new OnShowSettingKeyEvent());
                                CountUtil.doClick(57, 1583);
                            }
                        }
                    });
                }
                if (FloatingView.get().getView().getVisibility() == View.GONE) {
                    FloatingView.get().getView().setVisibility(View.VISIBLE);
                    CountUtil.doShow(57, 1582);
                }
            }
        }
    }
}
