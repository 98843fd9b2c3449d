/*
 * Entry menu for the ad test screens: three buttons each open one test activity with an explicit
 * intent. The activity registers itself as the click listener for all three and dispatches on the
 * view id in onClick.
 */
package com.qualavel.adlib.adtest.view;

import android.content.Intent;
import android.view.View;

import com.qualavel.adlib.R;

import common.support.base.BaseMvpActivity;

/**
 * 广告测试主页面
 *
 */
public class AdTestSelectActivity extends BaseMvpActivity {
    @Override
    protected int getContentView() {
        return R.layout.activity_ad_test_select;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_advid).setOnClickListener(this);
        findViewById(R.id.btn_position_id).setOnClickListener(this);
        findViewById(R.id.btn_ad_config).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base onClick runs first for every click, then the id picks the screen; ids other
        // than the three buttons do nothing further here.
        super.onClick(view);
        if (view.getId() == R.id.btn_advid) {
            testAdvid();
        } else if (view.getId() == R.id.btn_position_id) {
            testAdPosition();
        } else if (view.getId() == R.id.btn_ad_config) {
            testAdConfig();
        }
    }

    private void testAdvid() {
        // Each launcher starts its screen with a bare explicit intent and no extras, leaving this
        // menu on the back stack.
        Intent intent = new Intent(this, AdTestActivity.class);
        startActivity(intent);
    }
    private void testAdPosition() {
        Intent intent = new Intent(this, AdPositionTestActivity.class);
        startActivity(intent);
    }
    private void testAdConfig() {
        Intent intent = new Intent(this, AdConfigTestActivity.class);
        startActivity(intent);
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
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }
}
