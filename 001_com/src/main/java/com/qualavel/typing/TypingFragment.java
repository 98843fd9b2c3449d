/*
 * A fragment that shows the typing screen: a progress header (TypingDataHeader), a four-column
 * grid of extra reward tasks and a banner carousel. Page data is fetched from TypingModuleApi on
 * view creation, on every resume after the first, on pull-to-refresh, on a matching tab refresh
 * event and after an extra reward coin is claimed; each fetch also refreshes bubble config and
 * user info. Between onStart and onStop the fragment is registered on EventBus, so bubble,
 * button-state and typing-count events from elsewhere are pushed straight into the header. The
 * isResumed and isVisible flags must both be true before the banner scrolls or the first-run guide
 * appears, and header animations are started and stopped as visibility and the lifecycle change.
 */
package com.qualavel.typing;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.typing.data.TurnTableState;
import com.qualavel.typing.data.TypingModuleApi;
import com.qualavel.typing.data.TypingPageResponse;
import com.qualavel.typing.events.BubbleDisappearEvent;
import com.qualavel.typing.events.BubbleShowEvent;
import com.qualavel.typing.events.ProgressButtonStateEvent;
import com.qualavel.typing.events.TypingGuideDismissEvent;
import com.qualavel.typing.guide.TypingGuideStep;
import com.qualavel.typing.guide.TypingGuideView;
import com.qualavel.typing.guide.TypingKeyboardGuideView;
import com.qualavel.typing.icon.BubbleIconView;
import com.qualavel.typing.icon.InputProgressBubble;
import com.qualavel.typing.reward.ExtraRewardCoinEvent;
import com.qualavel.typing.reward.ExtraRewardRefreshEvent;
import com.qualavel.typing.reward.ExtraTaskHelper;
import com.qualavel.typing.reward.TaskRewardAdapter;
import com.qualavel.typing.reward.TaskRewardItem;
import com.qualavel.typing.widget.BounceTextView;

import common.biz.ServiceManager;
import common.biz.event.TypeingEvent;
import common.biz.home.HomeEvents;
import common.biz.service.CommonBizService;
import common.support.base.BaseApp;
import common.support.model.LoginData;
import common.support.model.banner.BannerData;
import common.support.model.response.LoginResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.banner.QJPBannerView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class TypingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Compared with HomeEvents.TabRefreshEvent.name so that only refresh requests aimed at this
     * tab trigger a reload.
     */
    public static final String NAME = "typing";

    private TypingDataHeader typingDataHeader;

    private RecyclerView taskRewardRecyclerView;

    private TaskRewardAdapter rewardAdapter;

    private QJPBannerView scrollBanner;

    /**
     * Set in onResume and cleared in onPause; combined with isVisible to gate banner scrolling and
     * the guide.
     */
    private boolean isResumed = false;
    /**
     * Mirrors setUserVisibleHint, which decides whether this tab page is the one on screen.
     */
    private boolean isVisible = false;
    /**
     * Set when the tab was opened from the keyboard; consumed, and always reset, by
     * showTypingKeyboardGuide.
     */
    private boolean isFromKeyboard = false;
    private FrameLayout mFragmentRoot;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Lets the first onResume reuse locally cached progress and animate bubbles in, while later
     * resumes fetch from the server instead.
     */
    private boolean isFirstStart = true;

    public static TypingFragment newInstance() {
        return new TypingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept as a FrameLayout because both guide views attach themselves on top of
        // it.
        mFragmentRoot = (FrameLayout) inflater.inflate(R.layout.typing_fragment, container, false);
        return mFragmentRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typingDataHeader = view.findViewById(R.id.input_data_header);
        scrollBanner = view.findViewById(R.id.banner_scroll);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(BaseApp.getContext(), R.color.typing_color_text_primary));
        taskRewardRecyclerView = view.findViewById(R.id.typing_task_reward_recyclerView);
        // Adds 10dp on the right of every grid cell to space the reward items.
        taskRewardRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = DisplayUtil.dip2px(10);
            }
        });
        rewardAdapter = new TaskRewardAdapter();
        // Vertical scrolling is disabled so the grid lays out all rows at full height inside the
        // surrounding refresh layout instead of scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        taskRewardRecyclerView.setLayoutManager(layoutManager);
        rewardAdapter.bindToRecyclerView(taskRewardRecyclerView);

        // Click behaviour depends on the task code: COMPLETE claims the reward, RECEIVED does
        // nothing, and the four known progress codes show a hint toast while currentNum < maxNum,
        // or the shared completion text otherwise. Any other code is ignored.
        rewardAdapter.setOnItemClickListener((adapter, view1, position) -> {
            TaskRewardItem item = rewardAdapter.getItem(position);
            if (item != null) {
                if ("COMPLETE".equals(item.extraTaskCode)) {
                    ExtraTaskHelper.getInstance().getExtraRewardCoin(getContext());
                    CountUtil.doClick(63, 1319);
                } else if (!"RECEIVED".equals(item.extraTaskCode)) {
                    if ("TYPING_ACCELERATE".equals(item.extraTaskCode)) {
                        ToastUtils.showToast(getContext(), item.currentNum < item.maxNum ? "请点击“我要加速”，完成任务哦~" : "任务已完成");
                    } else if ("DIGITAL_COIN".equals(item.extraTaskCode)) {
                        ToastUtils.showToast(getContext(), item.currentNum < item.maxNum ? "请继续领取气泡金币，完成任务哦~" : "任务已完成");
                    } else if ("RED_ENVELOPE".equals(item.extraTaskCode)) {
                        ToastUtils.showToast(getContext(), item.currentNum < item.maxNum ? "请继续领取红包，完成任务哦~" : "任务已完成");
                    } else if ("BOX".equals(item.extraTaskCode)) {
                        ToastUtils.showToast(getContext(), item.currentNum < item.maxNum ? "请继续兑换宝箱，完成任务哦~" : "任务已完成");
                    }
                }
            }
        });
        // The first load runs as soon as the views are bound, so every field used by the callbacks
        // is already set.
        getInputPageData();

        CountUtil.doShow(63, 721);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getInputPageData() {
        // The spinner is shown here and cleared in both onSuccess and onFail, so it is also
        // visible for fetches that were not started by a pull.
        refreshLayout.setRefreshing(true);
        TypingModuleApi.getInputPageData(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<TypingPageResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Sends the locally counted number of characters typed today, letting the server
                // answer with state that matches the device's count.
                params.put("typingNum", TypingProgressManager.getInstance().getTodayTypingCount());
                return params;
            }

            @Override
            public void onSuccess(TypingPageResponse response) {
                refreshLayout.setRefreshing(false);
                // A response with null data only stops the spinner, and whatever is on screen
                // stays as it was.
                if (response.data != null) {
                    displayData(response.data);
                }
            }

            @Override
            public void onFail(int code, String errMsg, TypingPageResponse response) {
                refreshLayout.setRefreshing(false);
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showToast(BaseApp.getContext(), errMsg);
                }
            }
        });

        // Bubble config and user info are refreshed on every page fetch, separately from the page
        // request and without waiting for it.
        TypingProgressManager.getInstance().refreshBubbleConfig();

        updateLoginInfo();
    }

    public void displayData(TypingPageResponse.Data data) {
        // Any exception while applying the response is logged and swallowed, so a malformed
        // payload cannot crash the fragment but may leave sections half updated.
        try {
            int todayTypingCount = TypingProgressManager.getInstance().getTodayTypingCount();
            if (data.turntableConfigList != null) {
                TurnTableState turnTableState;
                // When the server sends no round number, Integer.MAX_VALUE is used, so the
                // turntable state is never limited by a round count.
                if (data.roundNum != null) {
                    turnTableState = new TurnTableState(data.roundNum, data.turntableConfigList);
                } else {
                    turnTableState = new TurnTableState(Integer.MAX_VALUE, data.turntableConfigList);
                }
                TypingProgressManager.getInstance().refreshTurnTableState(turnTableState);

                // The header is redrawn only when a turntable config arrived, because progress and
                // button state are derived from the TurnTableState just stored.
                typingDataHeader.refreshProgressState(todayTypingCount, false);
                typingDataHeader.progressBounce(todayTypingCount);
                typingDataHeader.setButtonState(TypingProgressManager.getInstance().getButtonState(todayTypingCount));
            }

            if (data.continueEarnDo != null) {
                TypingProgressManager.getInstance().refreshContinueEarnConfig(data.continueEarnDo);
            }

            // The adapter receives a list built by ExtraTaskHelper from the reward config together
            // with its claim status.
            if (rewardAdapter != null) {
                rewardAdapter.setNewData(ExtraTaskHelper.getInstance().initTaskRewardData(data.extraRewardConfig, data.extraRewardStatus));
            }

            if (data.bannerList != null && data.bannerList.size() > 0) {
                // At most four banners are shown; for example, six entries are cut to indices 0–3
                // before binding.
                if (data.bannerList.size() > 4) {
                    data.bannerList = data.bannerList.subList(0, 4);
                }
                scrollBanner.setBannerData(data.bannerList);
                // This only starts scrolling if the fragment is both resumed and visible;
                // otherwise startWidgetAnim starts it later.
                startScrollBanner();
                scrollBanner.setVisibility(View.VISIBLE);
            } else {
                stopScrollBanner();
                scrollBanner.setVisibility(View.GONE);
            }
            // The listener is installed again on every response, replacing the previous one, and
            // it sends the clicked banner's id and position to analytics.
            scrollBanner.setOnBannerClickListener(new QJPBannerView.OnBannerClickListener() {
                @Override
                public void onBannerClick(BannerData bannerData, int pos) {

                    //点击跳转
                    CommonBizService service = ServiceManager.getService(CommonBizService.class);
                    service.performBannerClick(bannerData);

                    HashMap<String, String> infos = new HashMap<>();
                    infos.put("bannerID", bannerData.id);
                    infos.put("rank", pos + "");

                    CountUtil.doClick(63, 745, infos);

                }
            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void showGuide() {
        TypingGuideView guideView = TypingGuideView.createAndAttach(getContext(), mFragmentRoot);
        // The coin bubble highlighted by the guide is the header icon at index 2.
        BubbleIconView coinView = typingDataHeader.bubbleHolder.getIconByIndex(2);
        GifImageView keyboardView = typingDataHeader.ivKeyboard;
        BounceTextView buttonView = typingDataHeader.tvButton;
        guideView.setGuideFinishListener(new TypingGuideStep.GuideFinishListener() {
            @Override
            public void onGuideFinish() {
                // If the tab was opened from the keyboard, the keyboard guide follows right after
                // the main guide, then the page reloads and the embedded keyboard is requested.
                if (isFromKeyboard) {
                    showTypingKeyboardGuide();
                }
                onRefresh();
                TypingGuideDismissEvent.send();

                HomeEvents.EmbeddedKeyboardEvent.showEmbeddedKeyboard();
            }
        });
        guideView.show(coinView, keyboardView, taskRewardRecyclerView);
    }

    /**
     * Redraws progress from the locally cached count without any network call; the speed animation
     * is stopped if speeding has ended.
     */
    private void refreshTypingState(boolean animate) {
        int todayTypingCount = TypingProgressManager.getInstance().getTodayTypingCount();
        typingDataHeader.refreshProgressState(todayTypingCount);

        boolean speeding = TypingProgressManager.getInstance().isSpeeding();
        if (!speeding) {
            typingDataHeader.stopSpeedAnim();
        }
    }

    /**
     * All header-updating subscribers run on the main thread, because the events can be posted
     * from any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBubbleEvent(BubbleShowEvent event) {
        typingDataHeader.showBubble(event.bubble, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void disappearBubbleEvent(BubbleDisappearEvent event) {
        typingDataHeader.disappearBubble(event.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressButtonEvent(ProgressButtonStateEvent event) {
        typingDataHeader.setButtonState(event.state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateKeyTypingCountEvent(TypeingEvent event) {
        // Updates only the counter and speed animation; full progress is recomputed on the next
        // page fetch.
        typingDataHeader.setInputCount((int) event.typingCount);
        boolean speeding = TypingProgressManager.getInstance().isSpeeding();
        if (!speeding) {
            typingDataHeader.stopSpeedAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabRefreshEvent(HomeEvents.TabRefreshEvent event) {
        if (NAME.equals(event.name)) {
            getInputPageData();
        }
    }

    /**
     * Sticky with the default posting thread mode: the latest TabSelectEvent is delivered as soon
     * as onStart registers the fragment, even if it was posted earlier.
     */
    @Subscribe(sticky = true)
    public void tabSelectEvent(HomeEvents.TabSelectEvent event) {
        if (event.isFromKeyboard) {
            // A keyboard-originated event is removed once handled so that the next onStart does
            // not deliver it again and repeat the keyboard guide.
            EventBus.getDefault().removeStickyEvent(event);
            isFromKeyboard = true;
            // The keyboard guide is shown here only when the main guide has already been marked as
            // shown; otherwise showGuide's finish callback shows it through isFromKeyboard.
            boolean shown = !TypingHelper.shouldShowGuide();
            if (shown) {
                showTypingKeyboardGuide();
            }
        }
        CountUtil.doClick(8, 720);

        //达到最大打字数提示
        TurnTableState state = TypingProgressManager.getInstance().getTurnTableState();
        if (state != null && state.isTypingReachMax(TypingProgressManager.getInstance().getTodayTypingCount())) {
            ToastUtils.showToast(getActivity(), getString(R.string.typing_max_typing_num), Gravity.CENTER);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void extraRewardRefresh(ExtraRewardRefreshEvent event) {
        if (event.list != null) {
            if (rewardAdapter != null) {
                rewardAdapter.setNewData(event.list);
                rewardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void extraRewardCoinRefresh(ExtraRewardCoinEvent event) {
        getInputPageData();
    }

    @Override
    public void onRefresh() {
        getInputPageData();
    }

    private void showTypingKeyboardGuide() {
        // The keyboard guide needs at least one bubble; it points at the first bubble's icon,
        // looked up by that bubble's own index, and is marked shown only after it is displayed.
        if (TypingHelper.shouldShowKeyboardGuide()) {
            List<InputProgressBubble> allBubbles = TypingProgressManager.getInstance().getAllBubbles();
            if (allBubbles != null && allBubbles.size() > 0) {
                InputProgressBubble bubble = allBubbles.get(0);
                TypingKeyboardGuideView guideView = TypingKeyboardGuideView.createAndAttach(getContext(), mFragmentRoot);
                BubbleIconView iconByIndex = typingDataHeader.bubbleHolder.getIconByIndex(bubble.index);

                guideView.show(iconByIndex, bubble);

                TypingHelper.markKeyboardGuideShowed();
            }
        }
        // Cleared even when no guide was shown, so a later guide finish does not trigger it again.
        isFromKeyboard = false;
    }

    private void startScrollBanner() {
        // Scrolling starts only when the view exists and the fragment is both resumed and
        // user-visible.
        if (scrollBanner != null && isResumed && isVisible) {
            scrollBanner.start();
        }
    }

    private void stopScrollBanner() {
        if (scrollBanner != null) {
            scrollBanner.onPause();
        }
    }

    /**
     * Called from both onResume and setUserVisibleHint because either can happen last; the guide
     * appears once both flags are true and is then persisted as shown.
     */
    private void shouldShowGuide() {
        if (isVisible && isResumed) {
            if (TypingHelper.shouldShowGuide()) {
                showGuide();
                TypingHelper.markGuideShowed();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart–onStop, so events posted while the fragment is stopped are
        // missed (except sticky ones), and fresh data is reloaded on resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the views exist; the helpers it calls check
        // typingDataHeader and scrollBanner for null.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            CountUtil.doShow(63, 721);
            startWidgetAnim();
            shouldShowGuide();
        } else {
            stopWidgetAnim();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        // Later resumes reload from the server and show bubbles without animation; the first one
        // only draws cached state with animation, because onViewCreated has just started a fetch.
        if (!isFirstStart) {
            getInputPageData();
            typingDataHeader.showAllBubbles(false);
        } else {
            refreshTypingState(true);
            typingDataHeader.showAllBubbles(true);
        }
        isFirstStart = false;

        startWidgetAnim();

        updateLoginInfo();

        shouldShowGuide();

        // The banner list may be empty or shorter than the current position; the resulting
        // exception is caught and only logged, and no impression is recorded.
        try {
            if (scrollBanner != null) {
                int bannerIndex = scrollBanner.getPosition();
                HashMap<String, String> infos = new HashMap<>();
                infos.put("bannerID", ((BannerData) scrollBanner.getBannerDataList().get(bannerIndex)).id);
                infos.put("rank", bannerIndex + "");

                CountUtil.doShow(BaseApp.getContext(), 63, 744, infos);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        stopWidgetAnim();
    }

    /**
     * Plays or stops the speed animation according to the current speeding state, then restarts
     * bubble roaming and button bouncing.
     */
    private void startWidgetAnim() {
        if (typingDataHeader != null) {
            startScrollBanner();
            boolean speeding = TypingProgressManager.getInstance().isSpeeding();
            if (speeding) {
                typingDataHeader.playSpeedAnim();
            } else {
                typingDataHeader.stopSpeedAnim();
            }
            typingDataHeader.startBubbleRoam();
            typingDataHeader.startButtonBounce();
        }
    }

    /**
     * The banner is paused even when the header is not yet bound.
     */
    private void stopWidgetAnim() {
        stopScrollBanner();
        if (typingDataHeader != null) {
            typingDataHeader.stopSpeedAnim();
            typingDataHeader.stopBubbleRoam();
            typingDataHeader.stopButtonBounce();
        }
    }

    /**
     * Fetches the user profile, stores it locally, sets the push alias to the user id and
     * refreshes the header's coin display.
     */
    private void updateLoginInfo() {
        CQRequestTool.updateUserInfo(BaseApp.getContext(), LoginResponse.class, new NetUtils.OnGetNetDataListener<LoginResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(LoginResponse baseResponse) {
                if (baseResponse!=null){
                    LoginData data = baseResponse.getData();
                    if (data != null) {
                        UserUtils.saveUserData(data);
                        ((BaseApp) BaseApp.getContext()).setPushAlias(String.valueOf(data.getId()));
                        if (typingDataHeader != null) {
                            typingDataHeader.updateCoin();
                        }
                    }
                }
            }

            // Failures are ignored; the stored user data and the coin display keep their previous
            // values.
            @Override
            public void onFail(int code, String errMsg, LoginResponse baseResponse) {

            }
        });
    }
}
