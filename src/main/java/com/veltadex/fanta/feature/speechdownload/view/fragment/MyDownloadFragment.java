/*
 * Hosts the two download tabs in a ViewPager linked to a TabLayout, and opens on the tab given by
 * the default_select_tab argument.
 */
package com.veltadex.fanta.feature.speechdownload.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.speechdownload.view.adapter.DownloadPagerAdapter;

public class MyDownloadFragment extends FDFragment {

    private ViewPager pager;

    private int defaultSelectTab;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, or without this key, the first tab is used, since getInt returns
            // 0 for a missing key.
            defaultSelectTab = arguments.getInt("default_select_tab");
        } else {
            defaultSelectTab = 0;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupTitle();
        pager = (ViewPager) findView(R.id.viewPager);
        // defaultSelectTab must be an index of a tab the pager adapter provides, and selecting it
        // must come after setupWithViewPager, which creates the tabs from the adapter; otherwise
        // getTabAt returns null.
        TabLayout tabLayout = (TabLayout) findView(R.id.tab_layout);
        //绑定adapter
        pager.setAdapter(new DownloadPagerAdapter(getChildFragmentManager()));
        //设置页面间距
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // 初始化链接TabLayout
        tabLayout.setupWithViewPager(pager);
        // 默认选中
        tabLayout.getTabAt(defaultSelectTab).select();
    }

    private void setupTitle() {
        setTitle("我的下载");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }
}
