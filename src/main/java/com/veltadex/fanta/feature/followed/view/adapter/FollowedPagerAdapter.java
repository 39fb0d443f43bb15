/*
 * Builds the pages of a tab pager from an array of tab view ids. The page count is the array
 * length, and each position creates a new fragment chosen by the id at that index, so the order of
 * tabIds fixes the order of the pages.
 */
package com.veltadex.fanta.feature.followed.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.followed.view.fragment.FollowedRespondentListFragment;
import com.veltadex.fanta.feature.followed.view.fragment.FollowedTimelineListFragment;

/**
 * 收听tab的PagerAdapter: the followed content timeline and the followed accounts.
 */
public final class FollowedPagerAdapter extends FragmentPagerAdapter {

    @NonNull
    private final int[] tabIds;

    public FollowedPagerAdapter(FragmentManager fm, @NonNull int[] tabIds) {
        super(fm);
        this.tabIds = tabIds;
    }

    @Override
    public int getCount() {
        return tabIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the followed-content and followed-account ids map to a fragment, and position must
        // be a valid index into tabIds.
        switch (tabIds[position]) {
            case R.id.tab_followed_content:
                return FollowedTimelineListFragment.newInstance();
            case R.id.tab_followed_account:
                return FollowedRespondentListFragment.newInstance();
            default:
                break;
        }
        return null;
    }
}
