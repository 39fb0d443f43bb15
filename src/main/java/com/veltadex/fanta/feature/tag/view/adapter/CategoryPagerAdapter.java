/*
 * Pages through a category list, building one CategoryListFragment per category from its id and
 * name. A shared title goes to every page when there are several categories.
 */
package com.veltadex.fanta.feature.tag.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltadex.fanta.feature.tag.view.fragment.CategoryListFragment;
import com.veltadex.api.course.model.Category2;

import java.util.List;

public final class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    @NonNull
    private final List<Category2> categories;
    private final String title;

    public CategoryPagerAdapter(FragmentManager fm, @NonNull final List<Category2> categories, String title) {
        super(fm);
        this.title = title;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        String tip;
        // With one category the title is suppressed; with categories [A] the tip is empty, and
        // with [A, B] both pages get the title.
        if (categories.size() > 1) {
            tip = title;
        } else {
            tip = "";
        }

        // Assumes position is below categories.size(), which the pager ensures by using getCount.
        return CategoryListFragment.newInstance(
                categories.get(position).getId(),
                tip,
                categories.get(position).getName());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

}
