/*
 * Runs a paged expression search for search_text, optionally as a tag search with imageId, and
 * shows the results in a two-column staggered grid. After each first-page request it also fetches
 * up to 8 intervention results into a header with a four-column grid. When the first page came
 * back with more than 9 items, it fetches hot words into the list as well. page, search_text,
 * imageId and userTag are shared state that getData reads when building its parameters, so every
 * search entry point sets them before calling it. Whether the screen shows results, an empty state
 * or an error is decided in reviewData, once the intervention request has finished.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.ExpressionImageAdapter;
import com.brinotia.jb.makeexpression.adapter.ExpressionSearchAdapter;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.constant.ConstantValues;
import common.support.location.bean.Location;
import common.support.model.SearchModel;
import common.support.net.NetUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;
import common.support.widget.search.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果展示页面
 *
 */

public class ExpressionSearchResultFragment extends BaseFragment implements ExpressionSearchAdapter.TagSearchlistener {
    private SwipeRecyclerView collectRecycleView;
    private QJPSwipeRefreshLayout collectRefreshView;
    private DefineLoadMoreView loadMoreView;
    /**
     * 1-based page index. It is reset by refresh and by every search, raised by loadMore, and
     * lowered again when a later page fails.
     */
    private int page = 1;
    /**
     * A page shorter than this ends load-more in featchData.
     */
    private int pageSize = 10;
    /**
     * Read from the fragment arguments and only passed to the search result and no-result reports.
     */
    private int from;

    IExpressionMakeModel expressionMakeModel;
    IExpressionMakePresenter expressionMakePresenter;

    public ExpressionSearchAdapter adapter;
    public String search_text;
    public static final String FROM = "from";
    private String imageId;
    /**
     * When true, getData sends imgId and passes true to searchExpression.
     */
    private boolean userTag = false;
    private SearchView searchView;

    private ExpressionImageAdapter imageAdapter;
    LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expression_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        loadingView = new LoadingView(getContext(), (ViewGroup) mRootView.findViewById(R.id.search_result_root));
        collectRecycleView = (SwipeRecyclerView) mRootView.findViewById(R.id.collectRecycleView);
        collectRefreshView = (QJPSwipeRefreshLayout) mRootView.findViewById(R.id.collectRefreshView);
        collectRefreshView.setOnRefreshListener(() -> onSwipeRefresh());
        // 设置加载更多监听。
        collectRecycleView.setLoadMoreListener(() -> loadMore());
        loadMoreView = new DefineLoadMoreView(getContext());
        collectRecycleView.addFooterView(loadMoreView);
        collectRecycleView.setLoadMoreView(loadMoreView);
        // Starts with load-more enabled, so the first scroll to the end can request page 2.
        collectRecycleView.loadMoreFinish(false, true);
        Bundle args = getArguments();
        if (args != null) {
            search_text = args.getString(ConstantValues.KEY_STRING);
            imageId = args.getString(ConstantValues.OPTION_ID);
            from = args.getInt(FROM, 0);
        }
        // The cast assumes collectRefreshView sits in a RelativeLayout. The margins are 10dp left,
        // 15dp right and 75dp bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collectRefreshView.getLayoutParams();
        layoutParams.setMargins(
                DisplayUtil.dip2px(10),
                0,
                DisplayUtil.dip2px(15),
                DisplayUtil.dip2px(75));
        collectRefreshView.setLayoutParams(layoutParams);
        expressionMakeModel = new ExpressionMakeModelImpl();
        expressionMakePresenter = new ExpressionMakePresenterImpl();
        // The first request uses whatever the arguments supplied. The loading view stays until a
        // result with items arrives or an empty or error view replaces it.
        getData();
        loadingView.displayLoadView();
    }

    public void setSearchView(SearchView search) {
        this.searchView = search;
    }

    private void onSwipeRefresh() {
        try {
            // Load-more is switched off until the first-page response switches it on again through
            // featchData.
            page = 1;
            getData();
            collectRecycleView.loadMoreFinish(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadMore() {
        // The page is raised before the request. onFail lowers it again, so the next attempt asks
        // for the same page.
        page = page + 1;
        getData();
    }


    public void search(String text) {
        page = 1;
        this.search_text = text;
        userTag = false;
        getData();
    }

    public void search(String text, String imageId) {
        page = 1;
        this.search_text = text;
        this.imageId = imageId;
        // With an empty imageId, the field is still overwritten, but userTag keeps its previous
        // value.
        if (!TextUtils.isEmpty(imageId)) {
            userTag = true;
        }
        getData();
    }


    /**
     * Requests hot words with channel 1. Empty or failed results are ignored, so the list stays
     * unchanged.
     */
    public void getHotSerachData() {
        expressionMakeModel.getExpressionHotWord(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<SearchModel>() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("channel", 1);
                return params;
            }

            @Override
            public void onSuccess(SearchModel result) {
                if (result == null || result.data == null || result.data.size() <= 0) {
                    return;
                }
                addSerchData(result);
            }

            @Override
            public void onFail(int code, String msg, SearchModel result) {
            }
        });
    }

    public void addSerchData(SearchModel result) {
        // Hot words are inserted only into a list that already has items. The value 4 is handed to
        // the adapter's addData as given.
        if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() > 0) {
            adapter.addData(result, 4);
        }
    }


    public void getData() {
        expressionMakeModel.searchExpression(BaseApp.getContext(), userTag, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("tag", search_text);
                map.put("pageSize", pageSize);
                map.put("page", page);
                // imgId is sent only for tag searches, even if imageId still holds an older value.
                if (userTag) {
                    map.put("imgId", imageId);
                }
                // Location fields are added only when the host activity is
                // ExpressionSearchActivity and it has a last location. Distance is then fixed at
                // 1.
                if (getActivity() instanceof ExpressionSearchActivity) {
                    Location mLocation = ((ExpressionSearchActivity) getActivity()).getLastLocation();
                    if (mLocation != null) {
                        map.put("lat", mLocation.latitude);
                        map.put("lon", mLocation.longitude);
                        map.put("distance", 1);  //增加距离参数
                    }
                }
                return map;
            }

            @Override
            public void onSuccess(Object o) {
                // The cast assumes the model always delivers a GetExpressionResponse.
                GetExpressionResponse data = (GetExpressionResponse) o;
                List<EmotionBean> dataList = data.getData();
                featchData(dataList);
                // Only a first-page response stops the refresh indicator, fetches intervention
                // results and possibly hot words. More than 9 items means a full page of 10
                // triggers hot words, while 9 does not.
                if (page == 1) {
                    collectRefreshView.setRefreshing(false);
                    getInterveneData();
                    if (dataList != null && dataList.size() > 9) {
                        getHotSerachData();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                // A failed first page still fetches intervention results, so reviewData can choose
                // between results, an empty view and an error. A failed later page rolls back the
                // page and leaves load-more enabled for a retry.
                if (page == 1) {
                    collectRefreshView.setRefreshing(false);
                    getInterveneData();
                } else {
                    page = page - 1;
                    collectRecycleView.loadMoreFinish(false, true);
                }
            }
        });
    }

    /**
     * Asks for the first 8 intervention results for the keyword. Success with items reports a
     * result and fills the header. An empty success removes the header and lets reviewData show
     * the empty view. A failure removes the header and lets reviewData show the error.
     */
    public void getInterveneData() {
        expressionMakeModel.searchIntervene(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", search_text);
                params.put("size", 8);
                params.put("page", 1);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                GetExpressionResponse response = (GetExpressionResponse) result;
                // An unchecked cast, so the response data must be an ArrayList.
                ArrayList<EmotionBean> beanList = (ArrayList<EmotionBean>) response.getData();
                if (beanList != null && beanList.size() > 0) {
                    MonitorHelper.showSearchWithResult(from);
                    initInterveneData(beanList);
                } else {
                    initInterveneData(beanList);
                    reviewData(false, null);
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                initInterveneData(null);
                reviewData(true, msg);
            }
        });
    }

    private View layout_search_header;
    TextView text_search;
    TextView text_search_hint;

    /**
     * The header is inflated once, on the first non-empty list, and reused afterwards. Exceptions
     * are caught, so the scroll to the top at the end still runs.
     */
    public void initInterveneData(final ArrayList<EmotionBean> list) {
        try {
            if (layout_search_header == null && list != null && list.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                layout_search_header = inflater.inflate(R.layout.layout_search_header, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layout_search_header.setLayoutParams(layoutParams);
            }
            // The header can only be attached to the search adapter, so an empty bindData creates
            // that adapter first when no search result has done so.
            if (layout_search_header != null && adapter == null) {
                bindData(new ArrayList<EmotionBean>());
            }
            if (layout_search_header != null && !adapter.hasHeader()) {
                adapter.setHeaderView(layout_search_header);
            }
            if (layout_search_header != null) {
                text_search = (TextView) layout_search_header.findViewById(R.id.text_search);
                text_search_hint = (TextView) layout_search_header.findViewById(R.id.text_search_hint);
                text_search_hint.setText("搜索到\"" + search_text + "\"的表情");
                // The second heading is shown only when the main list already has items.
                if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                    text_search.setText("大家制作的\"" + search_text + "\"表情");
                    text_search.setVisibility(View.VISIBLE);
                } else {
                    text_search.setVisibility(View.GONE);
                }
                TextView btn_more = (TextView) layout_search_header.findViewById(R.id.btn_more);
                btn_more.setText("更多");

                btn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expressionMakePresenter.jumpToRecommonExpression(BaseApp.getContext(), search_text);
                        MonitorHelper.clickUpload(null, 1256);
                    }
                });
            }
            // The first non-empty list builds the image adapter and its four-column grid. Later
            // non-empty lists replace its data. A null or empty list removes the header but keeps
            // the image adapter for reuse.
            if (imageAdapter == null && list != null && list.size() > 0) {
                RecyclerView recyclerView = (RecyclerView) layout_search_header.findViewById(R.id.list_expression);
                imageAdapter = new ExpressionImageAdapter(getContext(), R.layout.item_expression_image);
                imageAdapter.setData(list);
                imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, Object data) {
                        EmotionBean bean = (EmotionBean) data;
                        expressionMakePresenter.openExpressionBrowse(BaseApp.getContext(), bean, 1);
                        // The click report is wrapped in a try block, so a failing lookup by
                        // position does not break opening the expression.
                        try {
                            MonitorHelper.clickUpload(list.get(position).getImgId(), 1255);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                recyclerView.setAdapter(imageAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                layout_search_header.setVisibility(View.VISIBLE);
                showDataUpload(list);
                loadingView.dismissLayoutView();
            } else if (list != null && list.size() > 0) {
                imageAdapter.setData(new ArrayList<EmotionBean>());
                imageAdapter.setData(list);
                showDataUpload(list);
                imageAdapter.notifyDataSetChanged();
                loadingView.dismissLayoutView();
            } else {
                // When the header was never inflated there is nothing to remove, and the adapter
                // may still be null.
                if (layout_search_header != null) {
                    adapter.removeHeaderView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every call, even when an exception was caught above.
        collectRecycleView.smoothScrollToPosition(0);
    }

    //上报指定图片的数据曝光
    public void showDataUpload(ArrayList<EmotionBean> list) {
        try {
            // Joins the ids with a trailing comma each, so ids a and b give "a,b," before they are
            // reported with code 1254.
            int l = list.size();
            String idLine = "";
            for (int i = 0; i < l; i++) {
                idLine = idLine + list.get(i).getImgId() + ",";
            }
            MonitorHelper.showUpload(idLine, 1254);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void featchData(List<EmotionBean> list) {
        // A non-empty page keeps load-more on only when it is full. For example, 7 items with
        // pageSize 10 ends paging.
        if (list != null && list.size() > 0) {
            bindData((ArrayList<EmotionBean>) list);
            loadingView.dismissLayoutView();
            if (list.size() < pageSize) {
                collectRecycleView.loadMoreFinish(false, false);
            } else {
                collectRecycleView.loadMoreFinish(false, true);
            }
        } else {
            // An empty first page clears the list through bindData. An empty later page only ends
            // load-more.
            if (page == 1) {
                bindData(new ArrayList<EmotionBean>());
            }
            collectRecycleView.loadMoreFinish(false, false);
        }
    }


    public void reviewData(boolean isError, String msg) {
        // Acts only when the main list is empty, so a failed intervention request never hides
        // search results.
        boolean type = adapter != null && adapter.getDatas() != null && adapter.getDatas().size() > 0;
        if (!type) {
            if (isError) {
                showErrorView(msg);
                collectRefreshView.setRefreshing(false);
            } else {
                // The empty view and its report appear only for page 1.
                if (page == 1) {
                    showNoData();
                    MonitorHelper.showSearchNonResult(from);
                }
            }
        }
    }

    public void showNoData() {
        // The empty view's action opens the expression maker.
        loadingView.displayNoDataView(Color.parseColor("#F4F4F4"), DensityUtil.dip2px(getContext(), 100), ResUtil.getString(BaseApp.getContext(), R.string.expression_no_hint), R.mipmap.ic_app_tianjia, R.mipmap.search_kong, view -> {
            expressionMakePresenter.openExpressionMake(getContext());
        });
    }

    public void showErrorView(String msg) {
        try {
            // Clears the list before the error view covers it, so old results do not show after a
            // retry.
            if (adapter != null) {
                adapter.setData(new ArrayList<EmotionBean>());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Retry keeps the current page rather than resetting it, shows the loading view again and
        // reports code 1212.
        loadingView.displayNoDataView(msg, R.mipmap.ic_retry_emotion, R.mipmap.ic_wuwangluo, v -> {
            loadingView.dismissErrorView();
            loadingView.displayLoadView();
            getData();
            MonitorHelper.clickUpload(null, 1212);
        });
    }

    public void bindData(ArrayList<EmotionBean> list) {
        // On page 1 the existing items are cleared before addDatas appends, so page 1 replaces the
        // list and later pages extend it.
        if (page == 1 && adapter != null) {
            adapter.setData(new ArrayList<EmotionBean>());
        }
        // The first call creates the adapter with the list and a two-column vertical staggered
        // grid, with gap handling switched off.
        if (adapter == null) {
            adapter = new ExpressionSearchAdapter(getContext(), R.layout.item_expression_search, expressionMakePresenter, search_text);
            adapter.setListener(this);
            adapter.setData(list);
            collectRecycleView.setAdapter(adapter);
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            collectRecycleView.setLayoutManager(manager);
        } else {
            adapter.addDatas(list);
            // Keeps the adapter's tag in step with the current search text.
            adapter.setTag(search_text);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void searchWithTag(String text, String imageId) {
        page = 1;
        this.imageId = imageId;
        this.search_text = text;
        userTag = true;
        getData();
        if (searchView != null && !TextUtils.isEmpty(text)) {
            searchView.setText(text);
        }
    }




}
