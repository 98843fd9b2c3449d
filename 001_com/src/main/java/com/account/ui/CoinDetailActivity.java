/*
 * Shows the coin log in a RecyclerView and fetches it page by page. initData loads the first page,
 * and the scroll listener asks for the next one whenever the last row is visible. loadPage is
 * guarded by two flags: loading stops overlapping requests, and hasMore stops fetching past the
 * end. Each successful page is appended to the adapter and advances page.
 */
package com.account.ui;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.adapter.CoinDetailAdapter;
import com.account.modle.CoinDetailResponse;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseActivity;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

/**
 * The user's coin log, a page of PAGE_SIZE lines at a time; the next page loads when the list is
 * scrolled to its end, until a page comes back short.
 */
@Route(path = "/account/coindetail")
public class CoinDetailActivity extends BaseActivity {
    static final int PAGE_SIZE = 20;
    private CoinDetailAdapter adapter;
    private TextView emptyView;
    /**
     * Number of pages loaded so far; a request asks for page + 1, so the first request is for page
     * 1.
     */
    private int page = 0;
    /**
     * True while a request is in flight; scroll events during that time do nothing.
     */
    private boolean loading;
    /**
     * Turns false once a page returns fewer than PAGE_SIZE entries; after that, no more requests
     * are made.
     */
    private boolean hasMore = true;

    @Override
    protected int getContentView() {
        return R.layout.activity_coin_detail;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        emptyView = findViewById(R.id.tvEmpty);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new CoinDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires on every scroll step while the last row is showing, often many times in a
                // row, and loadPage's flags turn the extra calls into no-ops. With an empty
                // adapter the test compares against -1, so any scroll passes it.
                if (manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("金币明细");
        setTitleTextColor(Color.BLACK);
        loadPage();
    }

    private void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The arguments after the listener are the page number (page + 1), PAGE_SIZE and 0.
        CQRequestTool.getPocketCoinList(this, CoinDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                loading = false;
                CoinDetailResponse detail = (CoinDetailResponse) response;
                // A null response or a null list counts as zero entries.
                int count = detail == null || detail.data == null ? 0 : detail.data.size();
                // A full page of 20 keeps loading on, while 7 entries or 0 marks the end. A last
                // page of exactly 20 therefore costs one more request, which returns 0.
                hasMore = count == PAGE_SIZE;
                if (count > 0) {
                    // page only advances when entries arrived, so an empty page is never counted.
                    page++;
                    adapter.addData(detail.data);
                }
                // The empty text shows only when nothing at all has been loaded, not when just the
                // latest page came back empty.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                // Clearing loading lets the next scroll to the end retry the same page, because
                // page and hasMore are unchanged.
                loading = false;
                ToastUtils.showCustomToast(CoinDetailActivity.this, msg);
            }
        }, page + 1, PAGE_SIZE, 0);
    }

    @Override
    protected boolean needFullScreen() {
        return false;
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
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }
}
