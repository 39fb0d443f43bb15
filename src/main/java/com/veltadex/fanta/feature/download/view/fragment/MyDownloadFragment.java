/*
 * Hosts a tab strip and a ViewPager of download pages, opening on the tab given by the
 * "default_tab" argument. onRestoreState reads that argument into currentTab. initView sets the
 * adapter, links the tabs and moves to currentTab, and a page listener then tracks the selected
 * page.
 */
package com.veltadex.fanta.feature.download.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.download.view.adapter.DownloadPagerAdapter;

public final class MyDownloadFragment extends FDFragment {

    /**
     * Either 0 or 1 after onRestoreState, afterwards whatever page the listener last reported.
     */
    private int currentTab;

    public static MyDownloadFragment newInstance() {
        return newInstanceForTab(0);
    }

    public static MyDownloadFragment newInstanceForTab(int tab) {
        MyDownloadFragment fragment = new MyDownloadFragment();
        // The tab index is added to the bundle that SensorsBundles.createBundle returns.
        Bundle bundle = SensorsBundles.createBundle();
        bundle.putInt("default_tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        // Only 1 selects the second tab. Any other value, including a missing key (getInt gives
        // 0), selects tab 0, so newInstanceForTab(2) opens tab 0.
        if (bundle!=null&& 1 == bundle.getInt("default_tab")) {
            currentTab = 1;
        } else {
            currentTab = 0;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupTitle();

        final ViewPager viewPager = (ViewPager) findView(R.id.viewPager);
        final TabLayout tabLayout = (TabLayout) findView(R.id.tab_layout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(new DownloadPagerAdapter(getChildFragmentManager()));
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        tabLayout.setupWithViewPager(viewPager);
        // Called after setAdapter so the index refers to pages that already exist.
        viewPager.setCurrentItem(currentTab);
    }

    private void setupTitle() {
        setTitle("\u6211\u7684\u4e0b\u8f7d");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }
}
