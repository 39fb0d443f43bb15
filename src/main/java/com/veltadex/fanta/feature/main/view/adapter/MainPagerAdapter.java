/*
 * Supplies the main screen's pager with one page for each tab id, in the order of the given array.
 * The page count is the array length, and each page's fragment is created when asked for, by
 * switching on the tab resource id at that position.
 */
package com.veltadex.fanta.feature.main.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.DiscoveryPeopleListFragment;
import com.veltadex.fanta.feature.followed.view.fragment.FollowedPagerFragment;
import com.veltadex.fanta.feature.homepage.view.fragment.HomepageFragment;
import com.veltadex.fanta.feature.me.view.fragment.MyFantaFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedPagerFragment;
import com.veltadex.fanta.feature.tag.view.fragment.NewAllTagListFragment;

/**
 * class MainPagerAdapter
 */

public final class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array is kept as passed, so its order sets the page order and its length sets the page
     * count.
     */
    public MainPagerAdapter(FragmentManager fm, @NonNull int[] tabIds) {
        super(fm);
        this.tabIds = tabIds;
    }

    @Override
    public int getCount() {
        return tabIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for a tab id that no case matches, and getItem then returns that null.
        FDFragment fragment = null;

        // The position must lie within the tab array; any other index throws
        // ArrayIndexOutOfBoundsException.
        int tabId = tabIds[position];
        switch (tabId) {
            case R.id.tab_homepage:
                fragment = HomepageFragment.newInstance();
                break;

            case R.id.tab_category:
                fragment = NewAllTagListFragment.newInstance("");
                break;

            case R.id.tab_question_and_answer:
                fragment = DiscoveryPeopleListFragment.newInstance();
                break;

            case R.id.tab_purchased:
                fragment = PurchasedPagerFragment.newInstance();
                break;

            case R.id.tab_me:
                fragment = MyFantaFragment.newInstance();
                break;

            case R.id.tab_followed:
                fragment = FollowedPagerFragment.newInstance();
                break;

        }

        return fragment;
    }

    @NonNull
    private final int[] tabIds;

}
