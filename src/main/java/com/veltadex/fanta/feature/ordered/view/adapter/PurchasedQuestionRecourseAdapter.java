/*
 * Supplies three pages chosen by each position's tab id: the listened, quick-ask and question list
 * fragments. Titles come from the title array at the same index, and each page's item id is its
 * tab id. An unknown id gives a null page.
 */
package com.veltadex.fanta.feature.ordered.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedListenedListFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedQuestionListFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedQuickAskListFragment;

/**
 * 已买提问的tab的PagerAdapter
 */

public final class PurchasedQuestionRecourseAdapter extends FragmentPagerAdapter {

    /**
     * 选项卡的id数组
     */
    @NonNull
    private final int[] tabIds;

    /**
     * Tab titles by index. This array must be at least as long as tabIds, since getPageTitle reads
     * it by the same positions.
     */
    @NonNull
    private final String[] tabTitles;

    /**
     * 构造方法
     *
     * @param fm          FragmentManager
     * @param tabIds      选项卡id list
     * @param tabTitles   选项卡的名称list
     */
    public PurchasedQuestionRecourseAdapter(FragmentManager fm, @NonNull int[] tabIds, @NonNull String[] tabTitles) {
        super(fm);
        this.tabIds = tabIds;
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (tabIds[position]) {
            case R.id.tab_purchased_question_recourse_listened:
                return PurchasedListenedListFragment.newInstance();
            case R.id.tab_purchased_question_recourse_quick_ask:
                return PurchasedQuickAskListFragment.newInstance();
            case R.id.tab_purchased_question_recourse_question:
                return PurchasedQuestionListFragment.newInstance();
            default:
                break;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * FragmentPagerAdapter uses this id to tag and find its fragments, so returning the tab id
     * keeps each fragment tied to its tab rather than to its position.
     */
    @Override
    public long getItemId(int position) {
        return tabIds[position];
    }

}
