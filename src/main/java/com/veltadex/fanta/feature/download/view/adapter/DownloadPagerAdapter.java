/*
 * Supplies the two pages of the download screen, downloaded and downloading, with their tab
 * titles. FragmentStatePagerAdapter calls getItem whenever it needs a fresh fragment for a
 * position.
 */
package com.veltadex.fanta.feature.download.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltadex.fanta.feature.download.view.fragment.DownloadedFragment;
import com.veltadex.fanta.feature.download.view.fragment.DownloadingFragment;

/**
 * ViewPager 标题和内容控制器
 */
public final class DownloadPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Its length sets the page count, and its order must match the cases in getItem.
     */
    private final String[] titles = new String[] {
            "已下载",
            "下载中"
    };

    public DownloadPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(final int position) {
        switch (position) {
            case 0:
                return DownloadedFragment.newInstance();
            case 1:
                return DownloadingFragment.newInstance();
            default:
                // Not reached while getCount returns titles.length, which is 2.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
