package com.veltadex.fanta.feature.recourse.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.recourse.view.fragment.MyQuickAskAnswersFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.MyQuickAskQuestionsFragment;

/**
 * The two pages of "my quick asks": page 0 the questions the user published, page 1 the answers.
 */
public class QuickAskPagerAdapter extends FragmentPagerAdapter {

    public QuickAskPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new MyQuickAskQuestionsFragment() : new MyQuickAskAnswersFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
