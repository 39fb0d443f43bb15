/*
 * Supplies the five order tabs to a ViewPager: getCount and getPageTitle read TITLES, and getItem
 * maps the same positions to new fragments. A title and its case must therefore stay at one index,
 * and adding a tab needs both.
 */
package com.veltadex.fanta.feature.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltadex.fanta.feature.order.fragment.OrderColumnFragment;
import com.veltadex.fanta.feature.order.fragment.OrderListenedFragment;
import com.veltadex.fanta.feature.order.fragment.OrderQuestionFragment;
import com.veltadex.fanta.feature.order.fragment.OrderQuickAskFragment;
import com.veltadex.fanta.feature.order.fragment.OrderSpeechFragment;

/**
 * 订单的五个页面，顺序与 OrderFragment 的标签一致：小讲、问题、快问、偷听、专栏
 */
public final class OrderPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"小讲", "问题", "快问", "偷听", "专栏"};

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 4 falls to default, as any larger position would, but getCount limits positions
        // to 0 through 4.
        switch (position) {
            case 0:
                return OrderSpeechFragment.newInstance();
            case 1:
                return OrderQuestionFragment.newInstance();
            case 2:
                return OrderQuickAskFragment.newInstance();
            case 3:
                return OrderListenedFragment.newInstance();
            default:
                return OrderColumnFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TITLES is indexed directly, so a position of 5 or more would throw
        // ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }
}
