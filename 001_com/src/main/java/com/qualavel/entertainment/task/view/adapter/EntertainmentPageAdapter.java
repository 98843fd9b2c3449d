/*
 * Feeds a ViewPager with fragments built from a list of EntertainmentPage entries. setData copies
 * the list, getCount reports its size, and getItem asks the entry at a position to build its
 * fragment.
 */
package com.qualavel.entertainment.task.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualavel.entertainment.task.view.tab.EntertainmentPage;

import java.util.ArrayList;
import java.util.List;

public class EntertainmentPageAdapter extends FragmentPagerAdapter {
    private List<EntertainmentPage> mFragmentList = new ArrayList<>();

    public EntertainmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * clears all pages.
     */
    public void setData(List<EntertainmentPage> list) {
        mFragmentList.clear();
        if (list != null) {
            mFragmentList.addAll(list);
        }
    }

    @Override
    public Fragment getItem(int position) {
        EntertainmentPage page = mFragmentList.get(position);
        return page.createPage();
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
