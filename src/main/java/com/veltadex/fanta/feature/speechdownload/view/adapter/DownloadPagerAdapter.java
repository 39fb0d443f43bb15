/*
 * Supplies a two-page pager: position 0 shows a DownloadedFragment and position 1 a
 * DownloadingFragment, and both the page count and the tab titles come from the titles array.
 */
package com.veltadex.fanta.feature.speechdownload.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltadex.fanta.feature.speechdownload.view.fragment.DownloadedFragment;
import com.veltadex.fanta.feature.speechdownload.view.fragment.DownloadingFragment;

public class DownloadPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The index order must match the getItem cases: entry 0 titles the DownloadedFragment page and
     * entry 1 titles the DownloadingFragment page.
     */
    private final String[] titles = new String[] {
            "已下载",
            "下载中"
    };

    public DownloadPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 falls to default and returns null; getCount keeps the
        // pager within 0..1.
        switch (position) {
            case 0:
                fragment = DownloadedFragment.newInstance();
                break;
            case 1:
                fragment = DownloadingFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
