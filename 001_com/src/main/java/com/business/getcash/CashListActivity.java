/*
 * Shows the user's withdrawal history. The base activity's hooks set things up: initViews attaches
 * a vertical RecyclerView to a CashHistoryAdapter whose row taps come back to onItemClick, and
 * initData sends the history request. A successful, non-empty response replaces the adapter's
 * list. An empty result or a network failure shows the error layout instead. Tapping a row opens
 * CashInfoActivity with that record as an extra.
 */
package com.business.getcash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.business.R;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.cash.CashHistory;
import common.support.model.cash.CashHistoryResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;

import java.util.List;

/**
 * 提现记录
 */
public class CashListActivity extends BaseActivity implements View.OnClickListener, CashHistoryAdapter.ItemViewListener {
    private RecyclerView recyclerView;
    private CashHistoryAdapter cashHistoryAdapter;
    private LinearLayout layoutNetError;

    @Override
    protected int getContentView() {
        return R.layout.activity_cash_list;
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
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        setStatusbarDarkMode();
        setTitleText("提现记录");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        layoutNetError = (LinearLayout) findViewById(R.id.layoutNetError);
        cashHistoryAdapter = new CashHistoryAdapter(this);
        // This activity receives the row taps itself, through onItemClick.
        cashHistoryAdapter.setItemViewListener(this);
        recyclerView.setAdapter(cashHistoryAdapter);
    }

    @Override
    protected void initData() {
        requestData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a page-show event through CountUtil each time the activity is created.
        CountUtil.doShow(BaseApp.getContext(), 2, 19);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 刷新列表
     */
    private void refreshCashListData(List<CashHistory> cashHistories) {
        cashHistoryAdapter.setCashHistories(cashHistories);
    }

    /**
     * Asks for the first page with a size of 50; no later pages are ever requested, so the list
     * never grows past one response.
     */
    private void requestData() {
        CQRequestTool.getCashHistoryList(this, CashHistoryResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", 1);
                params.put("size", 50);
                return params;
            }

            @Override
            public void onSuccess(Object t) {
                CashHistoryResponse cashHistoryResponse = (CashHistoryResponse) t;
                // Only code 200 with a non-empty list counts as data. Code 200 with an empty list,
                // or any other code, falls through to the error layout, the same view onFail
                // shows. Nothing here hides that layout again.
                if (cashHistoryResponse != null && cashHistoryResponse.getCode() == 200) {
                    if (cashHistoryResponse.getData() != null && cashHistoryResponse.getData().size() > 0) {
                        refreshCashListData(cashHistoryResponse.getData());
                        return;
                    }
                }
                // 显示要展示为空列表视图
                layoutNetError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int code, String msg, Object error) {
                layoutNetError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(int position, CashHistory cashHistory) {
        Intent intent = new Intent();
        // The record travels under this key, so the receiving screen has to read the same key.
        intent.putExtra("key_cashhistory", cashHistory);
        intent.setClass(this, CashInfoActivity.class);
        startActivity(intent);
    }

}
