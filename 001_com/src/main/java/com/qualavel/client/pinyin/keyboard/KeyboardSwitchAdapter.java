/*
 * Pages prebuilt keyboard views held in a SparseArray shared with its owner, using the page
 * position as the array key, so keys must run from 0 to size minus 1. Each view serves as its own
 * page key, which is why isViewFromObject compares by identity.
 */
package com.qualavel.client.pinyin.keyboard;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qualavel.client.pinyin.SkbContainer;

public class KeyboardSwitchAdapter extends PagerAdapter {

    private SparseArray<SkbContainer> mActiveKeyboardViews;

    public KeyboardSwitchAdapter(SparseArray<SkbContainer> mActiveKeyboardViews) {
        this.mActiveKeyboardViews = mActiveKeyboardViews;
    }

    @Override
    public int getCount() {
        return mActiveKeyboardViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SkbContainer skbContainer = mActiveKeyboardViews.get(position);
        container.addView(skbContainer);
        return skbContainer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are only detached, never removed from the array, so the same instance is added
        // again when the page returns.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
