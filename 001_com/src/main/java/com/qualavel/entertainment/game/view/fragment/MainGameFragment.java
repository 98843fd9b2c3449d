/*
 * Drives an entertainment tab that shows a three-slot featured game row, a grid of up to four SDK
 * games, a banner carousel of up to four items and up to three novels. afterCreate sets up the
 * game SDK account and binds views, shows any cached data, then asks the presenter for fresh tab
 * info. The presenter answers through onGetGameInfo, or through onRequestFail, which falls back to
 * the cache held by ConfigUtils. setViewInfo chooses between the error view and the content view
 * and hands each list to its section setter, which hides its section when that list is empty.
 * Banner auto-scroll and EventBus registration follow the fragment's resume, pause and visibility
 * changes, and click handlers report counts through CountUtil.
 */
package com.qualavel.entertainment.game.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.qualavel.entertainment.EntertainmentManager;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.presenter.MainGamePresenter;
import com.qualavel.entertainment.game.view.activity.TTGameActivity;
import com.qualavel.entertainment.game.view.adapter.GameListAdapter;
import com.qualavel.entertainment.game.view.iview.IMainGameView;
import com.qualavel.entertainment.novel.view.adapter.NovelListAdapter;

import common.biz.ServiceManager;
import common.biz.home.HomeEvents;
import common.biz.service.CommonBizService;
import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.model.GameBean;
import common.support.model.GameInfoData;
import common.support.model.NovelBean;
import common.support.model.banner.BannerData;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.TimeUtils;
import common.support.widget.banner.QJPBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MVP view for the tab: the presenter does the data loading and game jumps, and this class only
 * binds results to views and reports clicks and shows.
 */
public class MainGameFragment extends BaseMvpFragment<IMainGameView, MainGamePresenter> implements
        IMainGameView {

    /**
     * Compared with the name carried by a tab selection event, so only selections of this tab are
     * counted.
     */
    public static final String NAME = "entertainment";

    /**
     * The three top-game slots are filled from the top-game list out of order: index 1 goes to the
     * first slot, index 0 to the second and index 2 to the third.
     */
    private NetImageView imgFirstGame;
    private NetImageView imgSecondGame;
    private NetImageView imgThirdGame;

    private TextView btnFirstGame;
    private TextView btnSecondGame;
    private TextView btnThirdGame;

    private TextView txtFirstGame;
    private TextView txtSecondGame;
    private TextView txtThirdGame;

    /**
     * The error and content views are toggled as a pair, so that one is visible and the other is
     * gone.
     */
    private TextView txtErr;
    private View viewContent;
    private View viewError;

    private GameListAdapter gameListAdapter;
    private NovelListAdapter novelListAdapter;

    private QJPBannerView mBannerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * These views and groups hide whole sections when their list is empty.
     */
    private View viewTopGame;
    private Group mFunnyGroup;
    private Group mHotNovel;

    public static MainGameFragment newInstance() {
        return new MainGameFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_game;
    }

    @Override
    protected MainGamePresenter createPresenter() {
        return new MainGamePresenter();
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // The SDK account is set up before any request, because setFunnyGame looks up SDK game
        // info. Views are bound before the request because its callbacks write to them.
        initGameSdk();
        initView();
        mPresenter.getGameTabInfo();
    }

    private void initGameSdk() {
        CmGameSdk.initCmGameAccount();
    }

    private void initView() {
        btnFirstGame = mRootView.findViewById(R.id.btn_play_first);
        btnSecondGame = mRootView.findViewById(R.id.btn_play_second);
        btnThirdGame = mRootView.findViewById(R.id.btn_play_third);
        imgFirstGame = mRootView.findViewById(R.id.img_first_game);
        imgSecondGame = mRootView.findViewById(R.id.img_second_game);
        imgThirdGame = mRootView.findViewById(R.id.img_third_game);
        txtFirstGame = mRootView.findViewById(R.id.txt_first_game);
        txtSecondGame = mRootView.findViewById(R.id.txt_second_game);
        txtThirdGame = mRootView.findViewById(R.id.txt_third_game);
        viewError = mRootView.findViewById(R.id.view_error);
        viewContent = mRootView.findViewById(R.id.view_content);
        txtErr = mRootView.findViewById(R.id.txt_error);
        swipeRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        // Pulling to refresh repeats the same tab-info request.
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        mFunnyGroup = mRootView.findViewById(R.id.group_funny_game);
        mBannerView = mRootView.findViewById(R.id.view_banner);
        mHotNovel = mRootView.findViewById(R.id.group_hot_novel);
        initGameView();
        initNovelView();
        initBannerView();
        // The reload button on the error view retries the network request.
        mRootView.findViewById(R.id.btn_reload).setOnClickListener((view -> mPresenter.getGameTabInfo()));
        // Shows cached data at once, so the screen is filled before the network answer replaces
        // it, or shows the error view if there is no cache.
        setViewCacheData();
    }

    private void initBannerView() {
        // Delegates the click to the common business service, then reports the banner id and its
        // index. Exceptions are caught so that a failing handler does not propagate out of the
        // banner's listener.
        mBannerView.setOnBannerClickListener((data, index) -> {
            try {
                ServiceManager.getService(CommonBizService.class).performBannerClick(data);
                HashMap<String, String> map = new HashMap<>();
                map.put("bannerID", data.id);
                map.put("rank", "" + index);
                CountUtil.doClick(getContext(), 37, 760, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initNovelView() {
        novelListAdapter = new NovelListAdapter();
        RecyclerView novelListView = mRootView.findViewById(R.id.list_novel);
        novelListAdapter = new NovelListAdapter();
        // Three columns, matching the cap of three novels applied in setNovelList.
        novelListView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        novelListAdapter.bindToRecyclerView(novelListView);
        novelListAdapter.setOnNovelClickListener(this::jumpToNovel);
        mRootView.findViewById(R.id.txt_more_novel).setOnClickListener((view -> {
            // Debounce: a second tap within a second returns without opening the page or counting.
            if (TimeUtils.isFastClick_1s()) {
                return;
            }
            EntertainmentManager.getInstance().openNovelPage();
            CountUtil.doClick(BaseApp.getContext(), 37, 851);
        }));
    }

    private void jumpToNovel(NovelBean bean) {
        // Opens the novel's jump URL and reports that same URL as a click parameter.
        EntertainmentManager.getInstance().jumpToYmNovel(bean.getJumpUrl());
        HashMap<String, String> map = new HashMap<>();
        map.put("URL", bean.getJumpUrl());
        CountUtil.doClick(BaseApp.getContext(), 37, 850, map);
    }

    private void initGameView() {
        mRootView.findViewById(R.id.txt_more_game).setOnClickListener((view -> jumpToMoreGame()));
        RecyclerView recyclerView = mRootView.findViewById(R.id.list_game);
        viewTopGame = mRootView.findViewById(R.id.view_top_game);
        gameListAdapter = new GameListAdapter();
        gameListAdapter.bindToRecyclerView(recyclerView);
        // Four columns, matching the cap of four games applied in setFunnyGame.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gameListAdapter.setOnGameClickListener(this::jumpToGame);
    }

    private void onSwipeRefresh() {
        try {
            mPresenter.getGameTabInfo();
            // The spinner is stopped after 500 ms whether or not the request has finished yet. The
            // null check guards the delayed callback.
            swipeRefreshLayout.postDelayed(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToMoreGame() {
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        CountUtil.doClick(BaseApp.getContext(), 37, 780);
        Intent intent = new Intent(getContext(), TTGameActivity.class);
        // Opens the game activity with a fixed task id and title as extras. The debounce above
        // blocks repeated launches within a second.
        intent.putExtra("task_id", 69);
        intent.putExtra("title", "更多游戏");
        startActivity(intent);
    }

    private void jumpToGame(GameBean bean) {
        try {
            // Starts the H5 game by its id, then reports that id. Any exception is caught and only
            // printed.
            CmGameSdk.startH5Game(bean.getGameId());
            HashMap<String, String> map = new HashMap<>();
            map.put("game_id", bean.getGameId());
            CountUtil.doClick(BaseApp.getContext(), 37, 749, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetGameInfo(GameInfoData data) {
        try {
            // Caught here so that an exception while updating views does not propagate back into
            // the presenter's callback.
            setViewInfo(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail() {
        // On a failed request the cached data is shown, or the error view if nothing is cached.
        setViewCacheData();
    }

    //从缓存中取
    private void setViewCacheData() {
        try {
            GameInfoData data = ConfigUtils.getGameInfoData();
            if (data == null) {
                // With no cache the error view is shown, but the error text is left as it is,
                // unlike the empty-data branch in setViewInfo.
                showErrorView();
            } else {
                setViewInfo(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorView() {
        viewError.setVisibility(View.VISIBLE);
        viewContent.setVisibility(View.GONE);
    }

    private void setViewInfo(GameInfoData data) {
        // Only the banner, SDK game and top-game lists decide emptiness. Data holding novels alone
        // still shows the error view with its no-data text.
        if (data == null || isGameEmpty(data)) {
            viewError.setVisibility(View.VISIBLE);
            viewContent.setVisibility(View.GONE);
            txtErr.setText("没有数据");
        } else {
            viewError.setVisibility(View.GONE);
            viewContent.setVisibility(View.VISIBLE);
            setTopGame(data.getTopGameList());
            setFunnyGame(data.getCsjGameList());
            setBannerData(data.getBannerList());
            setNovelList(data.getNovelList());
        }
    }

    private void setNovelList(List<NovelBean> novelList) {
        if (novelList == null || novelList.isEmpty()) {
            mHotNovel.setVisibility(View.GONE);
            return;
        }
        // Caps the list at three items. For example, five novels give a subList view of items 0 to
        // 2.
        List<NovelBean> list = novelList.size() > 3 ? novelList.subList(0, 3) : novelList;
        mHotNovel.setVisibility(View.VISIBLE);
        novelListAdapter.setNewData(list);
    }

    private boolean isGameEmpty(GameInfoData data) {
        // True only when all three lists are null or empty. One non-empty list is enough to show
        // the content view.
        return (data.getBannerList() == null || data.getBannerList().isEmpty())
                && (data.getCsjGameList() == null || data.getCsjGameList().isEmpty())
                && (data.getTopGameList() == null || data.getTopGameList().isEmpty());
    }

    private void setTopGame(List<GameInfoData.TopGameListBean> topGame) {
        if (topGame == null || topGame.isEmpty()) {
            viewTopGame.setVisibility(View.GONE);
            return;
        }
        viewTopGame.setVisibility(View.VISIBLE);
        // The list is known to be non-empty here, so index 0 always exists. Its entry goes into
        // the middle slot.
        GameInfoData.TopGameListBean secondGame = topGame.get(0);
        setSecondGame(secondGame);
        // With one entry, only the second slot is filled. Slots beyond the list's size are left
        // untouched, so they keep any content and listener from an earlier call.
        if (topGame.size() >= 2) {
            GameInfoData.TopGameListBean firstGame = topGame.get(1);
            setFirstGame(firstGame);
        }
        if (topGame.size() >= 3) {
            GameInfoData.TopGameListBean thirdGame = topGame.get(2);
            setThirdGame(thirdGame);
        }
    }

    private void setFirstGame(GameInfoData.TopGameListBean firstGame) {
        if (firstGame == null) {
            return;
        }
        imgFirstGame.display(firstGame.getImageUrl());
        txtFirstGame.setText(firstGame.getTitle());
        // The button is enabled once a game is bound. Its listener captures this bean and hands it
        // to the presenter to open the game.
        btnFirstGame.setEnabled(true);
        btnFirstGame.setOnClickListener((view) -> mPresenter.jumpToSelfGame(firstGame));
    }

    private void setSecondGame(GameInfoData.TopGameListBean secondGame) {
        if (secondGame == null) {
            return;
        }
        imgSecondGame.display(secondGame.getImageUrl());
        txtSecondGame.setText(secondGame.getTitle());
        btnSecondGame.setEnabled(true);
        btnSecondGame.setOnClickListener((view) -> mPresenter.jumpToSelfGame(secondGame));
    }

    private void setThirdGame(GameInfoData.TopGameListBean thirdGame) {
        if (thirdGame == null) {
            return;
        }
        imgThirdGame.display(thirdGame.getImageUrl());
        txtThirdGame.setText(thirdGame.getTitle());
        btnThirdGame.setEnabled(true);
        btnThirdGame.setOnClickListener((view) -> mPresenter.jumpToSelfGame(thirdGame));
    }

    private void setFunnyGame(List<GameInfoData.CsjGameListBean> csjGameList) {
        if (csjGameList == null || csjGameList.isEmpty()) {
            mFunnyGroup.setVisibility(View.GONE);
            return;
        }
        List<GameBean> games = new ArrayList<>();
        for (GameInfoData.CsjGameListBean gameBean : csjGameList) {
            // The presenter looks up SDK game info by id, and ids that return null are dropped.
            // For example, six ids with two unknown yield four games.
            GameInfo info = mPresenter.getGameInfo(gameBean.getGameId());
            if (info != null) {
                GameBean bean = new GameBean();
                bean.setGameId(info.getGameId());
                bean.setGameName(info.getName());
                bean.setIconUrl(info.getIconUrlSquare());
                games.add(bean);
            }
        }
        // When no id resolves, the section is hidden even though the source list was not empty.
        if (games.isEmpty()) {
            mFunnyGroup.setVisibility(View.GONE);
        } else {
            // Caps the grid at four games. The adapter receives a subList view when there are more
            // than four.
            List<GameBean> list = games.size() > 4 ? games.subList(0, 4) : games;
            gameListAdapter.setNewData(list);
            mFunnyGroup.setVisibility(View.VISIBLE);
        }
    }

    private void setBannerData(List<BannerData> bannerList) {
        if (bannerList == null || bannerList.isEmpty()) {
            mBannerView.setVisibility(View.GONE);
            return;
        }
        // Caps the carousel at four banners before passing them to the view.
        List<BannerData> list = bannerList.size() > 4 ? bannerList.subList(0, 4) : bannerList;
        mBannerView.setBannerData(list);
        // Scrolling is started before the banner view is made visible. startBannerScroll checks
        // the fragment's visibility, not the banner's.
        startBannerScroll();
        mBannerView.setVisibility(View.VISIBLE);
    }

    private void startBannerScroll() {
        // Skips starting while the fragment is not visible. setUserVisibleHint and onResume start
        // it later.
        if (mBannerView == null || !isVisible()) {
            return;
        }
        mBannerView.start();
    }

    private void stopBannerScroll() {
        if (mBannerView != null) {
            // Pauses the carousel's auto-scroll through the banner view's own onPause.
            mBannerView.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, scrolling resumes and two shows are reported: one for the
        // tab and one for the banner currently displayed. When it is hidden, scrolling pauses.
        if (isVisibleToUser) {
            startBannerScroll();
            CountUtil.doShow(BaseApp.getContext(), 37, 747);
            countBannerShow();
        } else {
            stopBannerScroll();
        }
    }

    private void countBannerShow() {
        try {
            if (mBannerView == null || mBannerView.getVisibility() != View.VISIBLE) {
                return;
            }
            // Uses the carousel's current position to index into its data list. An out-of-range
            // index or a missing list is caught by the surrounding try.
            int position = mBannerView.getPosition();
            HashMap<String, String> map = new HashMap<>();
            map.put("bannerID", mBannerView.getBannerDataList().get(position).id);
            map.put("rank", "" + position);
            CountUtil.doShow(getContext(), 37, 759, map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the two calls stay balanced and
        // events arrive only while the fragment is resumed.
        EventBus.getDefault().register(this);
        startBannerScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        stopBannerScroll();
    }

    /**
     * Delivered on the main thread. A click is counted only when the selected tab's name matches
     * NAME.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(HomeEvents.TabSelectEvent event) {
        if (NAME.equals(event.name)) {
            CountUtil.doClick(getActivity(), 8, 257);
        }
    }
}
