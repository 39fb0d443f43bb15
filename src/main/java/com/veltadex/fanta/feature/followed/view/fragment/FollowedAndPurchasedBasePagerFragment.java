/*
 * Base for a pager screen whose tab strip and view pager are built from the tab ids, titles,
 * adapter and default tab that a subclass supplies. onRestoreState caches the ids, titles and
 * default id, and initView then creates one custom-view tab per id, keeps the pager and the tab
 * strip following each other, and finally selects the default tab. The selected tab's title is
 * drawn larger than the others. Reselecting a tab posts a TabReselectEvent on RxBus carrying this
 * fragment's identity hash and that tab's id.
 */
package com.veltadex.fanta.feature.followed.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.TabReselectEvent;

public abstract class FollowedAndPurchasedBasePagerFragment extends FDFragment {

    /**
     * Title sizes in sp, applied through setTabTextSize: 23 for the selected tab and 17 for every
     * other tab.
     */
    private final float selectedTextSize = 23;
    private final float unselectedTextSize = 17;

    /* 默认选中的 Tab 的 Id */
    @IdRes
    private int defaultTabId;

    /* Tab 的 Id 列表，与 Title 列表一一对应 */
    private int[] tabIds;

    /* Tab 的 Title 列表，与 Id 列表一一对应 */
    private String[] tabTitles;

    /**
     * Protected so subclasses can reach the tab strip. Both views are nulled in clearRootView,
     * which is why the listeners check them for null.
     */
    protected TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // initView indexes these cached arrays, so they must be filled here before the view is
        // built. tabTitles needs at least as many entries as tabIds, or the title loop runs past
        // its end.
        tabIds = getTabIds();
        tabTitles = getTabTitles();
        defaultTabId = getDefaultTabId();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tab_layout);

        // Keeps every page alive: with two tabs the limit is 1, so swiping never destroys the
        // other page.
        viewPager.setOffscreenPageLimit(getTabIds().length - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null) {
                        // Selecting a tab that is already selected makes TabLayout report a
                        // reselection, which would post a TabReselectEvent for a plain swipe; this
                        // check prevents that.
                        if (!tab.isSelected()) {
                            tab.select();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(createPagerAdapter());

        // Tabs are added in id order, so tab position i, tabIds[i] and tabTitles[i] all describe
        // the same page.
        for (int i = 0; i < tabIds.length; ++i) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.item_tab_followed_or_purchased);
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textViewText = (TextView) customView.findViewById(R.id.text_view_text);
                textViewText.setText(tabTitles[i]);
            }
            tabLayout.addTab(tab);
        }
        // TabLayout selects the first tab added to it, and that happened before any tab listener
        // existed, so the sizes are set here by hand. With two tabs, tab 0 gets 23sp and tab 1
        // gets 17sp.
        for (int i = 0; i < tabIds.length; ++i) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                float textSize = tab.isSelected() ? selectedTextSize : unselectedTextSize;
                setTabTextSize(tab, textSize);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager != null) {
                    // Smoothly scrolls the pager to the tapped tab. When the selection came from a
                    // swipe, the pager is already on that page.
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }
                setTabTextSize(tab, selectedTextSize);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextSize(tab, unselectedTextSize);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab != null) {
                    // Keeps the tabIds lookup inside the array when a tab position is past the end
                    // of the id list.
                    if (tab.getPosition() < tabIds.length) {
                        RxBus.post(new TabReselectEvent(getIdentityHash(), tabIds[tab.getPosition()]));
                    }
                }
            }
        });

        // Runs after the listener is attached, so selecting the default tab also moves the pager
        // and resizes the titles through onTabSelected. If defaultTabId is not in tabIds, the
        // first tab stays selected.
        for (int i = 0; i < tabIds.length; ++i) {
            if (tabIds[i] == defaultTabId) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                break;
            }
        }

    }

    /**
     * Null-safe on the tab, its custom view and the title view. Sizes are set in sp, so they scale
     * with the user's font size setting.
     */
    private void setTabTextSize(final TabLayout.Tab tab, float textSize) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textViewText = (TextView) customView.findViewById(R.id.text_view_text);
                if (textViewText != null) {
                    textViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_followed_or_purchased_pager;
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        viewPager = null;
        tabLayout = null;
    }

    /*--------------------------------- 抽象方法 -------------------------------------*/
    /* 设置 Tab 的 Id */
    @NonNull
    protected abstract int[] getTabIds();

    /* 设置 Tab 的 Title */
    @NonNull
    protected abstract String[] getTabTitles();

    @NonNull
    protected abstract PagerAdapter createPagerAdapter();

    @IdRes
    protected abstract int getDefaultTabId();

}
