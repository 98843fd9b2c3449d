/*
 * FragmentPagerAdapter backed by a list of ICashTabPageAction entries. setData replaces the list
 * and notifies the pager. getItem asks the entry at a position to create its Fragment, and
 * getCashTab returns the entry itself.
 */
package com.business.carry.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.business.carry.widget.ICashTabPageAction;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 提现通用adapter
 */

public class CarryCashPageAdapter extends FragmentPagerAdapter {
    private List<ICashTabPageAction> mFragmentList = new ArrayList<>();

    public CarryCashPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<ICashTabPageAction> list) {
        mFragmentList.clear();
        if (list != null) mFragmentList.addAll(list);
        // getItemPosition is not overridden, so fragments the pager has already created stay in
        // place after this call.
        notifyDataSetChanged();
    }

    public ICashTabPageAction getCashTab(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is cached for the position, so
        // createPage is not run on every page switch.
        return mFragmentList.get(position).createPage();
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
