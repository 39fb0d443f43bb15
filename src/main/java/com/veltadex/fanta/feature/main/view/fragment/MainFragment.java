/*
 * Hosts the four main tabs: a ViewPager fed by MainPagerAdapter with the tab ids, and a TabLayout
 * whose custom tabs show an icon and a title. initFields picks the starting tab from the
 * arguments, falling back to the homepage. setupViews wires two listeners so a page swipe selects
 * the matching tab and a tab tap moves the pager. It then selects the starting tab, which moves
 * the pager through that tab listener. onResume records app stats, notifies ActivityHelper with
 * the host activity, and finally reports to the analytics hook.
 */
package com.veltadex.fanta.feature.main.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.helper.ActivityHelper;
import com.veltadex.fanta.feature.main.view.adapter.MainPagerAdapter;
import com.veltadex.fanta.feature.stats.AppStatsTracker;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class MainFragment extends FDFragment {

    /**
     * tabIds, tabIcons and tabTitles are parallel by index: entry i gives the id, icon and title
     * of tab i and of page i. They must stay the same length, because setupViews indexes icons and
     * titles using tabIds.length.
     */
    private final int[] tabIds = {
            R.id.tab_homepage,
            R.id.tab_followed,
            R.id.tab_ordered,
            R.id.tab_me
    };

    private final int[] tabIcons = {
            R.drawable.icon_tab_homepage,
            R.drawable.icon_tab_followed,
            R.drawable.icon_tab_ordered,
            R.drawable.icon_tab_me
    };

    private final String[] tabTitles = {
            "首页",
            "收听",
            "已购",
            "我的"
    };

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * The id is stored under "arg_selected_tab_id" and is checked against tabIds in initFields.
     */
    public static MainFragment newInstanceWithTab(@IdRes int selectedTabId, Bundle extraArgs) {
        Bundle args = new Bundle();
        args.putInt("arg_selected_tab_id", selectedTabId);
        args.putBundle("arg_extra_args", extraArgs);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int selectedTabId;

    @Override
    protected void initFields(Bundle savedInstanceState) {
        super.initFields(savedInstanceState);

        // Starts from the homepage default. It stays the default when there are no arguments, when
        // the argument is missing, or when it is not in tabIds.
        selectedTabId = R.id.tab_homepage;

        Bundle args = getArguments();
        if (args == null) return;

        int newSelectedTabId = args.getInt("arg_selected_tab_id", selectedTabId);
        if (newSelectedTabId == selectedTabId) return;
        // Only a known id is accepted. With tab_ordered the loop matches at index 2 and adopts it.
        // An unknown value such as 0 matches nothing, so the homepage stays selected.
        for (int tabId : tabIds) {
            if (newSelectedTabId != tabId) continue;
            selectedTabId = newSelectedTabId;
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void setupViews(@Nullable Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        viewPager.setPageMarginDrawable(R.color.view_pager_page_margin_color_default);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin_default));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Both null checks guard against callbacks that arrive after releaseViews has
                // cleared the fields.
                if (tabLayout == null) return;
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab == null) return;
                // Selecting the tab calls onTabSelected, which sets the pager to the same page.
                // The pager is already there, so no loop results.
                if (!tab.isSelected()) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), tabIds);
        viewPager.setAdapter(pagerAdapter);


        // Tabs are created by hand rather than from the adapter, so their count and order follow
        // tabIds.
        for (int index = 0; index < tabIds.length; index++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.item_tab_main);
            View customView = tab.getCustomView();
            if (customView != null) {
                ImageView imageViewIcon = (ImageView) customView.findViewById(R.id.image_view_icon);
                TextView textViewText = (TextView) customView.findViewById(R.id.text_view_text);
                imageViewIcon.setImageResource(tabIcons[index]);
                textViewText.setText(tabTitles[index]);
            }

            tabLayout.addTab(tab);
        }

        // This listener is added only after all tabs exist. The automatic selection of the first
        // tab during addTab therefore does not move the pager, which already starts at page 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager == null) return;
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Applies the starting tab. With tab_ordered, tab 2 is selected, onTabSelected fires, and
        // the pager scrolls to page 2. With the homepage, tab 0 is already selected, so nothing
        // changes.
        for (int index = 0; index < tabIds.length; index++) {
            if (tabIds[index] != selectedTabId) continue;
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
            break;
        }
    }

    /**
     * Set in setupViews and nulled in releaseViews; both listeners check for null before using it.
     */
    private ViewPager viewPager;

    private TabLayout tabLayout;

    @Override
    protected void releaseViews() {
        super.releaseViews();

        viewPager = null;
        tabLayout = null;
    }

    private static JoinPoint.StaticPart onResumeStaticPart = null;

    static {
        preClinit();
    }

    /**
     * Create join point (onResume)
     */
    private static void preClinit() {
        Factory factory = new Factory("MainFragment.java", MainFragment.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.main.view.fragment.MainFragment", "", "", "", "void"), 182);
    }

    @Override
    public void onResume() {
        try {
            // After super.onResume, app stats and ActivityHelper are updated in that order. The
            // finally block reports to the analytics hook even if either step throws.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            try {
                super.onResume();
                AppStatsTracker.track();
                ActivityHelper.onActivityResumed(getActivity());
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * A fixed page label for this screen, independent of which tab is selected.
     */
    public String getPageName() {
        return "Home";
    }

    /**
     * Rethrows any throwable without declaring it
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
