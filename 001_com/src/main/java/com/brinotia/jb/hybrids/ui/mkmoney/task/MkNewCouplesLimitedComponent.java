/*
 * Builds the new-user limited-activity section from two status codes, not from a list. setData
 * adds up to two LimitActivityBean rows: type 1 for a small cash withdrawal privilege and type 2
 * for a coin activity. Each added row records a show event, and the section hides when no row is
 * added. A click picks an H5 page under the current H5 environment by activityType, and a disabled
 * type 2 row shows a toast instead.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.hybrids.H5UrlEnvironment;
import com.brinotia.jb.hybrids.R;

import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新人限时活动
 */
public class MkNewCouplesLimitedComponent extends BaseTaskViewComponent {
    public MkNewCouplesLimitedComponent(Context context) {
        this(context, null);
    }

    public MkNewCouplesLimitedComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkNewCouplesLimitedComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @Override
    void initAdapter() {
        baseTaskAdapter = new NewCouplesLimitedAdapter();
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        taskRecyclerView.setNestedScrollingEnabled(false);
        taskRecyclerView.setAdapter(baseTaskAdapter);
        baseTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads getData().get(position) directly, so a position outside the list throws
                // instead of yielding null; types other than 1 and 2 do nothing.
                LimitActivityBean limitActivityBean = (LimitActivityBean) baseTaskAdapter.getData().get(position);
                if(limitActivityBean.activityType == 1) {
                    H5UrlEnvironment.jumpPigGeneralH5(H5UrlEnvironment.getH5Environment()+"threeDaysReward/index.html",true,false);
                }else if(limitActivityBean.activityType == 2) {
                    // isBtnEnable is true only when setData received a pigActivityStatus of 1.
                    if(!limitActivityBean.isBtnEnable) {
                        ToastUtils.showSafeToast(getContext(),"本期活动已结束，下周一刷新");
                        return;
                    }
                    // Type 2 uses jumpPigNeedLoginH5, while type 1 uses jumpPigGeneralH5.
                    H5UrlEnvironment.jumpPigNeedLoginH5(H5UrlEnvironment.getH5Environment()+ "pigEarn/index.html", true,true);
                }

            }
        });
    }

    private void initData() {
        tvTaskHeadTitle.setText("新人限时活动");
        ivTaskMdLabel.setImageResource(R.mipmap.ic_mkmoney_hot_label);

    }

    /**
     * Examples: (1, 1) gives two rows with the second enabled, (0, 3) gives one disabled row, and
     * (0, 2) gives none and hides the section. Only an actStatus of 1 adds the first row, and any
     * pigActivityStatus except 2 adds the second.
     */
    public void setData(int actStatus,int pigActivityStatus) {
        // Capacity 2 matches the most rows this method can add.
        List<LimitActivityBean> limitActivityBeans = new ArrayList<>(2);
        if(actStatus == 1) {
            LimitActivityBean newCouplesBean  = new LimitActivityBean();
            newCouplesBean.activityStatus = actStatus;
            newCouplesBean.activityType = 1;
            newCouplesBean.btnName = "去解锁";
            newCouplesBean.labelName = "现金到账";
            newCouplesBean.taskName = "新人小额提现特权";
            newCouplesBean.taskDes = "24小时内提现0.3元";
            limitActivityBeans.add(newCouplesBean);
            // The show event fires on every setData call that adds this row, not once per screen.
            CountUtil.doShow(13, 1587);
        }

        if(pigActivityStatus != 2) {
            LimitActivityBean pigActivityBean  = new LimitActivityBean();
            pigActivityBean.activityStatus = pigActivityStatus;
            pigActivityBean.activityType = 2;
            pigActivityBean.labelName = "海量金币";
            pigActivityBean.taskName = "小猪招财天天乐";
            pigActivityBean.taskDes = "限时福利，稳赚不赔";
            pigActivityBean.isBtnEnable =  pigActivityStatus == 1;
            // The button label follows isBtnEnable, so every non-2 status except 1 shows the
            // completed label.
            pigActivityBean.btnName = pigActivityBean.isBtnEnable?"领金币":"已完成";
            limitActivityBeans.add(pigActivityBean);
            CountUtil.doShow(13, 1589);
        }
        // setNewData still runs when the section is hidden, so an empty result also clears earlier
        // rows.
        this.setVisibility(limitActivityBeans.size() <= 0 ? GONE :VISIBLE);
        baseTaskAdapter.setNewData(limitActivityBeans);
    }


}
