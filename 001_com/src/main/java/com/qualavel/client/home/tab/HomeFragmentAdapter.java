/*
 * Backs the home ViewPager with one fragment per tab, in tab order; setUpTabs replaces the whole
 * list and tells the pager to refresh.
 */
package com.qualavel.client.home.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 tab 的页面适配器。tab 没有页面（getFragment() 为 null）时放一个空白页，保证页数和 tab 数一致。
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setUpTabs(List<Fragment> tabs) {
        fragments.clear();
        if (tabs != null) {
            for (Fragment fragment : tabs) {
                // A blank Fragment fills a null tab, so each page's index still matches its tab.
                fragments.add(fragment != null ? fragment : new Fragment());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions come from the pager, which keeps them below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
