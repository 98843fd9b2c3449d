/*
 * A keyboard panel that shows emoji images in two states: a collapsed single horizontal row and an
 * expanded four-column grid that fills the keyboard height and supports pull-down refresh and
 * load-more. The panel acts as the view for EmotionPresenter. It asks the presenter for data, and
 * the presenter answers through showEmotion or showEmpty. showTop must run first, because it
 * builds the list, the adapter and the click wiring that every later step uses. Expanding happens
 * from the more button or from a drag past the touch slop. Collapsing happens from the back bar,
 * the more button, empty input text or a delayed handler message. Text pushed in through the
 * KeyBoardContext input hook becomes mWord, which drives word-based queries.
 */
package com.fennetec.ui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennetec.KeyBoardContext;
import com.fennetec.R;
import com.fennetec.modle.api.EmotionApi;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.presenter.keyboard.EmotionContract;
import com.fennetec.presenter.keyboard.EmotionPresenter;
import com.fennetec.utily.ExpressionUtily;
import com.fennetec.widget.refresh.XRefreshView;
import com.fennetec.widget.refresh.XRefreshViewFooter;
import com.fennetec.widget.refresh.utils.Utils;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.utils.SkinPreference;

public class EmotionWidget extends FrameLayout implements EmotionContract.View {

  static final String TAG = "EmotionWidget";

  /**
   * True only while the expanded grid is showing; dispatchTouchEvent passes every event straight
   * through when it is set, and the more button toggles on it.
   */
  boolean isShowMore = false;
  /**
   * Set by showTop and used by showExpanel as the expanded height of both the refresh layout and
   * the list; it stays zero until showTop runs.
   */
  int mKeyBoardHeight = 0;
  XRefreshView mRefreshLayout;
  RecyclerView mRecyclerView;
  /**
   * Replaced by changeTab on expand and set to null by resetWidget and cleanData, so callers
   * depend on showTop having rebuilt it.
   */
  private EmotionAdapter mAdapter;
  ImageView mMoreView;
  EmotionPresenter mPresenter;
  /**
   * Height of the bottom back bar; the expanded list pads its bottom by this plus the edge padding
   * so the last row is not covered by the bar.
   */
  int mBottomHeight;

  /**
   * Last text received through the input hook; it is passed to word-emotion queries and to the
   * adapter, and an empty value means no word is active.
   */
  String mWord = "";

  int mRecycleViewPadding = 0;

  /**
   * Touch-down coordinates, kept so later MOVE events can measure the drag distance.
   */
  float startX = 0;
  float startY = 0;
  int mTouchSlop;

  /**
   * Owner's callback for expand, close and item clicks; item clicks are forwarded and their use
   * recorded only when it is non-null.
   */
  OnEmotionListener mListener;

  public EmotionWidget(Context context) {
    super(context);
    initView(context);
  }

  public EmotionWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public EmotionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Icon supplied from outside through setIvEmotion; the animation method does nothing while it is
   * null.
   */
  private ImageView ivEmotion;

  public void setIvEmotion(ImageView ivEmotion) {
    this.ivEmotion = ivEmotion;
  }

  /**
   * 设置发起表情动画
   */
  public void setIvEmotionAnimation() {
    // Widens the icon to 30dp and plays a gif. After 2 seconds a posted runnable restores
    // wrap-content width, the static drawable and non-clickable state. params is final so the
    // runnable can capture it and change the same object. Any exception, such as the cast failing
    // when the icon's params are not LinearLayout params, is printed and swallowed.
    final LinearLayout.LayoutParams params;
    try {
      if (ivEmotion != null) {
        params = (LinearLayout.LayoutParams) ivEmotion.getLayoutParams();
        params.width = DisplayUtil.dip2px(30);
        ivEmotion.setLayoutParams(params);
        String skinName = SkinPreference.getInstance().getSkinName();
        int skinStrategy = SkinPreference.getInstance().getSkinStrategy();
        // The night gif is used only when a skin name is set and the skin strategy is not -1;
        // otherwise the normal gif is shown.
        if(!TextUtils.isEmpty(skinName) && skinStrategy != -1){
          //动图
          ImageLoaderOptions.Builder builder = new ImageLoaderOptions.Builder(ivEmotion, R.mipmap.ic_jianpan_biaoqing_animation_night).asGif(true);
          ImageLoaderManager.getInstance().display(builder.build());
        }else {
          //动图
          ImageLoaderOptions.Builder builder = new ImageLoaderOptions.Builder(ivEmotion, R.mipmap.ic_jianpan_biaoqing_animation).asGif(true);
          ImageLoaderManager.getInstance().display(builder.build());
        }
        ivEmotion.setClickable(true);
        ivEmotion.postDelayed(new Runnable() {
          @Override
          public void run() {
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            ivEmotion.setLayoutParams(params);
            ivEmotion.setClickable(false);
            ivEmotion.setImageResource(R.drawable.skin_open_emotion);
          }
        }, 2 * 1000);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the fixed children: the more button at top-right, the back bar at the bottom and the
   * shadow above it. The refresh layout is added later by createRecyclerView at index 0, so it
   * sits beneath all three. The input hook is also registered here.
   */
  private void initView(Context context) {
    setBackgroundColor(Color.parseColor("#F4F4F4"));
    ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
    mTouchSlop = viewConfiguration.getScaledTouchSlop();
    mPresenter = new EmotionPresenter(this, new EmotionApi());
    mBottomHeight = DisplayUtil.dip2px(context, 49);
    mRecycleViewPadding = DisplayUtil.dip2px(BaseApp.getContext(), 2);
    int space = DisplayUtil.dip2px(BaseApp.getContext(), 1.5f);
    // Example: on a 720 px wide screen, with a padding of 4 px and a spacing of 3 px, the height
    // is (720 − 8 − 15) / 4.5 = 154.9, and the cast truncates it to 154.
    mMinHeight = (int) ((Utils.getScreenWidth(BaseApp.getContext()) - (mRecycleViewPadding *2) - 5 *space)/4.5f);
    mMoreView = new ImageView(context);
    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
    mMoreView.setImageResource(R.mipmap.ic_jianpoan_shouqi);
    addView(mMoreView, layoutParams);
    // One button both opens and closes the panel, depending on isShowMore.
    mMoreView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isShowMore) {
          resetWidget();
        } else {
          showExpanel();
        }
      }
    });

    // Inflated without a parent; its size and bottom gravity come from blp when it is added. A
    // click collapses the panel, replays the icon animation and reports event 448 with "3".
    mBackView = LayoutInflater.from(context).inflate(R.layout.keyboard_emotion_back, null);
    LayoutParams blp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomHeight);
    blp.gravity = Gravity.BOTTOM;
    mBackView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        resetWidget();
        //关闭时，弹出表情动画
        setIvEmotionAnimation();
        mPresenter.handleBI(448, "3");
      }
    });
    addView(mBackView, blp);

    //阴影
    shadowView = new View(context);
    shadowView.setBackgroundResource(R.mipmap.icon_shadow);
    LayoutParams shadowLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(15));
    shadowLp.gravity = Gravity.BOTTOM;
    shadowLp.bottomMargin = DisplayUtil.dip2px(49);
    addView(shadowView, shadowLp);
    shadowView.setVisibility(GONE);

    KeyBoardContext.getInstance().setEmotionHockInput(mHockInput);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only DOWN and MOVE are examined while collapsed. A move beyond the touch slop on either axis
    // expands the panel and returns true, so the children never see that move.
    if (isShowMore) {
      return super.dispatchTouchEvent(ev);
    }

    final int action = ev.getAction();
    if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
      return super.dispatchTouchEvent(ev);
    }
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        startX = ev.getX();
        startY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        float endX = ev.getX();
        float endY = ev.getY();
        float distanceX = Math.abs(endX - startX);
        float distanceY = Math.abs(endY - startY);
        // Example: with a slop of 16 px, a down at (100, 50) and a move to (110, 70) give dy = 20
        // > 16, so the panel expands and direction 4 is reported. If showExpanel returns early,
        // isShowMore stays false, so later moves past the slop repeat the call and report again.
        if (distanceX > mTouchSlop || distanceY > mTouchSlop) {
          showExpanel();
          int orientation = getOrientation(endX - startX, endY - startY);
          mPresenter.handleBI(447, String.valueOf(orientation));
          return true;
        }
        break;
      case MotionEvent.ACTION_UP:
      default:
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 获取方向
   */
  private int getOrientation(float dx, float dy) {
    // Returns 1 for left, 3 for right, 2 for up and 4 for down, since screen y grows downward.
    // When |dx| equals |dy| the vertical branch is taken. Example: dx = −30 and dy = 10 give 1.
    if (Math.abs(dx) > Math.abs(dy)) {
      //左右
      return dx > 0 ? 3 : 1;
    } else {
      //上下
      return dy > 0 ? 4 : 2;
    }
  }

  /**
   * Bottom bar that is visible only while the panel is expanded.
   */
  View mBackView;

  /**
   * Collapsed row height, used for the refresh layout's height and for the list's minimum height.
   */
  int mMinHeight;

  /**
   * Does nothing, and leaves the panel collapsed, unless the refresh layout exists and the adapter
   * exists without mock data. Otherwise it switches to the grid, grows to the keyboard height,
   * enables both pull directions and requests the first page. Word results for mWord are requested
   * when word mode is on, general results otherwise. Event 447 with "0" is reported only when a
   * listener is set.
   */
  private void showExpanel() {
    if (mRefreshLayout == null) {
      return;
    }
    if (mAdapter == null) {
      return;
    }
    if (mAdapter.isMock()) {
      return;
    }
    changeTab();
    isShowMore = true;
    // Clears the more button's image while expanded; resetWidget and showTop restore it.
    mMoreView.setImageBitmap(null);
    mBackView.setVisibility(VISIBLE);
    mRefreshLayout.setPullLoadEnable(true);
    mRefreshLayout.setPullRefreshEnable(true);
    mRefreshLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mKeyBoardHeight));
    mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mKeyBoardHeight));
    mRecyclerView.setPadding(mRecycleViewPadding, 0, mRecycleViewPadding, mBottomHeight + mRecycleViewPadding);
    if (KeyBoardContext.getInstance().isWordEmotionOpen()) {
      mPresenter.getWordEmotions(mWord, true);
    } else {
      mPresenter.getEmotions(true);
    }

    if (mListener != null) {
      mListener.onExpandListener();
      mPresenter.handleBI(447, "0");
    }
    if (shadowView != null) {
      shadowView.setVisibility(VISIBLE);
    }
  }

  /**
   * Discards any previous list and builds the collapsed one: refresh disabled in both directions,
   * height mMinHeight, a horizontal LinearLayoutManager and a fresh adapter.
   */
  private void createRecyclerView() {
    if (mRefreshLayout != null) {
      removeView(mRefreshLayout);
      mRefreshLayout = null;
      mRecyclerView = null;
    }
    // The click handler ignores clicks while this flag is set, so rebuilding the list re-enables
    // clicks.
    KeyBoardContext.getInstance().setEmotionItemClicked(false);

    mRefreshLayout = new XRefreshView(getContext());
    mRefreshLayout.setPullLoadEnable(false);
    mRefreshLayout.setPullRefreshEnable(false);
    mRefreshLayout.setXRefreshViewListener(xRefreshListener);
    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMinHeight);
    addView(mRefreshLayout, 0, lp);

    mRecyclerView = new RecyclerView(getContext());
    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mRecyclerView.setMinimumHeight(mMinHeight);
    int space = DisplayUtil.dip2px(getContext(), 1.5f);
    mRecyclerView.setPadding(mRecycleViewPadding, 0, mRecycleViewPadding, mRecycleViewPadding);
    // Adds 1.5dp on every side of each item; space is captured by the anonymous class.
    mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        outRect.left = space;
        outRect.top = space;
        outRect.right = space;
      }
    });
    LinearLayoutManager mCustomStaggeredGridLayoutManager = new LinearLayoutManager(getContext());
    mCustomStaggeredGridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRecyclerView.setLayoutManager(mCustomStaggeredGridLayoutManager);

    mAdapter = new EmotionAdapter(getContext(), 5);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setHasFixedSize(true);
    mRefreshLayout.addView(mRecyclerView, llp);

  }

  View shadowView;

  /**
   * Swaps the horizontal layout for a four-column vertical staggered grid whose vertical scrolling
   * stays off until showEmotion receives loadingMore. A new adapter is seeded with the old
   * adapter's list so the items stay on screen. The click listener is attached again because it
   * belonged to the old adapter. Both mRecyclerView and mAdapter must be non-null.
   */
  public void changeTab() {
    CusStaggeredGridLayoutManager mCustomStaggeredGridLayoutManager = new CusStaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
    mCustomStaggeredGridLayoutManager.setCanScrollVertically(false);
    mRecyclerView.setLayoutManager(mCustomStaggeredGridLayoutManager);
    List<EmotionBean> mDatas = mAdapter.getmDatas();
    mAdapter = new EmotionAdapter(getContext(), 4);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.refreshData(mDatas, true);
    mRecyclerView.setHasFixedSize(true);

    mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));
    setOnEmotionClcik();
  }

  /**
   * Collapses the panel and cancels any pending auto-close. When no refresh layout exists it
   * returns before notifying the listener, so onCloseListener fires only if a list was showing. It
   * drops the layout, the list and the adapter, so showTop must run again before anything is
   * shown.
   */
  public void resetWidget() {
    isShowMore = false;
    mBackView.setVisibility(GONE);
    if (shadowView != null) {
      shadowView.setVisibility(GONE);
    }
    mMoreView.setImageResource(R.mipmap.ic_jianpoan_shouqi);
    if (mHandler != null) mHandler.removeMessages(HANDLE_MSG_CLOSE);
    if (mRefreshLayout == null) {
      return;
    }
    removeView(mRefreshLayout);
    mRefreshLayout = null;
    if (mRecyclerView != null) {
      mRecyclerView = null;
    }
    if (mAdapter != null) {
      mAdapter = null;
    }

    if (mListener != null) {
      mListener.onCloseListener();
    }
  }

  /**
   * Stores the height for a later expand, builds the collapsed list and requests emotions from the
   * presenter. It then fills the list at once from the cache: 30 cached items show the first 16, 5
   * show all 5, and an empty or null cache falls back to mock data.
   */
  public void showTop(int height) {
    mKeyBoardHeight = height;
    mMoreView.setImageResource(R.mipmap.ic_jianpoan_shouqi);
    mBackView.setVisibility(GONE);
    createRecyclerView();
    setOnEmotionClcik();
    mPresenter.getEmotions(false);
    
    List<EmotionBean> list = ExpressionUtily.getInstance().getCashEmotion(BaseApp.getContext());
    if (null == list || list.size() == 0) {
      if (mAdapter != null) mAdapter.mockData();//兜底数据
    } else {
      try {
        // Any failure while copying the cache is printed and swallowed, leaving the list as it
        // was.
        mAdapter.getmDatas().clear();
        mAdapter.getmDatas().addAll(list.subList(0, Math.min(16, list.size())));
        mAdapter.notifyDataSetChanged();
      }catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Without a network connection the click only shows a toast and nothing is recorded. With a
   * listener, the click is dropped while the KeyBoardContext flag is set; otherwise the flag is
   * set and the 1-second debounce is applied. Word mode forwards the word and type, otherwise ""
   * and 0. Both paths set image type 1 before forwarding and recording. postEmotion runs even when
   * no listener is set.
   */
  public void setOnEmotionClcik() {
    mAdapter.setOnEmotionListener(new OnEmotionListener() {
      @Override
      public void onExpandListener() {

      }

      @Override
      public void onItemClickListener(EmotionBean emotionBean, int position, String word, int type) {
        if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
          ToastUtils.showToast(BaseApp.getContext(), ResUtil.getString(BaseApp.getContext(), R.string.no_net_expression));
          return;
        }
        if (mListener != null) {//处理表情表情点击响应
          if(KeyBoardContext.getInstance().isEmotionItemClicked()) return;
          KeyBoardContext.getInstance().setEmotionItemClicked(true);
          if (isMultipleClick()) return;
          if (KeyBoardContext.getInstance().isWordEmotionOpen()) {
            emotionBean.setSelfImgType(1);
            mListener.onItemClickListener(emotionBean, position, word, type);
          } else {
            emotionBean.setSelfImgType(1);
            mListener.onItemClickListener(emotionBean, position, "", 0);
          }
          //增加图片使用记录
          mPresenter.recordUsedEmotion(emotionBean.getImgId(), String.valueOf(emotionBean.getSelfImgType()));
        }
        //增加自己点击统计量
        mPresenter.postEmotion(emotionBean, position);
      }

      @Override
      public void onCloseListener() {

      }
    });
  }

  /**
   * Example: with the last click at 10,000 ms, a click at 10,800 gives 800, returns true and keeps
   * the old time. A click at 11,200 gives 1,200 > 1000, returns false and stores 11,200. A gap of
   * exactly 1000 ms counts as a repeat, and the initial 0 lets the first click pass.
   */
  private boolean isMultipleClick() {
    long currentClickTime = System.currentTimeMillis();
    long elapsedTime = currentClickTime - mLastClickedTime;
    if (elapsedTime > 1000L) {
      mLastClickedTime = currentClickTime;
      return false;
    }
    return true;
  }

  private long mLastClickedTime = 0;

  /**
   * Clears presenter data, cancels the auto-close and removes the list from the view tree. Unlike
   * resetWidget, it does not touch isShowMore, the back bar or the listener.
   */
  public void cleanData() {
    mPresenter.cleanData();
    if (mHandler != null) mHandler.removeMessages(HANDLE_MSG_CLOSE);
    if (mRefreshLayout != null) removeView(mRefreshLayout);
    if (mRecyclerView != null) {
      mRecyclerView = null;
    }
    if (mAdapter != null) {
      mAdapter = null;
    }
  }

  /**
   * Message code for the delayed auto-close that showEmpty schedules.
   */
  static final int HANDLE_MSG_CLOSE = 1;
  @SuppressLint ("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == HANDLE_MSG_CLOSE) {
        resetWidget();
        mPresenter.handleBI(448, "0");
      }
    }
  };


  /**
   * Both pull directions go to word queries for mWord when word mode is on, or to general queries
   * otherwise.
   */
  private XRefreshView.SimpleXRefreshListener xRefreshListener = new XRefreshView.SimpleXRefreshListener() {
    @Override
    public void onRefresh(boolean isPullDown) {
      Logger.d(TAG, "onRefresh begin...");
      if (KeyBoardContext.getInstance().isWordEmotionOpen()) {
        mPresenter.pullDownWordEmotion(mWord);
      } else {
        // Clears the load-complete state that showEmpty can set, so load-more works again after a
        // refresh.
        mRefreshLayout.setLoadComplete(false);
        mPresenter.pullDownEmotions();
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
      }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
      Logger.d(TAG, "onLoadMore begin...");
      if (KeyBoardContext.getInstance().isWordEmotionOpen()) {
        mPresenter.upDownWordEmotion(mWord);
      } else {
        mPresenter.upDownEmotions();

        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
      }

    }
  };

  /**
   * KeyBoardContext pushes the current input text here. mWord is stored first so later refreshes
   * use it. Empty text turns word mode off and collapses the panel; non-empty text requests word
   * emotions.
   */
  private KeyBoardContext.EmotionHockInput mHockInput = new KeyBoardContext.EmotionHockInput() {
    @Override
    public void hockInputText(String word) {
      mWord = word;
      if (TextUtils.isEmpty(mWord)) {
        KeyBoardContext.getInstance().setWordEmotionOpen(false);
        resetWidget();
        mPresenter.handleBI(448, "0");
      } else {
        mPresenter.getWordEmotions(word, false);
      }
    }
  };

  /**
   * Presenter callback that is ignored once the list has been dropped. Grid scrolling is turned on
   * only when loadingMore is true. isLearn decides whether the refresh or the load-more indicator
   * stops. refreshType 1 scrolls to the top, 4 calls showLastLayout, and other values leave the
   * scroll position alone. The method is synchronized on the widget together with showEmpty.
   */
  @Override /**
   * 刷新列表
   */
  public synchronized void showEmotion(List<EmotionBean> list, boolean loadingMore, boolean isLearn, boolean upDown, int refreshType) {
    if (mRefreshLayout == null || mRecyclerView == null) {
      return;
    }
    if (mRecyclerView.getLayoutManager() instanceof CusStaggeredGridLayoutManager) {
      if (loadingMore) {
        ((CusStaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).setCanScrollVertically(true);
      } else {
        ((CusStaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).setCanScrollVertically(false);
      }
    }
    if (isLearn) {
      mRefreshLayout.stopRefresh();
    } else {
      mRefreshLayout.stopLoadMore();
    }
    mAdapter.setWord(mWord);
    mAdapter.refreshData(list, upDown, refreshType);
    //切换关键字时，列表页从顶部加载
    switch (refreshType) {
      case 1: {
        mRecyclerView.scrollToPosition(0);
        break;
      }
      case 4: {
        mRefreshLayout.showLastLayout();
        break;
      }
    }
  }

  /**
   * For errors 0 and 2: if a word is active but the result is not a word result, word mode is
   * turned off and the panel collapses. Error 0 also shows a toast. An empty adapter schedules a
   * close 2000 ms later, and the existing message is removed first so only one is pending. For
   * other errors with upDown, load-more is marked complete as the last page; otherwise the
   * matching indicator just stops.
   */
  @Override
  public synchronized void showEmpty(boolean isWord, int error, boolean isLearn, boolean upDown) {
    if (mRefreshLayout == null || mAdapter == null) {
      mHandler.removeMessages(HANDLE_MSG_CLOSE);
      return;
    }

    if (error == 0 || error == 2) {
      //数据为空，但是单词表情停留在他tab，
      if (!TextUtils.isEmpty(mWord) && !isWord) {
        KeyBoardContext.getInstance().setWordEmotionOpen(false);

        resetWidget();

        mPresenter.handleBI(448, "3");
        return;
      }
      if (error == 0) {
        ToastUtils.showToast(BaseApp.getContext(), ResUtil.getString(BaseApp.getContext(), R.string.no_expression_hint));
      }
      if (mAdapter == null) {
        mHandler.removeMessages(HANDLE_MSG_CLOSE);
        return;
      }
      if (mAdapter.getAdapterItemCount() == 0) {
        mHandler.removeMessages(HANDLE_MSG_CLOSE);
        // If nothing cancels it, through resetWidget, cleanData or the null guard above, the panel
        // closes 2 seconds after an empty result.
        mHandler.sendEmptyMessageDelayed(HANDLE_MSG_CLOSE, 2000L);
      }
      if (isLearn) {
        mRefreshLayout.stopRefresh();
      } else {
        mRefreshLayout.stopLoadMore();
      }
    } else {
      if (upDown) {
        //此处没有数据，作为最后一页处理
        if (isLearn) {
          mRefreshLayout.stopRefresh();
        } else {
          mRefreshLayout.setLoadComplete(true);
        }
      } else {
        //重置refreshLayout状态
        if (isLearn) {
          mRefreshLayout.stopRefresh();
        } else {
          mRefreshLayout.stopLoadMore();
        }
      }
    }
  }

  public void setEmotionListener(OnEmotionListener listener) {
    this.mListener = listener;
  }

  /**
   * Single-callback interface with the same item-click signature as OnEmotionListener.
   */
  public interface OnEmotionCollectClickListener {

    void onItemClickListener(EmotionBean imgInfo, int position, String word, int wordType);
  }

  /**
   * Implemented both by the owner, through setEmotionListener, and by the adapter listener in
   * setOnEmotionClcik, which fills in only the item click. Expand fires from showExpanel, and
   * close fires from resetWidget when a list was present.
   */
  public interface OnEmotionListener {

    void onExpandListener();

    void onItemClickListener(EmotionBean imgInfo, int position, String word, int wordType);

    void onCloseListener();
  }

}
