/*
 * Shows the user's collected emotions in a four-column grid with pull-to-refresh, page-by-page
 * load-more, and an edit mode for selecting and batch-deleting items. getData requests the page at
 * pageIndex through the expression model. It either fills the adapter through initData or, after
 * retStatus resets the title button and edit state, shows the empty or error view. loadMore
 * appends the next page and undoes its page increment when the request fails, returns null data or
 * throws. In edit mode the adapter is given this activity as its IEmotionSelectAction, and those
 * callbacks keep deleteCount and the bottom bar labels in step. A successful batch delete posts an
 * EmotionCollectRefreshEvent, which this activity also receives through EventBus and answers by
 * reloading from page one.
 */
package com.fennetec.ui.album;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fennetec.R;
import com.fennetec.adapter.CollectEmotionSingleAdapter;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.presenter.ExpressionPresenterImpl;
import com.fennetec.presenter.IExpressionPresenter;
import com.fennetec.utily.ExpressionUtily;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.dialog.StandardDialog;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers this activity under "/collect/my" for ARouter path navigation.
 */
@Route(path = "/collect/my")
public class EmotionCollectDetailActivity extends BaseActivity implements IEmotionSelectAction {

    private QJPSwipeRefreshLayout emotionRefresh;
    private SwipeRecyclerView emotionRecycleView;
    private LinearLayout emotionEditor;
    private RelativeLayout emotionLoading;
    private LinearLayout emotionEmptyView;
    private LinearLayout emotionErrorView;
    /**
     * The list getData loaded, with pages from loadMore appended; it is null before the first
     * response, and selected() compares deleteCount against its size.
     */
    private List<EmotionBean> emotionList;
    /**
     * While true, taps on grid items toggle selection instead of navigating, and pull-to-refresh
     * is disabled.
     */
    private boolean isEditorMode;
    CollectEmotionSingleAdapter collectionAdapter;
    /**
     * Number of items currently selected, maintained by the IEmotionSelectAction callbacks; the
     * delete button does nothing while it is 0.
     */
    int deleteCount = 0;
    /**
     * One-based page that the next request asks for; refresh, the retry button and the refresh
     * event reset it to 1 before loading.
     */
    int pageIndex = 1;
    TextView tvSelectAll,tvDelete;
    IExpressionModle expressionModle;
    private IExpressionPresenter expressionPresenter;

    @Override
    protected int getContentView() {
        return R.layout.activity_emotion_collect_detail;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    /**
     * Toggles edit mode and resets the selection counter and both bottom bar labels. Entering
     * slides the bottom bar from 150px below up to 0 over 500 ms and gives the refresh layout a
     * 50dp bottom margin so the bar does not cover the grid. Leaving slides the bar back down to
     * 150px, leaving it visible but translated, and removes the margin. Each branch builds fresh
     * LayoutParams, so the BELOW titleBar rule has to be added again or the list would overlap the
     * title bar.
     */
    @Override
    protected void titleBarRightClick() {
        isEditorMode = !isEditorMode;
        setRightText(isEditorMode?"完成" : "编辑");
        this.deleteCount = 0;
        tvDelete.setText("删除");
        //编辑模式下底部刷选出现
        if(isEditorMode){
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(emotionEditor, "translationY",
                    150, 0);
            animator.setDuration(500);
            animator.start();
            emotionEditor.setVisibility(View.VISIBLE);
            final RelativeLayout.LayoutParams lpnew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lpnew.addRule(RelativeLayout.BELOW,R.id.titleBar);
            lpnew.setMargins(0,0,0,DisplayUtil.dip2px(50));
            emotionRefresh.setLayoutParams(lpnew);
        }else{
            ObjectAnimator animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(emotionEditor, "translationY",
                    0,50, 100, 150);
            animator.setDuration(500);
            animator.start();
            final RelativeLayout.LayoutParams lpnew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lpnew.addRule(RelativeLayout.BELOW,R.id.titleBar);
            lpnew.setMargins(0,0,0,0);
            emotionRefresh.setLayoutParams(lpnew);
        }
        //编辑模式下餐单data 变更
        if(collectionAdapter != null){
            // The adapter is switched into or out of edit mode only when a list with items is
            // loaded.
            if(emotionList != null && emotionList.size() > 0){
                collectionAdapter.editModeData(isEditorMode);
            }
        }
        // Disabling refresh in edit mode keeps the list from being reloaded while items are
        // selected.
        emotionRefresh.setEnabled(!isEditorMode);
        tvSelectAll.setText("全选");
    }

    @Override
    protected void initViews() {
        // The presenter is built on the same model instance, cast to ExpressionModleImpl for its
        // constructor.
        expressionModle = new ExpressionModleImpl(this);
        expressionPresenter = new ExpressionPresenterImpl(this, (ExpressionModleImpl) expressionModle);
        setTitleText("我的收藏");
        setRightText("编辑", getResources().getColor(R.color.emotion_collect_title_right),16);
        emotionRefresh = (QJPSwipeRefreshLayout) findViewById(R.id.emotionRefresh);
        emotionRecycleView = (SwipeRecyclerView) findViewById(R.id.emotionRecycleView);
        emotionEditor = (LinearLayout) findViewById(R.id.emotionEditor);
        emotionLoading = (RelativeLayout) findViewById(R.id.emotionLoading);
        emotionErrorView = (LinearLayout) findViewById(R.id.emotionErrorView);
        emotionEmptyView = (LinearLayout) findViewById(R.id.emotionEmptyView);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        // The grid and the edit button stay hidden until initData receives a non-empty list.
        emotionRefresh.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);

        //RecycleView Adapter
        collectionAdapter = new CollectEmotionSingleAdapter(this,true);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        emotionRecycleView.setLayoutManager(manager);
        emotionRecycleView.setAdapter(collectionAdapter);
        //加载更多
        loadMoreView = new DefineLoadMoreView(this);
        emotionRecycleView.addFooterView(loadMoreView);
        emotionRecycleView.setLoadMoreView(loadMoreView);
        emotionRecycleView.setLoadMoreListener(mLoadMoreListener);
        // With this library's loadMoreFinish(dataEmpty, hasMore), false and true mark the list as
        // non-empty with more to come, so reaching the footer triggers mLoadMoreListener.
        emotionRecycleView.loadMoreFinish(false, true);
        //点击监听
        collectionAdapter.setCollectItemClick((view, position, bean) -> {
            if(isEditorMode){
                collectionAdapter.updateEmotionSelectStatus(bean,position, this);
            }else{
                //跳转到表情更多界面
                if(bean.isMoke){
                    jumpToEmotionAlbum();
                    CountUtil.doClick(BaseApp.getContext(), 1, 616);
                }
            }
        });
        //底部工具栏点击
        tvSelectAll.setOnClickListener(view -> {
            // The label follows the adapter's isSelectAll flag, and the adapter receives this
            // activity as the IEmotionSelectAction for the bulk change.
            if(!collectionAdapter.isSelectAll){
                collectionAdapter.selectAll(EmotionCollectDetailActivity.this);
                tvSelectAll.setText("取消全选");
            }else{
               collectionAdapter.unSelectAll(EmotionCollectDetailActivity.this);
                tvSelectAll.setText("全选");
            }
        });
        //删除收藏
        tvDelete.setOnClickListener(view -> {
            // Without a selection, no confirmation dialog is shown.
            if(deleteCount == 0) return;
            new StandardDialog(this, "确认删除选中的内容?", new StandardDialog.PickerDialogListener() {
                @Override
                public void onConfirmClick(String ids) {
                    // Sends collectionAdapter.getSelectEmotions() for deletion. A String result
                    // counts as success: it leaves edit mode, hides the bar, clears the bottom
                    // margin, restores the 编辑 label, toasts the message and reloads. Any other
                    // result toasts 删除收藏失败. The posted event also reaches collectRefreshEvent
                    // here, which reloads with pageIndex set to 1.
                    expressionModle.batchDeleteEmotionCollect(new common.support.net.IGetResultListener() {
                                                                  @Override
                                                                  public void success(Object result) {
                                                                      if (result != null && result instanceof String) {
                                                                          EventBus.getDefault().post(new EmotionCollectRefreshEvent());
                                                                          isEditorMode = false;
                                                                          deleteCount = 0;
                                                                          tvDelete.setText("删除");
                                                                          emotionEditor.setVisibility(View.GONE);
                                                                          RelativeLayout.LayoutParams lpnew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                                                          lpnew.addRule(RelativeLayout.BELOW, R.id.titleBar);
                                                                          lpnew.setMargins(0, 0, 0, 0);
                                                                          emotionRefresh.setLayoutParams(lpnew);
                                                                          setRightText(isEditorMode ? "完成" : "编辑");
                                                                          ToastUtil.show((String) result);
                                                                          //删除成功退出编辑模式
                                                                          if (collectionAdapter != null) {
                                                                              if (emotionList != null && emotionList.size() > 0) {
                                                                                  collectionAdapter.editModeData(isEditorMode);
                                                                              }
                                                                          }
                                                                          //判断表情是否为空
                                                                          getData();
                                                                      } else {
                                                                          ToastUtil.show("删除收藏失败");
                                                                      }

                                                                  }

                                                                  @Override
                                                                  public void fial(Object result) {
                                                                      // The failure result is cast to String for the
                                                                      // toast.
                                                                      ToastUtil.show((String) result);
                                                                  }
                                                              },
                            collectionAdapter.getSelectEmotions());
                }
            });
        });
        //刷新
        emotionRefresh.setOnRefreshListener(() -> {
            // Refresh restarts at page 1 and re-adds the footer that an empty final page removed,
            // then marks more data as available again before loading.
            pageIndex = 1;
            emotionRecycleView.addFooterView(loadMoreView);
            emotionRecycleView.loadMoreFinish(false, true);
            getData();
        });
        // The isRegistered check keeps a second call from registering twice, which EventBus
        // rejects with an exception.
        getData();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private DefineLoadMoreView loadMoreView;

    private final int mPinnedTime = 1000;

    /**
     * 加载更多处理
     */
    private void loadMore() {
        // pageIndex is increased before the request and decreased on failure, on a null data list
        // or on an exception, so the next attempt asks for the same page. An empty page keeps the
        // increased value, marks no more data and removes the footer, which ends paging until a
        // refresh.
        pageIndex++;
        expressionModle.getEmotionCollectList(new IGetResultListener() {
            @Override
            public void success(Object result) {
                try {
                    EmotionResponse emotionResponse = (EmotionResponse) result;
                    if (emotionResponse.getData() != null) {
                        if (emotionResponse.getData().size() > 0) {
                            emotionList.addAll(emotionResponse.getData());
                            collectionAdapter.addDatas(emotionResponse.getData());
                            ExpressionUtily.getInstance().saveEmotionCashList(EmotionCollectDetailActivity.this,emotionList);
                            // The inserted range starts at the adapter's count minus the page
                            // size. For example, 20 new items bringing the count to 40 notify
                            // positions 20 to 39. The whole merged list is cached through
                            // saveEmotionCashList first.
                            collectionAdapter.notifyItemRangeInserted(collectionAdapter.getItemCount() - emotionResponse.getData().size(), emotionResponse.getData().size());
                            emotionRecycleView.loadMoreFinish(false, true);
                        } else {
                            emotionRecycleView.loadMoreFinish(false, false);
                            emotionRecycleView.removeFooterView(loadMoreView);
                        }
                    } else {
                        pageIndex = pageIndex - 1;
                        emotionRecycleView.loadMoreFinish(false, false);
                        emotionRecycleView.removeFooterView(loadMoreView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageIndex = pageIndex - 1;
                }
            }

            @Override
            public void fial(Object result) {
                String errJson = "加载更多失败";
                // A null failure result falls back to 加载更多失败; the message is shown in the footer
                // through loadMoreError.
                errJson = result == null ? "加载更多失败" : (String) result;
                emotionRecycleView.loadMoreError(-10000, errJson);
                pageIndex = pageIndex - 1;
            }
        }, pageIndex);
    }

    /**
     * recyclerview加载更多监听
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Loading starts 150 ms after the footer asks for more.
            emotionRecycleView.postDelayed(() -> loadMore(), 150);
        }
    };

    /**
     * 获取表情列表收藏
     */
    public void getData() {
        // Replaces emotionList with the page at pageIndex instead of appending, and caches it. A
        // non-empty list goes to initData; a null or empty one resets the state and shows the
        // empty view. A cast or other exception shows the error view with an empty message, which
        // displays the default text.
        expressionModle.getEmotionCollectList(new IGetResultListener() {
            @Override
            public void success(Object result) {
                try {
                    EmotionResponse emotionResponse = (EmotionResponse) result;
                    emotionList = emotionResponse.getData();
                    ExpressionUtily.getInstance().saveEmotionCashList(EmotionCollectDetailActivity.this,emotionList);
                    if (emotionList != null && emotionList.size() > 0) {
                        initData();
                    } else {
                        retStatus();
                        showNoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retStatus();
                    showErrorView("");
                }
            }

            @Override
            public void fial(Object result) {
                // Only the failure path stops the refresh spinner here; a successful non-empty
                // load stops it in initData.
                emotionRefresh.setRefreshing(false);
                retStatus();
                showErrorView((String) result);
            }
        }, pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectRefreshEvent(EmotionCollectRefreshEvent collectRefreshEvent){
        // Any refresh event reloads from the first page, discarding pages added by loadMore.
        pageIndex = 1;
        getData();
    }

    /**
     * 跳转更多表情界面
     */
    private void jumpToEmotionAlbum(){
        Intent intent = new Intent(this, EmotionAlbumRecomdActivity.class);
        intent.putExtra("FROM_KEY_K", 2);
        startActivity(intent);
    }


    /**
     * 显示错误界面
     */
    public void showErrorView(String jsonData) {
        emotionLoading.setVisibility(View.GONE);
        emotionEmptyView.setVisibility(View.GONE);
        emotionErrorView.setVisibility(View.VISIBLE);
        // The retry listener is attached again each time the error view is shown; a tap shows the
        // loading view and reloads from page 1.
        findViewById(R.id.iv_retry).setOnClickListener(v -> {
            emotionLoading.setVisibility(View.VISIBLE);
            emotionErrorView.setVisibility(View.GONE);
            pageIndex = 1;
            getData();
        });

        TextView textView = (TextView) findViewById(R.id.loading_error_msg);
        // A null or empty message shows 您的网络不见了.
        textView.setText(TextUtils.isEmpty(jsonData)?"您的网络不见了":jsonData);
    }

    /**
     * 显示空界面
     */
    public void showNoData() {
        // Only the flag is reset here; getData always calls retStatus just before this, which
        // already hid the grid and the edit controls.
        isEditorMode = false;
        emotionLoading.setVisibility(View.GONE);
        emotionErrorView.setVisibility(View.GONE);
        emotionEmptyView.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_addemotion).setOnClickListener(v -> {
            jumpToEmotionAlbum();
            CountUtil.doClick(BaseApp.getContext(), 1, 616);
        });
    }

    /**
     * 恢复默认状态
     */
    private void retStatus() {
        // Puts the screen back into its non-edit, hidden state: the grid, edit bar and title
        // button are hidden and the button text returns to 编辑 in the title colour.
        isEditorMode = false;
        emotionRefresh.setVisibility(View.GONE);
        setRightText("编辑", getResources().getColor(R.color.emotion_collect_title_right),16);
        rightTv.setVisibility(View.GONE);
        emotionEditor.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless a non-empty list is loaded; otherwise it hands the list to the adapter
     * with the current edit flag, shows only the grid, stops the spinner and makes the edit button
     * visible.
     */
    @Override
    protected void initData() {
        if (emotionList != null && emotionList.size() > 0) {
            collectionAdapter.setNewData(emotionList, isEditorMode);
            emotionLoading.setVisibility(View.GONE);
            emotionEmptyView.setVisibility(View.GONE);
            emotionErrorView.setVisibility(View.GONE);
            emotionRefresh.setVisibility(View.VISIBLE);
            emotionRefresh.setRefreshing(false);
            emotionRefresh.setEnabled(!isEditorMode);
            rightTv.setVisibility(View.VISIBLE);
        }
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
    public void selected() {
        // Each selection raises the count and relabels the delete button. When the count equals
        // the loaded list size, for example 3 selected out of 3 loaded, the select-all label
        // switches to 取消全选.
        deleteCount++;
        tvDelete.setText(String.format("删除(%d)", deleteCount));
        if (deleteCount == emotionList.size()) {
            tvSelectAll.setText("取消全选");
        } else {
            tvSelectAll.setText("全选");
        }
    }

    @Override
    public void unSelected() {
        // After any deselection not every item is selected, so the label returns to 全选; a count of
        // 0 or less shows plain 删除.
        deleteCount--;
        tvDelete.setText(deleteCount <= 0 ? "删除" :String.format("删除(%d)", deleteCount));
        tvSelectAll.setText("全选");
    }

    @Override
    public void selectedAll(int count) {
        // A bulk selection sets the count directly instead of counting up item by item.
        this.deleteCount = count;
        tvDelete.setText(String.format("删除(%d)", count));
    }

    @Override
    public void unSelectAll() {
        this.deleteCount = 0;
        tvDelete.setText(deleteCount <= 0 ? "删除" :String.format("删除(%d)", deleteCount));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy() stops refresh events from reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
