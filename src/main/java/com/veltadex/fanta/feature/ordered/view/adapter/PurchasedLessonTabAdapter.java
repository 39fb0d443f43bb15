/*
 * Creates one PurchasedLessonFragment page per tab id, passing it the title at the same index.
 * Every recognised id yields the same kind of fragment with only the title differing, and an
 * unrecognised id yields null.
 */
package com.veltadex.fanta.feature.ordered.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedLessonFragment;

/**
 * 已购课程
 */

public class PurchasedLessonTabAdapter extends FragmentPagerAdapter {


    /**
     * 选项卡的id数组
     */
    private final int[] tabIds;

    /**
     * 选项卡的title数组
     */
    private final String[] tabTitles;

    /**
     * tabIds and tabTitles are read by the same index, so tabTitles must be at least as long as
     * tabIds.
     */
    public PurchasedLessonTabAdapter(FragmentManager fm, @NonNull int[] tabIds, @NonNull String[] tabTitles) {
        super(fm);
        this.tabIds = tabIds;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        String tab = tabTitles[position];
        switch (tabIds[position]) {
            case R.id.tab_ordered_speech:
                return PurchasedLessonFragment.newInstance(tab);
            case R.id.tab_ordered_column:
                return PurchasedLessonFragment.newInstance(tab);
            case R.id.tab_ordered_all:
                return PurchasedLessonFragment.newInstance(tab);
            case R.id.tab_ordered_coursera:
                return PurchasedLessonFragment.newInstance(tab);
        }
        // Reached only for an id not listed above.
        return null;
    }

    @Override
    public int getCount() {
        return tabIds.length;
    }

}
