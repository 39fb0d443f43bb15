/*
 * Chooses pager pages from a mode number. Mode 0 shows one MyAnswerListFragment page, mode 1 one
 * MyRecourseAnswerListFragment page, mode 2 both in that order, and any other mode no pages.
 * getCount and getItem must agree, since the pager asks getItem only for positions below getCount.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.me.view.fragment.MyAnswerListFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.MyRecourseAnswerListFragment;

public final class MyAnswerPagerAdapter extends FragmentPagerAdapter {

    private int mode;

    public MyAnswerPagerAdapter(FragmentManager fm, int mode) {
        super(fm);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Mode 1 is the only mode whose first page is the recourse list.
                if (mode == 1) {
                    return MyRecourseAnswerListFragment.newInstance();
                } else {
                    return MyAnswerListFragment.newInstance();
                }
            case 1:
                return MyRecourseAnswerListFragment.newInstance();
            default:
                return null;
        }
    }

}
