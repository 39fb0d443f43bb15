/*
 * Fragment pager with one goal list fragment per category, each created from the category's id and
 * name. The category list is held by reference, so getCount reads its current size each time it is
 * called.
 */
package com.veltadex.fanta.feature.goal.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.api.goal.model.Category2;
import com.veltadex.fanta.feature.goal.view.fragment.GoalListFragment;

import java.util.List;

/**
 * Description:目标分类列表页适配器
 */
public final class GoalTabPagerAdapter extends FragmentPagerAdapter {

    @NonNull
    private final List<Category2> tabs;

    public GoalTabPagerAdapter(FragmentManager fm, @NonNull List<Category2> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Both values come from the category at this page's position.
        return GoalListFragment.newInstance(tabs.get(position).getCategoryId(),tabs.get(position).getName());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
