/*
 * Lets a tester type an ad position id, pick an ad type from a spinner and request that ad through
 * AdSdkManager.showAdV2. The spinner listener keeps adType in step with the selection, and the
 * button reads the typed id only at click time.
 */
package com.qualavel.adlib.adtest.view;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.R;

import common.support.base.BaseMvpActivity;
import common.support.model.TaskInfo;

public class AdPositionTestActivity extends BaseMvpActivity {
    private EditText edAdPosition;
    private AppCompatSpinner adTypeSpinner;
    /**
     * Ad type code sent with each request; it stays 0 until the spinner reports a selection.
     */
    private int adType;

    @Override
    protected int getContentView() {
        return R.layout.activity_ad_position_test;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_request_ad).setOnClickListener(view -> requestAd());
        edAdPosition = findViewById(R.id.edt_ad_position);
        adTypeSpinner = findViewById(R.id.spinnerType);
        adTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions are zero-based while type codes start at 1, so the first entry
                // maps to 1 and the third to 3.
                adType = i + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void requestAd() {
        TaskInfo taskInfo = new TaskInfo();
        // Only eventId and adPositionId are set on the task, and the id is taken verbatim from the
        // edit box without trimming.
        taskInfo.eventId = 0;
        taskInfo.adPositionId = edAdPosition.getText().toString();
        AdSdkManager.getInstance().showAdV2(adType, 0, taskInfo, null, null);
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
