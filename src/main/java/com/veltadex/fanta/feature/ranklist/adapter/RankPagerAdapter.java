/*
 * FragmentPagerAdapter that serves the given fragments by tab position. The list is kept by
 * reference, not copied.
 */
package com.veltadex.fanta.feature.ranklist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.common.view.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of the rank list screen, one fragment a tab.
 */
public class RankPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;

    public RankPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages, so getItem, which does not check for null, is only reached
        // when the count is above zero.
        return fragments == null ? 0 : fragments.size();
    }
}
