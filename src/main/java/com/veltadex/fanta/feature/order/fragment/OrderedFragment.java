/*
 * Hosts a ViewPager of order pages with a TabLayout above it, with the pages and tab titles
 * supplied by OrderPagerAdapter.
 */
package com.veltadex.fanta.feature.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.order.adapter.OrderPagerAdapter;

public final class OrderedFragment extends FDFragment {

    public static OrderedFragment newInstance() {
        return new OrderedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ViewPager viewPager = (ViewPager) findView(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findView(R.id.tab_layout);

        // Draws a colored gap of the configured pixel width between pages while swiping.
        viewPager.setPageMarginDrawable(R.color.view_pager_page_margin_color_default);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin_default));
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle.
        viewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager()));

        // Links the tabs to the pager so that each of them tracks the other.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
