/*
 * Builds a tab strip over a ViewPager and keeps the two in step both ways. A page swipe selects
 * the matching tab. A tab selection moves the pager, bolds that tab's label and unbolds the
 * previous one. Subclasses supply the tab types, titles, default type and page adapter.
 * onRestoreState caches the first three and initView builds the tabs from them, so that cache must
 * be filled before initView runs. clearRootView drops both view references, which is why the
 * listeners check them for null.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;

public abstract class BasePurchasedPagerFragment extends FDFragment {

    protected ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Type whose tab is selected when the view is built; it comes from getDefaultTabType and is
     * not changed when the user switches tabs.
     */
    @IdRes
    private int selectedType;
    /**
     * Parallel arrays: tabTitles[i] labels the tab for tabTypes[i], so tabTitles must be at least
     * as long as tabTypes.
     */
    private int[] tabTypes;
    private String[] tabTitles;

    protected abstract @IdRes
    int getDefaultTabType();

    protected abstract
    @NonNull
    PagerAdapter createPagerAdapter();

    protected abstract
    @NonNull
    int[] getTabTypes();

    protected abstract
    @NonNull
    String[] getTabTitles();

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        tabTypes = getTabTypes();
        tabTitles = getTabTitles();
        selectedType = getDefaultTabType();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        // A limit of one less than the tab count keeps every page alive once created; with three
        // tabs the limit is 2.
        viewPager.setOffscreenPageLimit(getTabTypes().length - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    // Skipping a tab that is already selected avoids a redundant trip through
                    // onTabSelected back to setCurrentItem.
                    if (tab != null && !tab.isSelected()) {
                        tab.select();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(createPagerAdapter());

        for (int i = 0; i < tabTypes.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();

            /*设置自定义tab*/
            tab.setCustomView(R.layout.item_purchased_tab);
            View tabCustomView = tab.getCustomView();

            if (tabCustomView != null) {
                TextView textView = (TextView) tabCustomView.findViewById(R.id.tab_text);
                setTabTextBold(textView, tabTypes[i] == selectedType);
                textView.setText(tabTitles[i]);
                if (tabTypes[i] == selectedType) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                View divider = tabCustomView.findViewById(R.id.divider);
                // The divider separates neighbouring tabs, so it is shown on every tab except the
                // last.
                if (i != tabTypes.length - 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
            tabLayout.addTab(tab);
        }
        // Registered only after all tabs are added, so selections made while adding them never
        // reach it; the explicit select below is what moves the pager to the default page and
        // bolds its tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }
                updateTabSelection(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabSelection(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Finds the position of selectedType. Example: types {A, B, C} with B selected: i=0 misses
        // and sets index to 1, then i=1 matches and breaks. If the type is absent, index ends
        // equal to the tab count, getTabAt returns null and nothing is selected here.
        int index = 0;
        for (int i = 0; i < tabTypes.length; i++) {
            if (tabTypes[i] == selectedType) {
                break;
            }
            index = i + 1;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    private void updateTabSelection(TabLayout.Tab tab, boolean selected) {
        if (tab != null) {
            View tabCustomView = tab.getCustomView();
            if (tabCustomView != null) {
                TextView textView = (TextView) tabCustomView.findViewById(R.id.tab_text);
                setTabTextBold(textView, selected);
            }

        }
    }

    private void setTabTextBold(TextView v, boolean bold) {
        if (v != null) {
            if (bold) {
                v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_purchased_pager;
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        viewPager = null;
        tabLayout = null;
    }


}
