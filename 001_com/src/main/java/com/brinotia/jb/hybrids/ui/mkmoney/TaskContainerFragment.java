/*
 * Hosts a two-tab pager, with MkMoneyFragment first and a fragment from CpcAppStoreUtils second.
 * afterCreate finds the views, pushes the tab strip below the status bar, then builds the adapter
 * and the page listener. Selecting a tab records a click with its position, and selecting the
 * second tab also triggers the app-store show call. When this fragment becomes visible, it
 * forwards the hint to the current child only if that child is MkMoneyFragment.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.brinotia.jb.hybrids.R;

import common.support.base.BaseFragment;
import common.support.cpc.CpcAppStoreUtils;
import common.support.utils.CountUtil;
import common.support.utils.SystemBarTintManager;
import common.support.widget.SwipeControlViewPager;
import common.support.widget.tab.SlidingTabLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskContainerFragment extends BaseFragment {

    private SwipeControlViewPager pager;
    private SlidingTabLayout tabLayout;
    /**
     * Titles and icons are read by page position, so both arrays must match the order and length
     * of the fragment list built in initTab.
     */
    private String tabTitle[] = {"任务中心", "试玩领金币"};
    private Integer tabIcon[] = {-1, R.mipmap.task_tab_icon};
    private TaskPageAdapter pageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_task_container;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        pager = mRootView.findViewById(R.id.task_page);
        tabLayout = mRootView.findViewById(R.id.task_tab);
        fixTabMargin();
        initTab();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before afterCreate has run, while pager and pageAdapter
        // are still null, hence the null guards.
        if (getActivity() != null && isVisibleToUser && pager != null && pageAdapter != null) {
            // getItem returns the stored instance, so the hint reaches the child object held in
            // the adapter's list.
            Fragment fragment = pageAdapter.getItem(pager.getCurrentItem());
            if (fragment instanceof MkMoneyFragment) {
                fragment.setUserVisibleHint(true);
            }
        }
    }

    private void initTab() {
        List<Fragment> list = new LinkedList<>();
        list.add(new MkMoneyFragment());
        list.add(CpcAppStoreUtils.getFragment());
        pageAdapter = new TaskPageAdapter(getChildFragmentManager());
        pageAdapter.setFragmentList(list);
        pager.setAdapter(pageAdapter);
        tabLayout.setViewPager(pager, tabTitle, tabIcon);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is sent as a string, for example "1" when the second tab is
                // selected.
                Map<String, String> feature = new HashMap<>();
                feature.put("tab", position + "");
                CountUtil.doClick(13, 1471, feature);
                // Position 1 is the CpcAppStoreUtils fragment added second in the list.
                if (position == 1) {
                    CpcAppStoreUtils.cpcAppStoreShow(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void fixTabMargin() {
        try {
            // On KITKAT and later, the status bar height becomes the tab strip's top margin. Any
            // exception, including a failed cast when the parent is not a RelativeLayout, is
            // swallowed and the layout's own margin stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
                int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                tabLayout.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    public class TaskPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList = new LinkedList<>();

        public TaskPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragmentList(List<Fragment> list) {
            // The list is cleared first, so each call replaces the pages rather than appending to
            // them.
            fragmentList.clear();
            fragmentList.addAll(list);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }
    }
}
