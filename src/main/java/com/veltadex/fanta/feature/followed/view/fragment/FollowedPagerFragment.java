/*
 * Concrete followed pager with two tabs, each backed by a page from FollowedPagerAdapter. It also
 * starts and ends a tracker trace each time its state is restored.
 */
package com.veltadex.fanta.feature.followed.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.followed.view.adapter.FollowedPagerAdapter;

public final class FollowedPagerFragment extends FollowedAndPurchasedBasePagerFragment {

    /**
     * Order matters: the base class pairs these ids with tabTitles index for index. The same array
     * goes to the adapter, so page i matches tab i.
     */
    private final int[] tabIds = new int[]{R.id.tab_followed_content, R.id.tab_followed_account};
    private final String[] tabTitles = new String[]{"内容", "答主"};

    public static FollowedPagerFragment newInstance() {
        return new FollowedPagerFragment();
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        tracker.startTrace("基础", "收听");
        tracker.endTrace();
    }

    @NonNull
    @Override
    protected int[] getTabIds() {
        return tabIds;
    }

    @NonNull
    @Override
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @NonNull
    @Override
    protected PagerAdapter createPagerAdapter() {
        // The pages are nested fragments, so this fragment's child fragment manager owns them.
        return new FollowedPagerAdapter(getChildFragmentManager(), tabIds);
    }

    @Override
    protected int getDefaultTabId() {
        // Must be one of tabIds. It is the first tab, which is selected anyway.
        return R.id.tab_followed_content;
    }
}
