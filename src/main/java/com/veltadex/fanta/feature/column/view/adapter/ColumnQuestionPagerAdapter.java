/*
 * Supplies one question-list fragment per tab of a view pager and picks the list type by matching
 * each tab title against three fixed Chinese labels. The title array sets both the page count and
 * each page's title, so its order is the tab order. Every fragment gets the same column id and
 * referrer tracker.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionListAllQuestionsFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionListMyAnswersFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionListMyQuestionsFragment;

/**
 * 答疑tab ColumnQuestionPagerAdapter
 */

public class ColumnQuestionPagerAdapter extends FragmentPagerAdapter {
    private final String[] tabTitles;
    private final String columnId;

    private final ReferrerTracker saHelper;

    public ColumnQuestionPagerAdapter(
            FragmentManager fm,
            String columnId,
            String[] tabTitles,
            ReferrerTracker saHelper
    ) {
        super(fm);
        this.columnId = columnId;
        this.tabTitles = tabTitles;
        this.saHelper = saHelper;
    }

    @Override
    public int getCount() {
        // tabTitles must be non-null; a zero-length array gives a pager with no pages.
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The fragment is chosen by the title text rather than by position, so reordering the
        // titles reorders the tabs without any other change here.
        String tabTitle = tabTitles[position];
        if ("全部".equals(tabTitle)) {
            fragment = ColumnQuestionListAllQuestionsFragment.newInstance(columnId, saHelper);
        } else if ("我问".equals(tabTitle)) {
            fragment = ColumnQuestionListMyQuestionsFragment.newInstance(columnId, saHelper);
        } else if ("我答".equals(tabTitle)) {
            fragment = ColumnQuestionListMyAnswersFragment.newInstance(columnId, saHelper);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
