/*
 * Builds a four-tab pager of purchased lessons. It hands the base pager the tab ids, their titles
 * and the first id as the default tab. It also supplies a PurchasedLessonTabAdapter made from the
 * same ids plus the matching tabKeys, and reports a page view to the tracker whenever state is
 * restored.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.ordered.view.adapter.PurchasedLessonTabAdapter;

public class PurchasedLessonPagerFragment extends BasePurchasedPagerFragment {

    public static PurchasedLessonPagerFragment newInstance() {
        return new PurchasedLessonPagerFragment();
    }

    /**
     * tabKeys, tabIds and tabTitles are matched by index, so all three must keep four entries in
     * the same order.
     */
    private static final String[] tabKeys = {"all", "coursera", "sub", "speech"};

    private final int[] tabIds = new int[]{
            R.id.tab_ordered_all,
            R.id.tab_ordered_coursera,
            R.id.tab_ordered_column,
            R.id.tab_ordered_speech
    };

    private final String[] tabTitles = new String[]{"全部", "课", "班", "讲"};


    @Override
    protected int getDefaultTabType() {
        // The default is the first entry, paired with the "all" key and the first title.
        return tabIds[0];
    }

    @Override
    @NonNull
    protected int[] getTabTypes() {
        return tabIds;
    }

    @Override
    @NonNull
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Page info is set before report so the reported view carries these page names.
        tracker.setPageInfo("基础", "已购");
        tracker.report();
    }

    @Override
    @NonNull
    protected PagerAdapter createPagerAdapter() {
        // The child fragment manager makes the tab pages belong to this fragment, and tabIds and
        // tabKeys go in together so each page gets its key by index.
        return new PurchasedLessonTabAdapter(getChildFragmentManager(), tabIds, tabKeys);
    }

}
