/*
 * Hosts a two-page pager (main game page at index 0, task page at index 1) above a horizontal tab
 * strip whose adapter gets the same page list, so a tab position and a pager index name the same
 * page. Tab taps move the pager, and pager swipes move the tab highlight. A reward count is
 * requested from the presenter on resume, on each TaskRefreshEvent and whenever the fragment
 * becomes visible, and onGetRewardNum hands the result to the tab adapter. Visibility changes also
 * report a visit, post EventBus events and record statistics chosen by the current pager index.
 */
package com.qualavel.entertainment.task.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.event.EntertainmentUserVisibleHint;
import com.qualavel.entertainment.task.event.TaskRefreshEvent;
import com.qualavel.entertainment.task.model.EntertainmentApi;
import com.qualavel.entertainment.task.presenter.EntertainmentPresenter;
import com.qualavel.entertainment.task.view.adapter.EntertainmentPageAdapter;
import com.qualavel.entertainment.task.view.adapter.TabListAdapter;
import com.qualavel.entertainment.task.view.iview.IEntertainmentView;
import com.qualavel.entertainment.task.view.tab.EntertainmentPage;
import com.qualavel.entertainment.task.view.tab.MainGamePage;
import com.qualavel.entertainment.task.view.tab.TaskPage;

import common.biz.event.EntertainmentVisitEvent;
import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntertainmentFragment extends BaseMvpFragment<IEntertainmentView, EntertainmentPresenter> implements TabListAdapter.OnItemClickListener, IEntertainmentView {
    private RecyclerView listTask;
    private ViewPager mViewPager;
    private EntertainmentPageAdapter mPageAdapter;
    private TabListAdapter mTabListAdapter;
    /**
     * Shared by both adapters; its insertion order fixes the indexes that setUserVisibleHint
     * tests, with 0 for the main game page and 1 for the task page.
     */
    private List<EntertainmentPage> entertainmentPageList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_entertainment;
    }

    @Override
    protected EntertainmentPresenter createPresenter() {
        return new EntertainmentPresenter();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        listTask = mRootView.findViewById(R.id.list_title);
        mViewPager = mRootView.findViewById(R.id.view_pager);
        MainGamePage mainGamePage = new MainGamePage();
        TaskPage taskPage = new TaskPage();
        entertainmentPageList = new ArrayList<>();
        entertainmentPageList.add(mainGamePage);
        entertainmentPageList.add(taskPage);
        // The page adapter receives this fragment's child fragment manager, not the activity's.
        mPageAdapter = new EntertainmentPageAdapter(getChildFragmentManager());
        mPageAdapter.setData(entertainmentPageList);
        mViewPager.setAdapter(mPageAdapter);
        mTabListAdapter = new TabListAdapter();
        // Passing the same list keeps tab position N and pager page N pointing at the same
        // EntertainmentPage.
        mTabListAdapter.setData(entertainmentPageList);
        listTask.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listTask.setAdapter(mTabListAdapter);
        mTabListAdapter.setOnItemClickListener(this);
        // Swipes reach onPageSelected, which moves the tab highlight so the strip follows the
        // pager.
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getRewardNum();
    }

    @Override
    public void onItemClick(int position, EntertainmentPage entertainmentPage) {
        mViewPager.setCurrentItem(position);
        String title = entertainmentPage.getName();
        if ("任务奖励".equals(title)) {
            CountUtil.doClick(BaseApp.getContext(), 37, 877);
        }
    }

    /**
     * Runs on the main thread, so the presenter call and the view update it leads to happen on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskRefresh(TaskRefreshEvent event) {
        mPresenter.getRewardNum();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                reportEntertainmentShow();
                EventBus.getDefault().post(new EntertainmentVisitEvent());
                CountUtil.doClick(BaseApp.getContext(), 37, 876);
                if (mViewPager.getCurrentItem() == 1) {
                    CountUtil.doShow(BaseApp.getContext(), 37, 878);
                } else if (mViewPager.getCurrentItem() == 0) {
                    CountUtil.doShow(BaseApp.getContext(), 37, 934);
                    EventBus.getDefault().post(new EntertainmentUserVisibleHint(true));
                }

                // The hint can arrive before the presenter is created, so the reward request is
                // skipped in that case.
                if(mPresenter != null) {
                    mPresenter.getRewardNum();
                }
            } else {
                if (mViewPager.getCurrentItem() == 0) {
                    EventBus.getDefault().post(new EntertainmentUserVisibleHint(false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportEntertainmentShow() {
        EntertainmentApi api = new EntertainmentApi();
        api.reportEntertainmentVisit();
    }

    @Override
    public void onGetRewardNum(int rewardNumTotal) {
        mTabListAdapter.setRewardNum(rewardNumTotal);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mTabListAdapter.setCurrentSelectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
