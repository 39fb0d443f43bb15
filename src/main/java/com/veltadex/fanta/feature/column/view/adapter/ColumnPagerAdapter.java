/*
 * Supplies the two pages of a column's home screen. Page 0 is a course feed for columns whose type
 * is "course" and a presenter feed otherwise, and page 1 is the community feed. Page titles follow
 * the same split.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.column.controller.util.ColumnHomeTabs;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCommunityFeedFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCourseFeedFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPresenterFeedFragment;

public final class ColumnPagerAdapter extends FragmentPagerAdapter {

    private final String columnId;
    private final String columnType;
    /**
     * Used only for the title of page 0 in course-type columns.
     */
    private final int courseCount;

    public ColumnPagerAdapter(final FragmentManager fm,
            final String columnId,
            final String columnType,
            final int courseCount) {
        super(fm);
        this.columnId = columnId;
        this.columnType = columnType;
        this.courseCount = courseCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Calling equals on the constant means a null columnType falls through to the
                // presenter feed instead of throwing.
                if ("course".equals(columnType)) {
                    return ColumnCourseFeedFragment.newInstance(columnId);
                }
                return ColumnPresenterFeedFragment.newInstance(columnId);
            case 1:
                return ColumnCommunityFeedFragment.newInstance(columnId);
        }
        // Positions other than 0 and 1 return null, and getCount limits the pager to those two.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if ("course".equals(this.columnType)) {
            if (position == 0) {
                return ColumnHomeTabs.getLearningProgressTitle(this.courseCount);
            } else {
                return ColumnHomeTabs.getCommunityTitle();
            }
        }
        // Non-course columns get their titles by position from ColumnHomeTabs.
        return ColumnHomeTabs.getTabTitle(position);
    }

    @Override
    public int getCount() {
        return 2;
    }

}
