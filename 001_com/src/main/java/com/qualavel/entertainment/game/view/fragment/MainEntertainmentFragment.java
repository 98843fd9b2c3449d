package com.qualavel.entertainment.game.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.entertainment.EntertainmentManager;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.event.AutoCollectEvent;
import com.qualavel.entertainment.game.event.AutoCollectThreeSecondEvent;
import com.qualavel.entertainment.game.event.EntertainGameRefresh;
import com.qualavel.entertainment.game.event.EntertainmentUserVisibleHint;
import com.qualavel.entertainment.game.event.ReceiveTypingRestoreEvent;
import com.qualavel.entertainment.game.event.TimerFinishEvent;
import com.qualavel.entertainment.game.event.TimerUpdateEvent;
import com.qualavel.entertainment.game.event.TypingCntRefreshEvent;
import com.qualavel.entertainment.game.event.TypingCntUpdateEvent;
import com.qualavel.entertainment.game.guide.EntertainGuideView;
import com.qualavel.entertainment.game.model.ExchangeResponse;
import com.qualavel.entertainment.game.model.HangGameInfo;
import com.qualavel.entertainment.game.presenter.GameConfigHelper;
import com.qualavel.entertainment.game.presenter.HangGameManager;
import com.qualavel.entertainment.game.presenter.MainEntertainmentPresenter;
import com.qualavel.entertainment.game.view.activity.TTGameActivity;
import com.qualavel.entertainment.game.view.adapter.GameListAdapter;
import com.qualavel.entertainment.game.view.iview.HangGameView;
import com.qualavel.entertainment.game.view.iview.IMainEntertainmentView;
import com.qualavel.entertainment.novel.view.adapter.NovelListAdapter;

import common.biz.ServiceManager;
import common.biz.service.CommonBizService;
import common.biz.service.ad.AdListener;
import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.constant.ConstantLib;
import common.support.model.GameBean;
import common.support.model.GameInfoData;
import common.support.model.NovelBean;
import common.support.model.banner.BannerData;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;
import common.support.widget.banner.QJPBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainEntertainmentFragment extends BaseMvpFragment<IMainEntertainmentView, MainEntertainmentPresenter> implements
        IMainEntertainmentView, CompoundButton.OnCheckedChangeListener, HangGameView.OnUnlockClickListener, HangGameView.OnCollectTypingNumbers, HangGameView.OnExChangeCoinAction {
    private QJPBannerView mBannerView;
    private RecyclerView mListGame, mListNovel;
    private GameListAdapter gameListAdapter;
    private NovelListAdapter novelListAdapter;
    private View viewError;
    private View moreViewCons;
    private TextView tvMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout fl_enterain_root;
    private HangGameView hangGameView;
    /**
     * Set when the daily-reward dialog is answered; the next TypingCntUpdateEvent passes it to
     * setTotalCount and then clears it, so only that one update is flagged.
     */
    private boolean isActionAutoPost = false;
    /**
     * True from the moment showGuide attaches the guide until the exchange dialog is answered or
     * the exchange fails; while it is true, the exchange and auto-collect dialogs report different
     * statistic ids.
     */
    private boolean isGuideShow;
    private ConstraintLayout contraintEnterain;
    /**
     * Holds the guide overlay while it is shown; the guide's finish listener sets it back to null,
     * which stops showGuideExchange from acting on it.
     */
    EntertainGuideView guideView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_entertainment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the views exist, so an event can arrive while hangGameView
        // is still null; each @Subscribe handler therefore checks hangGameView first.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel and the panel animation, unregisters so no more events reach this
        // instance, and then releases the shared HangGameManager.
        stopBannerScroll();
        if (hangGameView != null) {
            hangGameView.stopHumanAnimation();
        }
        EventBus.getDefault().unregister(this);
        HangGameManager.release();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initView must run first, because the presenter requests made next call back into methods
        // that use the adapters, the banner and hangGameView.
        initView();
        mPresenter.getGameTabInfo();
        mPresenter.getGameInfo();
        Logger.i("MainEntertainmentFragment", "onViewCreated");
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible restarts the carousel, logs the current banner and resumes the panel
        // animation; becoming hidden pauses both. In each case the new visibility is posted as an
        // EntertainmentUserVisibleHint event.
        if (isVisibleToUser) {
            CountUtil.doShow(BaseApp.getContext(), 37, 934);
            startBannerScroll();
            countBannerShow();
            if (hangGameView != null) {
                hangGameView.playHumanAnimation();
            }
            EventBus.getDefault().post(new EntertainmentUserVisibleHint(true));
        } else {
            stopBannerScroll();
            if (hangGameView != null) {
                hangGameView.stopHumanAnimation();
            }
            EventBus.getDefault().post(new EntertainmentUserVisibleHint(false));
        }
        // The hang-game refresh needs the view tree, so it is skipped when the hint arrives before
        // the lazy view has loaded.
        if (isVisibleToUser && isViewLoaded()) {
            updateHangGame();
        }
    }

   private void updateHangGame(){
       // Writes today's reward flag first, so the delayed task below reads a value that is already
       // current for this day.
       updateAutoReceiveTime();
       // The Handler belongs to the calling thread's looper, and the check runs 500 ms later. If
       // the flag is set, the daily-reward dialog opens and the guide follows from its buttons; if
       // not, the guide is tried directly. Nothing happens while HangGameManager has no game info.
       new Handler().postDelayed(() -> {
           HangGameInfo gameInfo = HangGameManager.getInstance().getGameInfo();
           if (gameInfo != null) {
               boolean isGiveTypingCount = (boolean) SPUtils
                       .get(BaseApp.getContext(), ConstantLib.ENTERTAIN_IS_GIVE_TYPING_NUM, false);
                      // The flag is true only on the first visit of a new day;
                      // handleAutoReleaseTypingCount then writes it back to false, so a later
                      // visit on the same day goes to showGuide.
                      if (isGiveTypingCount) {
                   handleAutoReleaseTypingCount(gameInfo.getStoreLimit());
               }else{
                  showGuide();
               }
           }
       }, 500);
       CountUtil.doShow(BaseApp.getContext(), 37, 934);
       startBannerScroll();
       countBannerShow();
       updateHangGamePropLockStatus();
   }

    @Override
    public void onFirstVisibleAfterResume() {
        super.onFirstVisibleAfterResume();
        startBannerScroll();
        countBannerShow();
        if (hangGameView != null) {
            hangGameView.playHumanAnimation();
        }
        updateHangGame();
    }

    /**
     * Reports the banner shown at the current carousel position. If getPosition is outside the
     * data list, or the list is null, the exception is caught and only printed.
     */
    private void countBannerShow() {
        try {
            if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE) {
                int position = mBannerView.getPosition();
                HashMap<String, String> map = new HashMap<>();
                map.put("bannerID", mBannerView.getBannerDataList().get(position).id);
                map.put("rank", position + "");
                CountUtil.doShow(BaseApp.getContext(), 37, 963, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoCollectEvent event) {
        if (mPresenter != null) {
            mPresenter.getGameInfo();
        }
    }

    @Override
    protected MainEntertainmentPresenter createPresenter() {
        return new MainEntertainmentPresenter();
    }

    private void initView() {
        mBannerView = mRootView.findViewById(R.id.view_banner);
        RadioButton rbtnFunny = mRootView.findViewById(R.id.txt_radio_funny);
        RadioButton tvTxtNovel = mRootView.findViewById(R.id.txt_radio_novel);
        viewError = mRootView.findViewById(R.id.view_error);
        moreViewCons = mRootView.findViewById(R.id.moreViewCons);
        tvMore = mRootView.findViewById(R.id.txt_more_game);
        swipeRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        // The refresh gesture calls the same two presenter requests as afterCreate.
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());
        fl_enterain_root = mRootView.findViewById(R.id.fl_enterain_root);
        contraintEnterain = (ConstraintLayout) mRootView.findViewById(R.id.contraintEnterain);
        hangGameView = mRootView.findViewById(R.id.view_hung_game);
        hangGameView.setOnUnLockClickListener(this);
        // Collect and exchange actions from the panel are passed to onCollectTyping and
        // onExChangeCoin, which forward the requested count to the presenter.
        hangGameView.setOnCollectTypingNumbers(this::onCollectTyping);
        hangGameView.setOnExChangeAction(this::onExChangeCoin);
        //游戏
        initGameView();
        //小说
        initNovelView();
        // The listeners are registered before setChecked(true). If the layout has not already
        // checked the games button, the call runs onCheckedChanged, which styles the button and
        // reports the tab selection for the first time.
        tvTxtNovel.setOnCheckedChangeListener(this);
        rbtnFunny.setOnCheckedChangeListener(this);
        rbtnFunny.setChecked(true);
        rbtnFunny.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // The tag records which list the "more" row opens: 0 opens the game list page and 1 opens
        // the novel page. onCheckedChanged switches it, and a click with any other tag does
        // nothing.
        moreViewCons.setTag(0);
        moreViewCons.setOnClickListener(view -> {
            if (view.getTag() != null) {
                int tag = (int) view.getTag();
                if (tag == 0) {
                    jumpToMoreGame();
                } else if (tag == 1) {
                    jumpToNovelMore();
                }
            }
        });

        mBannerView.setOnBannerClickListener((bannerData, position) -> {
            try {
                // The banner click is handled by CommonBizService and then reported with the
                // banner id and its position; any exception is caught so a bad banner entry cannot
                // crash the click.
                ServiceManager.getService(CommonBizService.class).performBannerClick(bannerData);
                HashMap<String, String> map = new HashMap<>();
                map.put("bannerID", bannerData.id);
                map.put("rank", position + "");
                CountUtil.doClick(BaseApp.getContext(), 37, 964, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCollectTypingStatus(boolean isSuccess, long collectCount) {
        // A failed collect leaves the panel unchanged; on success the panel's exchange area is
        // updated with the count that was collected.
        if (isSuccess) {
            if (hangGameView != null) {
                hangGameView.updateExChangeAfterCollectTyping(collectCount);
            }
        }

    }

    @Override
    public void onExChangeCoinStatus(boolean isSuccess, ExchangeResponse.ExchangeBean exchangeBean) {
        if (isSuccess) {
            // Config type 5 supplies the title, button text and image of the exchange-result
            // dialog; the content is HTML with the coin amount inserted at %s.
            GameConfigHelper helper = new GameConfigHelper();
            String popTitle = helper.getPopTitle(5);
            String btnTxt = helper.getBtnTxt(5);
            int popImgRes = helper.getPopImgRes(5);
            String strContent = String.format("<a>恭喜成功兑换<font color=\"red\" size='41dp' ><size>%s</size></font>金币</a>", exchangeBean.getCoin());

            final GamePropsDialog gamePropsDialog = GamePropsDialog.newInstance(popTitle, strContent, btnTxt, popImgRes, 5);
            // The show statistic and both click statistics read isGuideShow when they run, so an
            // exchange made during the guide is reported with the guide ids.
            CountUtil.doShow(BaseApp.getContext(), 37, isGuideShow ? 1005 : 937);
            gamePropsDialog.show(getFragmentManager());
            gamePropsDialog.setOnClickEventListener(new GamePropsDialog.OnClickEventListener() {
                @Override
                public void onEventClick() {
                    CountUtil.doClick(BaseApp.getContext(), 37, isGuideShow ? 1006 : 938);
                    gamePropsDialog.dismiss();
                    // After the button is pressed, the dialog is dismissed and an ad is requested
                    // through AdSdkManager with a null listener, so nothing waits for the ad to
                    // finish. Closing the dialog requests the same ad. Either way the guide state
                    // ends.
                    handleExchangeFinish();
                    isGuideShow = false;
                }

                @Override
                public void onCloseClick() {
                    CountUtil.doClose(BaseApp.getContext(), 37, isGuideShow ? 1145 : 939);
                    handleExchangeFinish();
                    isGuideShow = false;
                }
            });
            if (hangGameView != null) {
                // The panel is given the remaining exchange count and the balance from the server
                // response as soon as the dialog is shown, without waiting for the user to answer
                // it.
                hangGameView.updateExChangeDataAfterExChanging(exchangeBean.getCnt(), exchangeBean.getBalance());
            }
        } else {
            // A failed exchange ends the guide state immediately, so the next exchange dialog
            // reports the normal statistic ids.
            isGuideShow = false;
        }
    }

    private void handleExchangeFinish() {
        AdSdkManager.getInstance().showAd("act_yly_3",3,null);
    }


    @Override
    public void onGetHangGameInfo(HangGameInfo gameInfo) {
        if (hangGameView != null) {
            hangGameView.setExChangeData(gameInfo);
        }
    }

    /**
     * limitCount comes from the game info's store limit and must be a decimal string.
     * Long.parseLong throws NumberFormatException when a button is pressed if it is not; for
     * example "50" sets the total typing count to 50.
     */
    private void handleAutoReleaseTypingCount(String limitCount) {
        GameConfigHelper helper = new GameConfigHelper();
        String btnTxt = helper.getBtnTxt(7);
        int popImgRes = helper.getPopImgRes(7);
        String strContent = String.format("<a>恭喜获得<font color=\"red\" size='41dp'><size>%s</size></font>次打字\n次数奖励，还不收取进行兑换？</a>"
                , limitCount);
        final GamePropsDialog gamePropsDialog = GamePropsDialog.newInstance("每日奖励",
                strContent, btnTxt, popImgRes, 7);
        gamePropsDialog.show(getFragmentManager());
        gamePropsDialog.setOnClickEventListener(new GamePropsDialog.OnClickEventListener() {
            @Override
            public void onEventClick() {
                // Both buttons do the same thing: flag the next count update as the reward, set
                // the total in HangGameManager, and then try the one-time guide.
                isActionAutoPost = true;
                HangGameManager.getInstance().setTotalTypingCount(Long.parseLong(limitCount));
                showGuide();
            }

            @Override
            public void onCloseClick() {
                isActionAutoPost = true;
                HangGameManager.getInstance().setTotalTypingCount(Long.parseLong(limitCount));
                showGuide();
            }
        });
        // Clearing the flag here, not inside a button handler, makes sure the reward is offered
        // once per day even if the dialog is never answered.
        SPUtils.put(BaseApp.getContext(), ConstantLib.ENTERTAIN_IS_GIVE_TYPING_NUM, false);
    }

    private void updateAutoReceiveTime() {
        // When no open time has been stored, the default 1000L goes to TimeUtils.isToDay. A stamp
        // that is not today marks a new day: the reward flag is set and the current time is
        // stored. A stamp that is today clears the flag.
        long timeStamps = (long) SPUtils.get(BaseApp.getContext(), ConstantLib.ENTERTAIN_OPEN_TIME, 1000L);
        boolean isToday = TimeUtils.isToDay(timeStamps);
        if (!isToday) {
            Logger.d("TimeLong", "is new day");
            SPUtils.put(BaseApp.getContext(), ConstantLib.ENTERTAIN_IS_GIVE_TYPING_NUM, true);
            SPUtils.put(BaseApp.getContext(), ConstantLib.ENTERTAIN_OPEN_TIME, System.currentTimeMillis());
        } else {
            Logger.d("TimeLong", "is same day");
            SPUtils.put(BaseApp.getContext(), ConstantLib.ENTERTAIN_IS_GIVE_TYPING_NUM, false);
        }
    }
    //showGuide
    private void showGuide(){
        // The guide runs at most once: the stored flag defaults to true and is written false right
        // after the guide is shown. It also needs a context and a loaded view, because it attaches
        // to fl_enterain_root and points at three views taken from hangGameView.
        boolean isFirstGuide = (boolean) SPUtils.get(BaseApp.getContext(), ConstantLib.ENTERTAIN_FIRST_GUIDE, true);
        if (isFirstGuide && getContext()!=null && isViewLoaded()) {
            isGuideShow = true;
            guideView = EntertainGuideView.createAndAttach(getContext(), fl_enterain_root);
            guideView.setTargetFragment(this);
            Button btnCollect = hangGameView.getBtnCollect();
            View exchangeLayout = hangGameView.getConstrainduihuan();
            TextView tvAutoTime = hangGameView.getTvAutoReceive();
            guideView.setGuideFinishListener(() -> {
                guideView = null;
            });
            guideView.show(btnCollect, exchangeLayout,tvAutoTime);
            SPUtils.put(BaseApp.getContext(), ConstantLib.ENTERTAIN_FIRST_GUIDE, false);
        }
    }
    private void showGuideExchange(){
        // Moves the guide to its exchange step. This happens after the auto-collect ad closes, or
        // when the auto-collect dialog is closed while the guide is active, and only while the
        // guide view still exists.
        if (isGuideShow && guideView != null) {
            guideView.showExchangeGuide();
        }
    }

    private void onSwipeRefresh() {
        try {
            // The spinner is turned off after 500 ms whether or not the requests have answered;
            // the null check covers a layout that has been cleared by then.
            mPresenter.getGameTabInfo();
            mPresenter.getGameInfo();
            swipeRefreshLayout.postDelayed(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGameView() {
        mListGame = mRootView.findViewById(R.id.list_game);
        gameListAdapter = new GameListAdapter();
        // Games use a 4-column grid, which matches the cap of 4 items in setFunnyGame.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mListGame.setLayoutManager(layoutManager);
        gameListAdapter.bindToRecyclerView(mListGame);
        gameListAdapter.setOnGameClickListener(gameBean -> {
            jumpToGame(gameBean);
        });
        mListGame.setFocusable(false);
    }

    private void initNovelView() {
        mListNovel = mRootView.findViewById(R.id.list_novel);
        novelListAdapter = new NovelListAdapter();
        // Novels use a 3-column grid, which matches the cap of 3 items in setNovelList.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mListNovel.setLayoutManager(layoutManager);
        novelListAdapter.bindToRecyclerView(mListNovel);
        novelListAdapter.setOnNovelClickListener(novelBean -> {
            jumpToNovel(novelBean);
        });
        mListNovel.setFocusable(false);
    }


    private void jumpToNovel(NovelBean bean) {
        EntertainmentManager.getInstance().jumpToYmNovel(bean.getJumpUrl());
        HashMap<String, String> map = new HashMap<>();
        map.put("URL", bean.getJumpUrl());
        CountUtil.doClick(BaseApp.getContext(), 37, 969, map);
    }

    private void jumpToGame(GameBean gameBean) {
        try {
            // The game is opened by its id through CmGameSdk; an exception from the SDK is caught
            // and printed, and the click is reported only if the launch call returned normally.
            CmGameSdk.startH5Game(gameBean.getGameId());
            HashMap<String, String> map = new HashMap<>();
            map.put("game_id", gameBean.getGameId());
            CountUtil.doClick(BaseApp.getContext(), 37, 968, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onGetGameInfo(GameInfoData gameInfo) {
        try {
            // Exceptions thrown while filling the views are caught here, so a bad response leaves
            // the current content on screen.
            setViewInfo(gameInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isGameEmpty(GameInfoData gameInfo) {
        boolean isBannerEmpty = gameInfo.getBannerList() == null || gameInfo.getBannerList().isEmpty();
        boolean isGameEmpty = gameInfo.getCsjGameList() == null || gameInfo.getCsjGameList().isEmpty();
        // Returns true only when both the banner list and the game list are null or empty. Such a
        // response is ignored completely, novels included.
        return isBannerEmpty && isGameEmpty;
    }

    private void jumpToMoreGame() {
        // A click within TimeUtils' one-second window is ignored, so a double tap cannot open two
        // activities.
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        CountUtil.doClick(BaseApp.getContext(), 37, 966);
        Intent intent = new Intent(getContext(), TTGameActivity.class);
        intent.putExtra("task_id", 69);
        intent.putExtra("title", "更多游戏");
        startActivity(intent);
    }

    private void jumpToNovelMore() {
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        EntertainmentManager.getInstance().openNovelPage();
        CountUtil.doClick(BaseApp.getContext(), 37, 967);
    }

    private void setViewInfo(GameInfoData gameInfo) {
        // Nothing is changed for a null or empty response. Otherwise games, banners and novels are
        // each refreshed, and each setter handles its own empty case.
        if (gameInfo != null && !isGameEmpty(gameInfo)) {
            setFunnyGame(gameInfo.getCsjGameList());
            setBannerData(gameInfo.getBannerList());
            setNovelList(gameInfo.getNovelList());
        }
    }

    private void setNovelList(List<NovelBean> novelList) {
        if (novelList != null && !novelList.isEmpty()) {
            List<NovelBean> list = novelList;
            // The list is capped at three. For a list of 5, subList(0, 3) passes the adapter the
            // first three as a view of the server list. An empty or null list hides the novel
            // grid, and nothing here shows it again except the radio-button switch.
            if (novelList.size() > 3) {
                list = novelList.subList(0, 3);
            }
            novelListAdapter.setNewData(list);
        } else {
            mListNovel.setVisibility(View.GONE);
        }
    }

    private void setFunnyGame(List<GameInfoData.CsjGameListBean> csjGameListBeans) {
        if (csjGameListBeans != null && !csjGameListBeans.isEmpty()) {
            List<GameBean> gamesList = new ArrayList<>();
            for (GameInfoData.CsjGameListBean bean : csjGameListBeans) {
                // Each server game id is looked up in the presenter's game data; ids that return
                // null are skipped, so the grid can hold fewer games than the server listed.
                GameInfo gameInfo = mPresenter.getGameInfo(bean.getGameId());
                if (gameInfo != null) {
                    GameBean gameBean = new GameBean();
                    gameBean.setGameId(gameInfo.getGameId());
                    gameBean.setGameName(gameInfo.getName());
                    gameBean.setIconUrl(gameInfo.getIconUrlSquare());
                    gamesList.add(gameBean);
                }
            }
            // If no id resolved, the adapter keeps its previous data. If more than four resolved,
            // only the first four are shown.
            if (!gamesList.isEmpty()) {
                List<GameBean> list = gamesList;
                if (gamesList.size() > 4) {
                    list = gamesList.subList(0, 4);
                }
                gameListAdapter.setNewData(list);
            }
        }
    }

    private void setBannerData(List<BannerData> bannerData) {
        if (bannerData != null && !bannerData.isEmpty()) {
            List<BannerData> list = bannerData;
            // Banners are capped at four. Data is set and scrolling started before the view
            // becomes visible, and an empty or null list hides the carousel.
            if (bannerData.size() > 4) {
                list = bannerData.subList(0, 4);
            }
            mBannerView.setBannerData(list);
            startBannerScroll();
            mBannerView.setVisibility(View.VISIBLE);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }

    private void startBannerScroll() {
        // Scrolling only starts while the fragment itself is visible, so data that arrives in the
        // background does not start the carousel; setUserVisibleHint starts it later.
        if (mBannerView != null && isVisible()) {
            mBannerView.start();
        }
    }

    private void stopBannerScroll() {
        if (mBannerView != null) {
            mBannerView.onPause();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The checked button is drawn at 20sp, black and bold, and the unchecked one at 14sp, grey
        // and normal; both buttons call this method, so each switch restyles the pair.
        if (b) {
            compoundButton.setTextSize(20);
            compoundButton.setTextColor(Color.parseColor("#000000"));
            compoundButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            compoundButton.setTextSize(14);
            compoundButton.setTextColor(Color.parseColor("#999999"));
            compoundButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        // Only the newly checked button switches the lists, so a single tab change runs this block
        // once. That run shows one grid, retags the "more" row, relabels it and reports the chosen
        // tab as type "0" or "1".
        if (b) {
            if (compoundButton.getId() == R.id.txt_radio_funny) {
                mListGame.setVisibility(View.VISIBLE);
                mListNovel.setVisibility(View.GONE);
                moreViewCons.setTag(0);
                tvMore.setText("更多游戏");
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "0");
                CountUtil.doClick(37, 965, map);
            } else {
                mListGame.setVisibility(View.GONE);
                mListNovel.setVisibility(View.VISIBLE);
                moreViewCons.setTag(1);
                tvMore.setText("更多小说");
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "1");
                CountUtil.doClick(37, 965, map);
            }
        }
    }

    @Override
    public void onUnLockClick(int propType) {
        // GameConfigHelper supplies the dialog text and image for the given prop type. Show
        // statistics exist for types 0 to 4 and 6, so for any other type the dialog still opens
        // and onPopEvent does nothing.
        GameConfigHelper helper = new GameConfigHelper();
        String popTitle = helper.getPopTitle(propType);
        String btnTxt = helper.getBtnTxt(propType);
        String content = helper.getContent(propType);
        final GamePropsDialog gamePropsDialog = GamePropsDialog.newInstance(popTitle, content, btnTxt, helper.getPopImgRes(propType), propType);
        gamePropsDialog.show(getFragmentManager());
        gamePropsDialog.setOnClickEventListener(new GamePropsDialog.OnClickEventListener() {
            @Override
            public void onEventClick() {
                    // The confirm button dismisses the dialog and starts the unlock through
                    // onPopEvent. Types 0 and 1 are reported inside onPopEvent with their result,
                    // and type 6 uses the guide id while isGuideShow is true.
                    onPopEvent(propType, gamePropsDialog);
                    switch (propType) {
                        case 2:
                            CountUtil.doClick(BaseApp.getContext(), 37, 953);
                            break;
                        case 3:
                            CountUtil.doClick(BaseApp.getContext(), 37, 957);
                            break;
                        case 4:
                            CountUtil.doClick(BaseApp.getContext(), 37, 961);
                            break;
                        case 6:
                            CountUtil.doClick(BaseApp.getContext(), 37, isGuideShow ? 1004 : 1086);
                            break;
                    }
            }

            @Override
            public void onCloseClick() {
                    switch (propType) {
                        case 0:
                            CountUtil.doClose(BaseApp.getContext(), 37, 946);
                            break;
                        case 1:
                            CountUtil.doClose(BaseApp.getContext(), 37, 950);
                            break;
                        case 2:
                            CountUtil.doClose(BaseApp.getContext(), 37, 954);
                            break;
                        case 3:
                            CountUtil.doClose(BaseApp.getContext(), 37, 958);
                            break;
                        case 4:
                            CountUtil.doClose(BaseApp.getContext(), 37, 962);
                            break;
                        case 6:
                            // Closing the auto-collect dialog during the guide moves the guide to
                            // its exchange step; outside the guide this close is not reported.
                            if (isGuideShow) {
                                showGuideExchange();
                                CountUtil.doClose(BaseApp.getContext(), 37, 1144);
                            }
                            break;
                    }

            }
        });
        switch (propType) {
            case 0:
                CountUtil.doShow(BaseApp.getContext(), 37, 944);
                break;
            case 1:
                CountUtil.doShow(BaseApp.getContext(), 37, 948);
                break;
            case 2:
                CountUtil.doShow(BaseApp.getContext(), 37, 952);
                break;

            case 3:
                CountUtil.doShow(BaseApp.getContext(), 37, 956);
                break;

            case 4:
                CountUtil.doShow(BaseApp.getContext(), 37, 960);
                break;
            case 6:
                CountUtil.doShow(BaseApp.getContext(), 37,isGuideShow? 1003 :942);
                break;
        }
    }

    /**
     * Types 0 and 1 unlock at once if enough progress has been counted and report "0" for unlocked
     * or "1" for not. Types 2, 3, 4 and 6 first show a rewarded ad and unlock only in its close
     * callback.
     */
    private void onPopEvent(int propType, GamePropsDialog gamePropsDialog) {
        gamePropsDialog.dismiss();
        switch (propType) {
            case 0:
                boolean isTypingUnLock = unlockTyping();
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("type", isTypingUnLock ? "0" : "1");
                CountUtil.doClick(BaseApp.getContext(), 37, 945, map1);
                break;
            case 1:
                boolean isPacketUnlock = unlockRedPacket();
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("type", isPacketUnlock ? "0" : "1");
                CountUtil.doClick(BaseApp.getContext(), 37, 949, map2);
                break;
            case 2:
                unlockTimeCard();
                break;
            case 3:
                unlockDoubleCard();
                break;
            case 4:
                unlockMammon();
                break;
            case 6:
                unlockAutoCollect();
                break;
        }
    }

    //解锁一键领取打字币
    private void unlockAutoCollect() {
        // The configured auto-collect time is in seconds and is converted to milliseconds; for
        // example 30 gives 30000 ms for both the stored prop and the panel timer. After the ad
        // closes the prop is stored, the panel unlocks, auto-collect starts and the guide moves
        // on.
        AdSdkManager.getInstance().showAd("act_yly_get_2",2, new AdListener() {
            @Override
            public void OnAdClosed() {
                GameConfigHelper helper = new GameConfigHelper();
                long time = helper.getAutoCollectTime() * 1000L;
                long millis = helper.getAutoCollectTime() * 1000L;
                HangGameManager.getInstance().addUnLockProp("key_auto_collect", millis);
                hangGameView.unLockAutoCollect(time);
                HangGameManager.getInstance().autoCollect();
                showGuideExchange();
            }
        });
    }

    //解锁打字变现
    private boolean unlockTyping() {
        // Unlocks only when the counted typing progress has reached the base count. With a count
        // of 5 and a base of 5, the counter is cleared, the prop is stored with the configured
        // seconds times 1000 and true is returned; with a count of 4, nothing changes and false is
        // returned.
        boolean isOnBackHang = false;
        GameConfigHelper helper = new GameConfigHelper();
        int typingCount = helper.getTypingCount();
        int typingBaseCount = helper.getTypingBaseCount();
        if (typingCount >= typingBaseCount) {
            helper.clearTypingCount();
            HangGameManager.getInstance().addUnLockProp("key_typing_coin_game", helper.getTypingTime() * 1000L);
            hangGameView.unLockTyping();
            isOnBackHang =  true;
        }
        return isOnBackHang;
    }

    //解锁红包抽奖
    private boolean unlockRedPacket() {
        // Follows the same rule as unlockTyping, using the red-packet counter and base: the
        // counter is cleared and the prop stored only when the counter has reached the base.
        boolean isOnBackHang = false;
        GameConfigHelper helper = new GameConfigHelper();
        int packetCount = helper.getRedPacketCount();
        int redPacketBaseCount = helper.getRedPacketBaseCount();
        if (packetCount >= redPacketBaseCount) {
            helper.clearRedPacketCount();
            HangGameManager.getInstance().addUnLockProp("key_red_coin_game", helper.getRedPacketTime() * 1000L);
            hangGameView.unLockRedPacket();
            isOnBackHang =  true;
        }
        return isOnBackHang;
    }

    //添加时光卡
    private void unlockTimeCard() {
        // handleAddTime runs before the card's own timed prop is stored; both happen only if the
        // ad's close callback fires.
        AdSdkManager.getInstance().showAd("act_yly_speed_2",2, new AdListener() {
            @Override
            public void OnAdClosed() {
                GameConfigHelper helper = new GameConfigHelper();
                HangGameManager.getInstance().handleAddTime();
                HangGameManager.getInstance().addUnLockProp("key_add_time", helper.getAddCardTime() * 1000L);
                hangGameView.unLockTimeCard();
            }
        });
    }

    //解锁双倍卡
    private void unlockDoubleCard() {
        // The double card is stored for the configured double time in milliseconds once the ad has
        // closed.
        AdSdkManager.getInstance().showAd("act_yly_double_2",2, new AdListener() {
            @Override
            public void OnAdClosed() {
                GameConfigHelper helper = new GameConfigHelper();
                HangGameManager.getInstance().addUnLockProp("key_double_multiple", helper.getDoubleTime() * 1000L);
                hangGameView.unLockDoubleCard();
            }
        });
    }

    //招更多财神
    private void unlockMammon() {
        // The extra-mammon prop is stored for the configured mammon time in milliseconds once the
        // ad has closed.
        AdSdkManager.getInstance().showAd("act_yly_caishen_2",2, new AdListener() {
            @Override
            public void OnAdClosed() {
                GameConfigHelper helper = new GameConfigHelper();
                HangGameManager.getInstance().addUnLockProp("key_manmom_count", helper.getMammonTime() * 1000L);
                hangGameView.unLockMammon();
            }
        });
    }

    @Override
    public void onCollectTyping(long typingCount) {
        // The presenter performs the collect and reports the result through onCollectTypingStatus.
        mPresenter.collectTyping(typingCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveTypingRestoreEvent event) {
        if (hangGameView != null) {
            hangGameView.updateTypingNum(event.typingCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypingCntUpdateEvent event) {
        if (hangGameView != null) {
            // Totals are read from HangGameManager, not from the event; only the count-limit flag
            // comes from the event. The per-second value is formatted with %d in the default
            // locale.
            long totalTypingCount = HangGameManager.getInstance().getTotalTypingCount();
            long totalCountPerSeconde = HangGameManager.getInstance().getTotalCountPerSeconde();
            hangGameView.setTotalCount(String.valueOf(totalTypingCount), isActionAutoPost);
            isActionAutoPost = false;
            hangGameView.setPerSecondCount(String.format(Locale.getDefault(), "获取速度: %d倍", totalCountPerSeconde));
            hangGameView.setCollectTypingLimit(event.isTypingCntLimit());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoCollectThreeSecondEvent event) {
        if (hangGameView != null) {
            hangGameView.autoCollectWhenThreeSecond();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypingCntRefreshEvent event) {
        if (hangGameView != null) {
            // The manager's running total is cleared before the event's own typing and exchange
            // numbers are shown, so the next count update starts from zero.
            HangGameManager.getInstance().clearTotalTypingCount();
            hangGameView.setTotalCount(String.valueOf(event.getTypingNumber()));
            hangGameView.setExChangeNumbers(String.valueOf(event.getExchangeNumber()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntertainGameRefresh event) {
        // A refresh is requested only once the panel exists, which is after initView has run.
        if (hangGameView != null && mPresenter != null) {
            mPresenter.getGameInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerFinishEvent event) {
        if (hangGameView != null) {
            // The key in the event selects which prop on the panel goes back to locked when its
            // timer ends.
            hangGameView.lockProp(event.getKey());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerUpdateEvent event) {
        if (hangGameView != null) {
            // Each update passes a prop key and its remaining time on to the panel's display.
            hangGameView.updateTime(event.getKey(), event.getTime());
        }
    }

    //更新道具锁定状态
    private void updateHangGamePropLockStatus() {
        // Re-applies the lock state of every prop on the panel; it runs each time updateHangGame
        // runs, on becoming visible or on the first visible resume.
        if (hangGameView != null) {
            hangGameView.updateLockState();
        }
    }


    @Override
    public void onExChangeCoin(long exchangeCount) {
        Logger.i("DevLog", "兑换次数：" + exchangeCount);
        // The requested exchange count goes to the presenter, and the result returns through
        // onExChangeCoinStatus.
        mPresenter.exchangeCoin(exchangeCount);
    }

    @Override
    public boolean isLazy() {
        // Returning true makes the base class load lazily, which is why setUserVisibleHint checks
        // isViewLoaded before updating the panel.
        return true;
    }

    @Override
    public void onRequestFail() {

    }
}
