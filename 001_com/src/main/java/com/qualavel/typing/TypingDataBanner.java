/*
 * Holds three stat blocks: today's input count, today's coin benefit and the collected expression
 * count. Each block opens a different destination on click and reports the click afterwards. The
 * constructor seeds the input count from TypingProgressManager. displayData later overwrites that
 * count and shows or hides the other two blocks depending on whether user info is present.
 * setInputCount updates only the count value.
 */
package com.qualavel.typing;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.typing.data.TypingUserInfo;

import common.biz.ServiceManager;
import common.biz.home.HomeEvents;
import common.biz.service.CommonBizService;
import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.UserUtils;

public class TypingDataBanner extends FrameLayout {
    private TypingDataBlock todayInputCount;
    private TypingDataBlock inputBenefit;
    private TypingDataBlock expressionCount;

    public TypingDataBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.typing_div_data_banner, this);
        todayInputCount = findViewById(R.id.idb_today_input_count);
        inputBenefit = findViewById(R.id.idb_benefit);
        expressionCount = findViewById(R.id.idb_expressions);
        // 当前打字进度
        todayInputCount.setData(TypingProgressManager.getInstance().getTodayTypingCount());

        todayInputCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the input count sends a tab refresh event tagged "typing" instead of
                // opening a page.
                HomeEvents.TabRefreshEvent.send("typing");
                CountUtil.doClick(BaseApp.getContext(), 63, 777);
            }
        });

        inputBenefit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpCashActivity(getContext());
                CountUtil.doClick(BaseApp.getContext(), 63, 778);
            }
        });

        expressionCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the "/collect/my" route with SELECT_TAB_KEY set to 1.
                ARouter.getInstance()
                        .build("/collect/my")
                        .withInt("SELECT_TAB_KEY", 1)
                        .navigation();
                CountUtil.doClick(BaseApp.getContext(), 63, 779);
            }
        });
    }

    /**
     * The input count is always set. With null userInfo the benefit and expression blocks become
     * GONE, and they stay hidden until a later call passes user info.
     */
    public void displayData(int todayInputNum,@Nullable TypingUserInfo userInfo){
        todayInputCount.setData(todayInputNum);
        if (userInfo != null) {
            inputBenefit.setVisibility(VISIBLE);
            expressionCount.setVisibility(VISIBLE);
            inputBenefit.setData(userInfo.todayCoin);
            expressionCount.setData(userInfo.bqCollectionNum);
        } else {
            inputBenefit.setVisibility(GONE);
            expressionCount.setVisibility(GONE);
        }
    }

    public void setInputCount(int count) {
        todayInputCount.setDataValue(count);
    }

    /**
     * Logged-in users go straight to the "/business/cash" route with from set to "0". Otherwise
     * CommonBizService handles the jump, given the same "0". Exceptions are caught here, so the
     * click report that follows in the listener still runs.
     */
    private void jumpCashActivity(Context context) {
        try {
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/business/cash").withString("from", "0").navigation();
            } else {
                ServiceManager.getService(CommonBizService.class)
                        .jumpCashPageIfNeedLogin(context, "0");
            }
        } catch (Exception e) {

        }
    }
}
