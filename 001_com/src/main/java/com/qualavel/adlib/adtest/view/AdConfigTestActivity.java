/*
 * Lists the ad configuration entries supplied by AdTestPresenter in a vertical RecyclerView, one
 * row per entry through AdConfigListAdapter. The refresh and copy buttons hand their work to the
 * presenter, and onGetAdConfig reloads the list from the presenter so a refreshed configuration
 * replaces the rows on screen. The other view callbacks are left empty here.
 */
package com.qualavel.adlib.adtest.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adtest.presenter.AdTestPresenter;

import common.support.base.BaseMvpActivity;

public class AdConfigTestActivity extends BaseMvpActivity<IAdTestView, AdTestPresenter> implements IAdTestView {
    private AdConfigListAdapter adConfigListAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_ad_config_test;
    }

    @Override
    protected AdTestPresenter createPresenter() {
        return new AdTestPresenter();
    }

    @Override
    protected void initViews() {
        RecyclerView configListView = findViewById(R.id.list_ad_config);
        adConfigListAdapter = new AdConfigListAdapter();
        configListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created and bound before initConfigList, which fills it right away from
        // mPresenter, so the presenter has to exist by the time initViews runs.
        adConfigListAdapter.bindToRecyclerView(configListView);
        initConfigList();
        findViewById(R.id.btn_refresh).setOnClickListener(view -> mPresenter.refreshAdConfig());
        findViewById(R.id.btn_copy).setOnClickListener(view -> mPresenter.copyAdConfig());
    }

    private void initConfigList() {
        // setNewData replaces the whole row list, so each call shows exactly what the presenter
        // returns at that moment.
        adConfigListAdapter.setNewData(mPresenter.getAdConfigList());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    public void onGetAdInfo(AdEntity adEntity) {

    }

    @Override
    public void onGetAdFail(int code, String errMsg) {

    }

    @Override
    public void onGetVideoSuccess(Object obj) {

    }

    @Override
    public void onGetAdConfig() {
        initConfigList();
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }
}
