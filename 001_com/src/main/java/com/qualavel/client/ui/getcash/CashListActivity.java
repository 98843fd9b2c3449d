/*
 * Fetches the first page of cash withdrawal records and lists them through a CashHistoryAdapter,
 * or reveals layoutNetError when nothing usable comes back. initViews builds the RecyclerView with
 * a LinearLayoutManager and registers this activity as the adapter's item listener. initData then
 * sends the request. Tapping a row opens CashInfoActivity with the chosen record as an Intent
 * extra.
 */
package com.qualavel.client.ui.getcash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.R;
import com.qualavel.client.model.CashHistory;
import com.qualavel.client.model.response.CashHistoryResponse;
import com.qualavel.client.tools.net.CQRequestTool;
import com.qualavel.client.tools.net.NetUtils;
import com.qualavel.client.ui.base.BaseActivity;

import java.util.List;

public class CashListActivity extends BaseActivity implements View.OnClickListener,CashHistoryAdapter.ItemViewListener{
    private RecyclerView recyclerView;
    /**
     * Error layout that is made visible for any failed or empty result; the list itself is not
     * hidden or cleared when it appears.
     */
    private LinearLayout layoutNetError;
    private CashHistoryAdapter cashHistoryAdapter;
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
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        setStatusbarDarkMode();
        setTitleText("提现记录");
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        layoutNetError = findViewById(R.id.layoutNetError);
        // The adapter is created here and must exist before initData's request completes, because
        // the success callback hands the list to cashHistoryAdapter.
        cashHistoryAdapter = new CashHistoryAdapter(this);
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
        switch (v.getId()){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void refreshCashListData(List<CashHistory> list) {
        cashHistoryAdapter.setCashHistories(list);
    }

    /**
     * Only a 200 code with a non-empty list reaches the adapter. A null response, any other code,
     * a null or empty list, or onFail all make layoutNetError visible.
     */
    private void requestData() {
        CQRequestTool.getCashHistoryList(this, CashHistoryResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                CashHistoryResponse cashHistoryResponse = (CashHistoryResponse) response;
                if (cashHistoryResponse != null){
                    if (cashHistoryResponse.getCode() == 200){
                        List<CashHistory> list = cashHistoryResponse.getData();
                        // An empty list is handled like an error, so a user with no withdrawals
                        // sees the error layout rather than an empty list.
                        if(list != null && list.size() > 0){
                            refreshCashListData(list);
                        }else {
                            layoutNetError.setVisibility(View.VISIBLE);
                        }
                    }else {
                        layoutNetError.setVisibility(View.VISIBLE);
                    }
                }else {
                    layoutNetError.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFail(int errCode, String msg, Object obs) {
                layoutNetError.setVisibility(View.VISIBLE);
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // Always asks for page 1 with size 50; no later pages are requested anywhere in
                // this class.
                httpParams.put("page",1);
                httpParams.put("size",50);
                return httpParams;
            }
        });
    }

    @Override
    public void onItemClick(int postion, CashHistory cashHistory) {
        // The tapped record is passed under the key constant that CashInfoActivity defines for
        // reading it back.
        Intent intent = new Intent();
        intent.putExtra(CashInfoActivity.KEY_CASHHISTORY, cashHistory);
        intent.setClass(this, CashInfoActivity.class);
        startActivity(intent);
    }
}
