/*
 * Supplies the tabs of a pager of question lists for one class. The titles array decides how many
 * tabs there are. It also decides, by exact string match, which fragment each tab shows. Every
 * fragment gets the same class id and tracker.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAllQuestionsFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassMyAnswersFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassMyQuestionsFragment;

public final class ClassQuestionsPagerAdapter extends FragmentPagerAdapter {

    private final String classId;

    private final String[] titles;

    private final ReferrerTracker host;

    public ClassQuestionsPagerAdapter(FragmentManager fm,
            String classId,
            String[] titles,
            ReferrerTracker host) {
        super(fm);
        this.classId = classId;
        this.titles = titles;
        this.host = host;
    }

    @Override
    public int getCount() {
        // There is one page per title, so the length and order of titles fix the tabs.
        return titles.length;
    }

    @Override
    public Fragment getItem(final int position) {
        // The page is chosen by the title's text, not by its position. Reordering titles therefore
        // reorders the pages, and a title must equal one of the strings below exactly.
        String title = titles[position];
        if ("全部".equals(title)) {
            return ClassAllQuestionsFragment.newInstance(classId, host);
        }
        if("我问".equals(title)){
            return ClassMyQuestionsFragment.newInstance(classId, host);
        }
        if("我答".equals(title)){
            return ClassMyAnswersFragment.newInstance(classId, host);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // The tab label is the title string itself.
        return titles[position];
    }
}
