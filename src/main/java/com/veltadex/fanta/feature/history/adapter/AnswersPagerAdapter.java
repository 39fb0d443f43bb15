/*
 * Supplies a two-page pager with a new fragment for each page. Position 0 gets the answers list,
 * and every other position gets the quick-ask answer list.
 */
package com.veltadex.fanta.feature.history.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.history.fragment.MyAnswersFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.MyRecourseAnswerListFragment;

/**
 * The two pages of "我答": questions to answer, then quick-ask answers.
 */
public final class AnswersPagerAdapter extends FragmentPagerAdapter {

    public AnswersPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls to the second fragment, which fits the fixed count of 2.
        return position == 0 ? MyAnswersFragment.newInstance() : MyRecourseAnswerListFragment.newInstance();
    }
}
