/*
 * Supplies one pager page per keyword, with its title taken from the same index of titles. A page
 * whose keyword is null or equals SearchConstants.DEFAULT_KEY shows all results for the search
 * keyword. Any other keyword gets a result list filtered by that keyword. A fragment is created
 * only when the pager asks for that position.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.search.constants.SearchConstants;
import com.veltadex.fanta.feature.search.view.fragment.AllSearchResultsFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchResultsListFragment;

public final class SearchPagerAdapter extends FragmentPagerAdapter {

    @NonNull
    private final String[] keyWords;

    @NonNull
    private final String[] titles;

    @NonNull
    private final String searchKeyWord;

    public SearchPagerAdapter(FragmentManager fm, @NonNull String[] keyWords, @NonNull String[] titles, @NonNull String searchKeyWord) {
        super(fm);
        this.keyWords = keyWords;
        this.titles = titles;
        this.searchKeyWord = searchKeyWord;
    }

    @Override
    public int getCount() {
        // The page count comes from keyWords alone, so titles needs at least as many entries for
        // getPageTitle to find one at every position.
        return keyWords.length;
    }

    @Override
    public Fragment getItem(int position) {
        String keyWord = keyWords[position];
        return (keyWord != null && !keyWord.equals(SearchConstants.DEFAULT_KEY))
                ? SearchResultsListFragment.newInstance(searchKeyWord, keyWord)
                : AllSearchResultsFragment.newInstance(searchKeyWord);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
