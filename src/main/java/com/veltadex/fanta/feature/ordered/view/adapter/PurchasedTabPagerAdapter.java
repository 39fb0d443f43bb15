/*
 * Backs the top-level purchased tabs with two page fragments, one for the lesson tab id and one
 * for the question tab id. The page count follows the id array, and an id other than these two
 * gives a null page.
 */
package com.veltadex.fanta.feature.ordered.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedLessonPagerFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedQuestionRecoursePagerFragment;

/**
 * 已购tab的PagerAdapter
 */

public final class PurchasedTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * 选项卡的id数组
     */
    @NonNull
    private final int[] tabIds;

    /**
     * 构造方法
     *
     * @param fm     FragmentManager
     * @param tabIds 选项卡id list
     */
    public PurchasedTabPagerAdapter(FragmentManager fm, @NonNull int[] tabIds) {
        super(fm);
        this.tabIds = tabIds;
    }

    @Override
    public int getCount() {
        return tabIds.length;
    }

    /**
     * Builds a fresh fragment for the tab id at this position. FragmentPagerAdapter calls this
     * only when it does not already hold a fragment for the position.
     */
    @Override
    public Fragment getItem(int position) {
        switch (tabIds[position]) {
            case R.id.tab_purchased_course_column_speech:
                return PurchasedLessonPagerFragment.newInstance();
            case R.id.tab_purchased_question_recourse:
                return PurchasedQuestionRecoursePagerFragment.newInstance();
            default:
                break;
        }
        return null;
    }

}
